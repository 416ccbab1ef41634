package com.jalnerix.gui;

/**
 * Defers shareApp to whatever thread or queue runs this task.
 */
final class ActivityRunnable implements Runnable {

    final BaseActivity activity;

    ActivityRunnable(BaseActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        BaseActivity.shareApp(activity);
    }

}
