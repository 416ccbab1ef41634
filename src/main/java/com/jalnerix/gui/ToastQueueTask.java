/*
 * One step of CustomToast's dispatch loop: with the queue empty, it marks the loop stopped;
 * otherwise it shows the head now and, after that toast's duration, hides it and runs again.
 */
package com.jalnerix.gui;

final class ToastQueueTask implements Runnable {

    @Override
    public final void run() {
        CustomToast currentToast = (CustomToast) CustomToast.toastQueue.peek();
        if(currentToast == null) {
            CustomToast.activeCount.decrementAndGet();
        } else {
            CustomToast.handler.post(currentToast.showTask);
            CustomToast.handler.postDelayed(currentToast.hideTask, currentToast.duration);
            CustomToast.handler.postDelayed(CustomToast.dispatchTask, currentToast.duration);
        }
    }

}
