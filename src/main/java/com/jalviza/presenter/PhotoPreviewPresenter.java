/*
 * Drives the preview screen. At construction it reads the start index and selection limit from the
 * launching intent and loads the lists MediaCache holds, which calls back into onDataLoaded or
 * onEmpty before the constructor returns. Toggles change only the loader's copy of the selected
 * list, and confirmSelection stores that copy back into MediaCache for the calling screen.
 */
package com.jalviza.presenter;

import android.app.Activity;
import android.content.Intent;

import com.jalviza.R;
import com.jalviza.adapter.PreviewAdapter;
import com.jalviza.data.PreviewDataCallback;
import com.jalviza.data.PreviewDataLoader;
import com.jalviza.model.MediaItem;
import com.jalviza.util.IntentKeys;
import com.jalviza.util.MediaCache;
import com.jalviza.view.PhotoPreviewView;

import java.util.ArrayList;

public class PhotoPreviewPresenter implements PreviewDataCallback {
    private PreviewAdapter previewAdapter;
    private Activity activity;
    private int currentIndex;
    private int maxPhotoCount;
    private PreviewDataLoader previewLoader;
    private PhotoPreviewView view;

    public PhotoPreviewPresenter(Activity activity, PhotoPreviewView photoPreviewView, PreviewAdapter previewAdapter) {
        this.activity = activity;
        this.view = photoPreviewView;
        this.previewAdapter = previewAdapter;
        Intent intent = this.activity.getIntent();
        this.currentIndex = intent.getIntExtra(IntentKeys.indexKey, 0);
        // Defaults to 0, in which case every toggle on an unselected item reports the limit.
        this.maxPhotoCount = intent.getIntExtra("intent_max_photo", 0);
        this.previewLoader = new PreviewDataLoader();
        // Must come after view and adapter are set, since the callback uses them synchronously.
        this.previewLoader.loadPreviewData(this);
    }

    public void toggleSelection(int position) {
        boolean limitReached;
        boolean added = true;
        MediaItem item = this.previewLoader.getPreviewList().get(position);
        // Three outcomes: a selected item is removed; an unselected one is added while below the
        // limit; otherwise nothing changes and the view is told the limit was reached. Example:
        // with a limit of 3 and 3 selected, tapping a fourth gives limitReached true, added false
        // and count 3.
        if (this.previewLoader.getSelectedList().contains(item)) {
            this.previewLoader.getSelectedList().remove(item);
            added = false;
            limitReached = false;
        } else if (this.previewLoader.getSelectedList().size() < this.maxPhotoCount) {
            this.previewLoader.getSelectedList().add(item);
            limitReached = false;
        } else {
            limitReached = true;
            added = false;
        }
        this.view.showSelection(limitReached, added, this.previewLoader.getSelectedList().size());
    }

    public void confirmSelection(boolean finish) {
        // Stored before the empty check, so the cache holds the current selection even when the
        // message is shown.
        MediaCache.setSelectedList(this.previewLoader.getSelectedList());
        // Only finishing needs at least one selection; with finish false the screen returns even
        // with none.
        if (finish && this.previewLoader.getSelectedList().size() == 0) {
            this.view.showMessage("", R.string.PhotoPreviewActivity_not_photo);
        } else {
            this.view.finishWithResult(finish);
        }
    }

    public void updatePageIndicator(int position) {
        // Positions outside the list are ignored. Position 2 of 5 items shows "3/5", with the flag
        // telling whether that item is selected.
        if (this.previewLoader.getPreviewList().size() > position) {
            String valueOf = String.valueOf(position + 1 + "/" + this.previewLoader.getPreviewList().size());
            if (this.previewLoader.getSelectedList().contains(this.previewLoader.getPreviewList().get(position))) {
                this.view.showHeader(true, valueOf);
            } else {
                this.view.showHeader(false, valueOf);
            }
        }
    }

    @Override
    public void onDataLoaded(ArrayList<MediaItem> previewList, ArrayList<MediaItem> selectedList) {
        updatePageIndicator(this.currentIndex);
        this.previewAdapter.setPhotos(previewList);
        this.view.showPage(selectedList.size());
    }

    @Override
    public void onEmpty() {
        this.view.showLoadError();
    }
}
