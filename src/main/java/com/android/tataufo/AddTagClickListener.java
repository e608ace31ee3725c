package com.android.tataufo;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import android.view.View;

/**
 * Opens the tag editor with the association's tags; the edited list comes back as request 93
 * ("tags", a JSON array).
 */
class AddTagClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    AddTagClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, EditTagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags", new ArrayList<String>(this.activity.tagList));
        intent.putExtras(bundle);
        intent.putExtra("tag_should_submit", false);
        intent.putExtra("tag_title_text", "社团标签");
        intent.putExtra("use_sex_theme", false);
        this.activity.startActivityForResult(intent, 93);
    }
}
