/*
 * Handles three message codes for the association editor on the UI thread. A cover upload result
 * carries a URL, or null, in obj. A freshly fetched Association refills the form and becomes the
 * activity's result. A withdrawn application uses arg1, where 1 means success and finishes the
 * activity. Unknown codes are ignored.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.Association;

/**
 * The association editor's handler: the uploaded cover (SavePhotoTask), the association loaded
 * again (FetchCallback) and a withdrawn creation (CancelClickListener).
 */
class ModifyAssocHandler extends Handler {

    static final int MSG_UPLOADED = 1;
    static final int MSG_FETCHED = 2;
    static final int MSG_CANCELLED = 3;

    final ModifyAssociationActivity activity;

    ModifyAssocHandler(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_UPLOADED: {
            this.activity.hideUploadProgress();
            String url = (String) msg.obj;
            if (url == null) {
                // A null URL leaves coverUrl and hasChanges as they were and only sets upload
                // state 3 with the retry message.
                this.activity.setUploadState(3, "封面上传失败，请重试");
                return;
            }
            this.activity.coverUrl = url;
            // Setting hasChanges here means a cover upload alone counts as an edit to the form.
            this.activity.hasChanges = true;
            // The preview is updated only when a bitmap is held; the URL is stored either way.
            if (this.activity.photoBitmap != null) {
                this.activity.coverPreview.setImageBitmap(this.activity.photoBitmap);
            }
            this.activity.setUploadState(2, null);
            break;
        }
        case MSG_FETCHED: {
            this.activity.closeProgressDialog();
            Association association = (Association) msg.obj;
            // A null association closes the dialog but leaves both the form and the activity
            // result as they were.
            if (association != null) {
                this.activity.association = association;
                this.activity.fillViews();
                Intent data = new Intent();
                // The result is set now, so the caller receives the refreshed association under
                // "curAssociation" when the activity closes, unless a later setResult replaces it.
                data.putExtra("curAssociation", association);
                this.activity.setResult(Activity.RESULT_OK, data);
            }
            break;
        }
        case MSG_CANCELLED:
            this.activity.closeProgressDialog();
            // Only arg1 == 1 counts as success; any other value keeps the editor open and shows a
            // retry toast.
            if (msg.arg1 == 1) {
                Toast.makeText(this.activity, "已撤销申请", Toast.LENGTH_SHORT).show();
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
