/*
 * Scans device images and/or videos on an RxJava io thread according to a mode code, then reports
 * to a MediaScanCallback on the main thread in two steps. The background task fills the
 * date-ordered list, copies it into resultList and emits 0. It then groups items by parent
 * directory name into folders, drops empty folders and emits 1. The observer maps 0 to
 * onMediaLoaded and 1 to onFolderLoaded. resultList and folders go out as the same objects the
 * loader keeps, so callers that change them change the loader's state.
 */
package com.jalviza.data;

import android.content.Context;

import com.jalviza.R;
import com.jalviza.model.MediaFolder;
import com.jalviza.model.MediaItem;
import com.jalviza.util.MediaQuery;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaLoader {
    /**
     * Every item the chosen mode loaded; in mode 400 it holds the pictures with the videos
     * inserted by date, and it is the source for folder grouping. Items are appended and never
     * cleared, so a second loadMedia on one instance adds to the first load's items.
     */
    private ArrayList<MediaItem> allMedia = new ArrayList<>();
    private ArrayList<MediaItem> pictures = new ArrayList<>();
    private ArrayList<MediaItem> videos = new ArrayList<>();
    /**
     * The list handed to onMediaLoaded and returned by getResultList; it is filled from allMedia,
     * and callers later replace its contents in place.
     */
    private ArrayList<MediaItem> resultList = new ArrayList<>();
    /**
     * Starts with the fixed "all" folders for the mode, then gains one folder per new parent
     * directory name.
     */
    private ArrayList<MediaFolder> folders = new ArrayList<>();

    public ArrayList<MediaItem> getResultList() {
        return resultList;
    }

    /**
     * Empty until a scan in mode 400, 401 or 403 replaces the field with the queried list.
     */
    public ArrayList<MediaItem> getPictures() {
        return pictures;
    }

    public void loadMedia(final Context context, final MediaScanCallback callback, final int mode) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Modes 401 and 403 load the same data and 402 loads only videos; any other value
                // loads nothing, so both callbacks get empty lists.
                switch (mode) {
                    case 400:
                        // pictures and videos together, videos merged in by date
                        MediaLoader.this.pictures = MediaQuery.queryImages(context);
                        MediaLoader.this.videos = MediaQuery.queryVideos(context);
                        MediaLoader.this.allMedia.addAll(MediaLoader.this.pictures);
                        // Each video goes in at the index the binary search finds, which keeps
                        // allMedia in descending date order as long as the image list arrives in
                        // that order.
                        for (int i = 0; i < MediaLoader.this.videos.size(); i++) {
                            MediaItem item = MediaLoader.this.videos.get(i);
                            MediaLoader.this.allMedia.add(MediaLoader.this.findInsertIndex(MediaLoader.this.allMedia, item.getDateModified(), 0, MediaLoader.this.allMedia.size()), item);
                        }
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_file), MediaLoader.this.allMedia));
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_picture), MediaLoader.this.pictures));
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_video), MediaLoader.this.videos));
                        break;
                    case 401:
                        MediaLoader.this.pictures = MediaQuery.queryImages(context);
                        MediaLoader.this.allMedia.addAll(MediaLoader.this.pictures);
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_picture), MediaLoader.this.pictures));
                        break;
                    case 402:
                        MediaLoader.this.videos = MediaQuery.queryVideos(context);
                        MediaLoader.this.allMedia.addAll(MediaLoader.this.videos);
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_video), MediaLoader.this.videos));
                        break;
                    case 403:
                        MediaLoader.this.pictures = MediaQuery.queryImages(context);
                        MediaLoader.this.allMedia.addAll(MediaLoader.this.pictures);
                        MediaLoader.this.folders.add(new MediaFolder(context.getString(R.string.string_id_all_picture), MediaLoader.this.pictures));
                        break;
                }
                // Cleared before copying, so resultList holds exactly allMedia at emission 0,
                // before any folder work.
                MediaLoader.this.resultList.clear();
                MediaLoader.this.resultList.addAll(MediaLoader.this.allMedia);
                emitter.onNext(0);
                // Runs after emission 0, so the grid can show items while folders are still being
                // built.
                MediaLoader.this.groupIntoFolders();
                ArrayList arrayList = new ArrayList();
                // Empty folders are collected first and removed afterwards, because removing from
                // folders inside the for-each would throw ConcurrentModificationException.
                for (MediaFolder folder : MediaLoader.this.folders) {
                    if (folder.getImages().size() == 0) {
                        arrayList.add(folder);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    MediaLoader.this.folders.remove((MediaFolder) it.next());
                }
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer num) {
                switch (num.intValue()) {
                    case 0:
                        callback.onMediaLoaded(num.intValue(), MediaLoader.this.resultList);
                        return;
                    case 1:
                        callback.onFolderLoaded(num.intValue(), MediaLoader.this.folders);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are printed, and the callback still gets onScanFinished so the UI can end
                // its progress state.
                throwable.printStackTrace();
                callback.onScanFinished();
            }

            @Override
            public void onComplete() {
                callback.onScanFinished();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * The parent directory name decides each item's folder. The item is added to every folder
     * whose equals accepts that name. When none does, a new folder holding just this item is
     * appended, so later items with the same name can match it.
     */
    private void groupIntoFolders() {
        for (MediaItem item : this.allMedia) {
            String name = item.getFile().getParentFile().getName();
            boolean found = false;
            Iterator<MediaFolder> it = this.folders.iterator();
            while (it.hasNext()) {
                MediaFolder next = it.next();
                if (next.equals(name)) {
                    found = true;
                    next.getImages().add(item);
                }
            }
            if (!found) {
                ArrayList<MediaItem> arrayList = new ArrayList<>();
                arrayList.add(item);
                this.folders.add(new MediaFolder(name, arrayList));
            }
        }
    }

    // Binary search for the insert position in a list ordered newest first
    private int findInsertIndex(List<MediaItem> list, long date, int start, int end) {
        // Halves [start, end) on each call: a newer date goes left, an older date goes right, and
        // an equal date returns middle, so the new item lands before the equal one. Example: with
        // dates 50,40,30 and date 35, middle is 1 (40) and 35 is older, so the search moves to
        // 2..3. There middle is 2 (30) and 35 is newer, so it moves to 2..2, which returns 2 and
        // gives 50,40,35,30.
        int middle = (start + end) / 2;
        // An empty range is the insert point; for an empty list this is index 0.
        if (start == end) {
            return middle;
        }
        if (date > list.get(middle).getDateModified()) {
            middle = findInsertIndex(list, date, start, middle);
        } else if (date < list.get(middle).getDateModified()) {
            middle = findInsertIndex(list, date, middle + 1, end);
        }
        return middle;
    }
}
