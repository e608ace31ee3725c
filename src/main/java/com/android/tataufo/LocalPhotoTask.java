package com.android.tataufo;

import android.graphics.Bitmap;

/**
 * A photo picked without network: it waits in the queue and is uploaded (for the cell it was
 * picked for) before the next upload.
 */
class LocalPhotoTask extends PhotoUploadTask {

	LocalPhotoTask(MyHomepageEditActivity activity, int x, int y, Bitmap bitmap, String path, String metaType) {
		super(activity, x, y, bitmap, path, metaType, 0, activity.pendingPhotoIndex, 0);
	}
}
