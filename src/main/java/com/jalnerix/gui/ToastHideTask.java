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
            }
            toast.view = null;
        }
        // The queue head is removed here, shown or not, so the next dispatch peeks the following
        // toast.
        CustomToast.toastQueue.poll();
    }

}
