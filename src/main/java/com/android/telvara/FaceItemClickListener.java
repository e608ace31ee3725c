package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import io.rong.imkit.util.FaceAdapter;
import io.rong.imkit.util.ChatEmoji;
import io.rong.imkit.util.FaceConversionUtil;

/**
 * A tap in the face grid edits the field being typed in (the title when it has the focus,
 * else the content): the delete key removes a whole [code] or one character, other items are
 * inserted as its image at the cursor.
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {

    final PostDiscussionActivity2 activity;

    FaceItemClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatEmoji emoji = emojiAt(position);
        EditText editText = this.activity.titleEdit.hasFocus() ? this.activity.titleEdit : this.activity.contentEdit;
        int selectionStart = editText.getSelectionStart();
        if (emoji.getId() == R.drawable.del) {
            if (selectionStart > 0) {
                String text = editText.getText().toString().substring(0, selectionStart);
                if (text.endsWith("]") && text.lastIndexOf("[") >= 0) {
                    editText.getText().delete(text.lastIndexOf("["), selectionStart);
                } else {
                    editText.getText().delete(selectionStart - 1, selectionStart);
                }
            }
            return;
        }
        if (emoji.getCharacter() != null && emoji.getCharacter().length() > 0) {
            editText.getText().insert(editText.getSelectionStart(), insertedText(emoji));
        }
    }

    /** The item tapped on the grid page shown. */
    ChatEmoji emojiAt(int position) {
        return (ChatEmoji) this.activity.faceAdapters.get(this.activity.facePageIndex).getItem(position);
    }

    /** What a tapped item puts at the cursor. */
    CharSequence insertedText(ChatEmoji emoji) {
        return FaceConversionUtil.getInstace().addFace(this.activity, emoji.getId(), emoji.getCharacter());
    }
}
