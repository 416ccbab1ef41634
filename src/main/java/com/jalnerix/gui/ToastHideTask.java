package com.jalnerix.gui;

final class ToastHideTask implements Runnable {

    final CustomToast toast;

    ToastHideTask(CustomToast customToast) {
        toast = customToast;
    }

    @Override
    public final void run() {
        if (toast.view != null) {
            if (toast.view.getParent() != null) {
                toast.windowManager.removeView(toast.view);
                // The queue head is removed only here, so the next dispatch peeks the following
                // toast.
                CustomToast.toastQueue.poll();
            }
            toast.view = null;
        }
    }

}
