/*
 * Adds the toast's view to the window manager with its params, removing it first if it already has
 * a parent; a null view or any failure shows nothing.
 */
package com.jalnerix.gui;

final class ToastShowTask implements Runnable {

    final CustomToast toast;

    ToastShowTask(CustomToast customToast) {
        toast = customToast;
    }

    @Override
    public final void run() {
        try {
            if (toast.view != null) {
                if (toast.view.getParent() != null) {
                    toast.windowManager.removeView(toast.view);
                }
                toast.windowManager.addView(toast.view, toast.params);
            }
        } catch (Throwable throwable) {

        }
    }
}
