package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.model.NewsfeedItem;
import com.app.proto.gallery.nano.GalleryItem;

import java.util.List;
import android.content.Context;

/**
 * The homepage screens' handler: the work of their threads and tasks comes back here on the UI
 * thread. Own page: a timeline page (MSG_TIMELINE, obj the items or null, arg1 1 when more
 * follow), a gallery page (MSG_GALLERY, obj the items or null, arg1 the index loaded) and a photo
 * upload (MSG_PHOTO_UPLOADED, arg1 the cell or -1 for the avatar, arg2 the slot, obj the photo's
 * path on the image host or null). Other's page: 68 when its photo grid loads have been started.
 */
class HomepageHandler extends Handler {

	static final int MSG_TIMELINE = 1;
	static final int MSG_GALLERY = 2;
	static final int MSG_PHOTO_UPLOADED = 3;
	static final int MSG_GRID_STARTED = 68;

	final MyHomepageEditActivity myActivity;
	final HisHomepageEditActivity hisActivity;

	HomepageHandler(MyHomepageEditActivity activity) {
		this.myActivity = activity;
		this.hisActivity = null;
	}

	HomepageHandler(HisHomepageEditActivity activity) {
		this.myActivity = null;
		this.hisActivity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (this.hisActivity != null) {
			if (msg.what == MSG_GRID_STARTED) {
				this.hisActivity.titleBar.hideProgress();
			}
			return;
		}
		MyHomepageEditActivity a = this.myActivity;
		switch (msg.what) {
		case MSG_TIMELINE:
			a.loading = false;
			if (msg.obj != null) {
				a.feedList.addAll((List<NewsfeedItem>) msg.obj);
				a.newsfeedItems = a.feedList;
				a.hasMore = msg.arg1 == 1;
				a.homepageAdapter.setData(a.feedList);
			}
			break;
		case MSG_GALLERY:
			a.titleWidget.hideProgress();
			a.galleryAddMoreView.setText(R.string.myhp_load_more);
			if (msg.obj != null) {
				if (msg.arg1 == 0) {
					a.photoItems.clear();
				}
				a.photoItems.addAll((List<GalleryItem>) msg.obj);
				a.photoGridAdapter.notifyDataSetChanged();
			}
			break;
		case MSG_PHOTO_UPLOADED:
			String path = (String) msg.obj;
			if (msg.arg1 == -1) {
				a.progressBar.setVisibility(View.GONE);
				if (path != null) {
					a.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("avatarurl", path).commit();
				}
			} else {
				a.photoProgressLayouts[msg.arg1].setVisibility(View.GONE);
				if (path != null) {
					a.photoPaths.add(path);
					int[] slots = new int[a.photoPaths.size()];
					for (int i = 0; i < slots.length - 1 && a.photoSlots != null && i < a.photoSlots.length; i++) {
						slots[i] = a.photoSlots[i];
					}
					slots[slots.length - 1] = msg.arg2;
					a.photoSlots = slots;
					a.refreshPhotoGrid();
				}
			}
			if (path == null) {
				Toast.makeText(a, R.string.myhp_save_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
