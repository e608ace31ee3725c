package com.android.telvara;

/**
 * The delete mark on a chosen picture takes it (and its upload data) out of the comment, as
 * DeleteImageClickListener does.
 */
class DeletePicClickListener extends DeleteImageClickListener {

    DeletePicClickListener(DiscussionDetailActivity2 activity, int index) {
        super(activity, index);
    }
}
