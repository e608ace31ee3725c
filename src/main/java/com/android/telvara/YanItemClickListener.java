package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.telvara.emoji.YanFaceAdapter;
import io.rong.imkit.util.ChatEmoji;

/**
 * A tap in the yan grid edits the field being typed in (the title when it has the focus,
 * else the content): the delete key removes a whole [code] or one character, other items are
 * inserted as plain text at the cursor.
 */
class YanItemClickListener implements AdapterView.OnItemClickListener {

    final PostDiscussionActivity2 activity;

    YanItemClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatEmoji emoji = (ChatEmoji) ((YanFaceAdapter) this.activity.yanAdapters.get(this.activity.yanPageIndex)).getItem(position);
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
            editText.getText().insert(editText.getSelectionStart(), emoji.getCharacter());
        }
    }
}
