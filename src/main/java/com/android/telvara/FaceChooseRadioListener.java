/*
 * Shows the face layout that matches the checked radio button and hides the others.
 */
package com.android.telvara;

import android.view.View;
import android.widget.RadioGroup;

/**
 * The three tabs under the emoji panel: shows the emoji, tata or kaomoji pager.
 */
class FaceChooseRadioListener implements RadioGroup.OnCheckedChangeListener {

    final PostDiscussionActivity2 activity;

    FaceChooseRadioListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each layout's visibility is set on every change, which hides the page shown before. A
        // checkedId that matches none of the three hides all of them.
        this.activity.faceChooseLayout1.setVisibility(checkedId == R.id.dis_radio_1 ? View.VISIBLE : View.GONE);
        this.activity.faceChooseLayout2.setVisibility(checkedId == R.id.dis_radio_2 ? View.VISIBLE : View.GONE);
        this.activity.faceChooseLayout3.setVisibility(checkedId == R.id.dis_radio_3 ? View.VISIBLE : View.GONE);
    }
}
