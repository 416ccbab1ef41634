package com.jalnerix.gui;

/**
 * Defers access$7200 to whatever thread or queue runs this task.
 */
final class ActivityRunnable implements Runnable {

    final BaseActivity activity;

    ActivityRunnable(BaseActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        BaseActivity.access$7200(activity);
    }

}
