package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.telvara.BaseActivity;

/**
 * Takes the answer of the description update: on success the association carries the new text
 * back to the caller ("curAssociation", and the text as "description") and the screen closes.
 */
class DescriptionSavedCallback implements BaseActivity.RequestCallback<Object> {

    final AssociationDescriptionActivity activity;
    private final String description;

    DescriptionSavedCallback(AssociationDescriptionActivity activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            Toast.makeText(this.activity, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result instanceof org.json.JSONObject && !"ok".equals(((org.json.JSONObject) result).optString("result"))) {
            Toast.makeText(this.activity, ((org.json.JSONObject) result).optString("errinfo", "保存失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.association.setDescription(this.description);
        Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("curAssociation", this.activity.association);
        intent.putExtra("description", this.description);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
