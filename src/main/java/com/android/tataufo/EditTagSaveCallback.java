package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.telvara.BaseActivity;

/**
 * Takes the answer of saving the user's tags: on success the tags go back to the caller
 * ("tags", a JSON array) and the screen closes.
 */
class EditTagSaveCallback implements BaseActivity.RequestCallback<Object> {

    final EditTagActivity activity;
    private final String tagsString;

    EditTagSaveCallback(EditTagActivity activity, String tagsString) {
        this.activity = activity;
        this.tagsString = tagsString;
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            Toast.makeText(this.activity, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("tags", this.tagsString);
        intent.putExtras(bundle);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
