package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.AddSchoolActivity;
import com.android.telvara.model.SchoolInfo;

/**
 * A school row of the own page opens it for editing; the edited school comes back as request 31
 * ("school", "pos").
 */
class SchoolItemClickListener implements View.OnClickListener {

    final MyHomepageEditActivity activity;
    private final SchoolInfo school;
    private final int position;

    SchoolItemClickListener(MyHomepageEditActivity activity, SchoolInfo school, int position) {
        this.activity = activity;
        this.school = school;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AddSchoolActivity.class);
        intent.putExtra("is_edit", true);
        intent.putExtra("edit_data", this.school);
        intent.putExtra("pos", this.position);
        this.activity.startActivityForResult(intent, 31);
    }
}
