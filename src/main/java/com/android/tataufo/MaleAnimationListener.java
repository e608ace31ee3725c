package com.android.tataufo;

import android.view.animation.Animation;

/**
 * The fade of the two legacy sex buttons: once it has run they are left hidden and without the
 * animation, the sex being chosen through the two layouts.
 */
class MaleAnimationListener implements Animation.AnimationListener {

    final NewRegistSchoolActivity activity;

    MaleAnimationListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.boyButton.clearAnimation();
        this.activity.girlButton.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
