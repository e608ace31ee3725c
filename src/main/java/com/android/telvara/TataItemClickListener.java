package com.android.telvara;

import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceAdapter;

/**
 * A tap in the tata grid edits the field being typed in, as one in the face grid does.
 */
class TataItemClickListener extends FaceItemClickListener {

    TataItemClickListener(PostDiscussionActivity2 activity) {
        super(activity);
    }

    @Override
    ChatEmoji emojiAt(int position) {
        return (ChatEmoji) this.activity.tataAdapters.get(this.activity.tataPageIndex).getItem(position);
    }
}
