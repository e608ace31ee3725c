package com.android.tataufo;

import android.view.View;

/**
 * A tap on the instructions overlay hides it.
 */
class InstructionClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    InstructionClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.instructionView.setVisibility(View.GONE);
    }
}
