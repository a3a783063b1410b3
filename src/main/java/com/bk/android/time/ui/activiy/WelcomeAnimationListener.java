/*
 * Schedules the welcome screen's next step one second after its animation ends. Any pending copy
 * of nextScreenRunnable is removed first, so only one copy waits on the main handler.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

import com.bk.android.app.BaseApp;

class WelcomeAnimationListener implements Animation.AnimationListener {
    final WelcomeActiviy activity;

    WelcomeAnimationListener(WelcomeActiviy activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        BaseApp.getMainHandler().removeCallbacks(this.activity.nextScreenRunnable);
        BaseApp.getMainHandler().postDelayed(this.activity.nextScreenRunnable, 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
