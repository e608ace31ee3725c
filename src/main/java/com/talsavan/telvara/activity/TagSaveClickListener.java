/*
 * Sends the chosen new tags back to the caller and closes ProfileAddTagActivity.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 标题栏保存：把选中的新标签（按添加顺序）和传入的位置返回给调用方，然后关闭。
 */
class TagSaveClickListener implements MyCustomTitleWidget.RightClickListener {
    private final ProfileAddTagActivity activity;

    TagSaveClickListener(ProfileAddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Both extra keys must match what the caller reads from the result intent.
        data.putExtra("key_add_tag_index", activity.addTagIndex);
        data.putStringArrayListExtra("key_selected_tags", activity.selectedTags);
        // setResult comes before finish so the result is delivered when the page closes.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
