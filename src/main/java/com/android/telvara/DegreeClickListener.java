/*
 * Shows a titled list dialog of degreeNames. Picking an entry writes it into degreeText and makes
 * the title bar's right text clickable.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Lets the user pick the 学历 from the screen's list and shows it in its row.
 */
class DegreeClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    DegreeClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Held in a final local, so the dialog's listener indexes the same array that was shown.
        final String[] names = this.activity.degreeNames;
        new AlertDialog.Builder(this.activity)
                .setTitle("学历")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DegreeClickListener.this.activity.degreeText.setText(names[which]);
                        DegreeClickListener.this.activity.titleBar.setRightTextClickable(true);
                    }
                })
                .show();
    }
}
