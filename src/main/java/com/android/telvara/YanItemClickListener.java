package com.android.telvara;

import com.android.telvara.emoji.YanFaceAdapter;
import io.rong.imkit.util.ChatEmoji;

/**
 * A tap in the yan grid edits the field being typed in, as one in the face grid does, but an
 * item is inserted as plain text at the cursor.
 */
class YanItemClickListener extends FaceItemClickListener {

    YanItemClickListener(PostDiscussionActivity2 activity) {
        super(activity);
    }

    @Override
    ChatEmoji emojiAt(int position) {
        return (ChatEmoji) this.activity.yanAdapters.get(this.activity.yanPageIndex).getItem(position);
    }

    @Override
    CharSequence insertedText(ChatEmoji emoji) {
        return emoji.getCharacter();
    }
}
