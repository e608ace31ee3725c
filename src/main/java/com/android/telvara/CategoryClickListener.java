/*
 * Shows a list dialog of the activity's discipline names. Picking one writes it into the category
 * row and makes the title bar's right text clickable.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Lets the user pick the 学科类别 from the screen's list and shows it in its row.
 */
class CategoryClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    CategoryClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The array is read once, so the chosen index refers to the same array the dialog shows.
        final String[] names = this.activity.disciplineNames;
        new AlertDialog.Builder(this.activity)
                .setTitle("学科类别")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CategoryClickListener.this.activity.categoryText.setText(names[which]);
                        // The right text is enabled only after a choice; dismissing the dialog
                        // leaves it as it was.
                        CategoryClickListener.this.activity.titleBar.setRightTextClickable(true);
                    }
                })
                .show();
    }
}
