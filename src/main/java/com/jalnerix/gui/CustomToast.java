/*
 * Toast drawn by adding the platform Toast's view directly to the WindowManager, with its own
 * duration and a static queue so toasts appear one after another. makeText builds the view,
 * duration and bottom offset. show offers the toast to toastQueue and, if no dispatch loop is
 * running, posts ToastQueueTask. That task peeks at the head, posts its showTask, and after the
 * duration posts its hideTask, which removes the view and polls the head; it also posts itself
 * again for the next toast. activeCount records whether that loop is running.
 */
package com.jalnerix.gui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class CustomToast {

    /**
     * Zero while no dispatch loop is pending; show raises it to one, and ToastQueueTask lowers it
     * when it finds the queue empty.
     */
    protected static AtomicInteger activeCount = new AtomicInteger(0);
    static final Runnable dispatchTask = new ToastQueueTask();
    /**
     * Created when the class loads, so it binds to the looper of the thread that first uses
     * CustomToast; all show, hide and dispatch tasks run on that thread.
     */
    static Handler handler = new Handler();
    static BlockingQueue toastQueue = new LinkedBlockingQueue();
    long duration;
    private Context context;
    final Runnable hideTask;
    final Runnable showTask;
    View view;
    WindowManager windowManager;
    WindowManager.LayoutParams params;

    public static CustomToast makeText(Context context, CharSequence text, long duration) {
        return new CustomToast(context).setText(text).setDuration(duration).setPosition(getOffsetPx(context));
    }

    public static CustomToast makeText(Context context, int text, long duration) {
        return new CustomToast(context).setText(context.getString(text)).setDuration(duration).setPosition(getOffsetPx(context));
    }

    private static int  getOffsetPx(Context context)
    {
        // Converts 64 dp to pixels, rounding by adding 0.5 before truncation: density 2.0 gives
        // 128.5, stored as 128, and density 1.5 gives 96.5, stored as 96.
        return (int) (64.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private CustomToast(Context context)
    {
        hideTask = new ToastHideTask(this);
        showTask = new ToastShowTask(this);
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // Screen stays on while the toast shows, and the window takes neither focus nor touches,
        // so input still reaches the windows beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @TargetApi(17)
    private CustomToast setPosition(int offset)
    {
        // Replaces the gravity set in the constructor. It reads view, so setText must run first,
        // as both makeText methods do.
        int gravity = Gravity.BOTTOM;
        // Before API 17, or when setText left view null, gravity stays plain BOTTOM; otherwise it
        // is resolved against the view's layout direction.
        if(Build.VERSION.SDK_INT >= 17 && view != null)
        {
            gravity = Gravity.getAbsoluteGravity(Gravity.BOTTOM, view.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        params.gravity = gravity;


        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0F;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0F;
        }
        // With bottom gravity, y is measured up from the bottom edge, so the toast sits 64 dp
        // above it.
        params.y = offset;
        params.x = 0;
        return this;
    }

    private CustomToast setDuration(long duration)
    {
        // 0 and 1 are the values of Toast.LENGTH_SHORT and LENGTH_LONG and become 2000 and 3500
        // ms; any other value is taken as milliseconds, so 5000 shows for five seconds.
        if (duration < 0) {
            this.duration = 0l;
        }
        if (duration == 0) {
            this.duration = 2000l;
        } else if (duration == 1) {
            this.duration = 3500l;
        } else {
            this.duration = duration;
        }
        return this;
    }

    @SuppressLint("ShowToast")
    private CustomToast setText(CharSequence text)
    {
        // The platform Toast is built only to borrow its styled layout and is never shown itself.
        // If getView returns null, view stays null and the show and hide tasks skip this toast.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View resultView = toast.getView();
        if (resultView != null) {
            TextView tempView = (TextView) resultView.findViewById(android.R.id.message);
            tempView.setText(text);
            view = resultView;
        }
        return this;
    }
    public final void show() {
        // A toast is queued even while a loop is running, which reaches it after the toasts ahead
        // of it; only a show that finds activeCount at zero starts a new loop.
        toastQueue.offer(this);
        if (activeCount.get() == 0) {
            activeCount.incrementAndGet();
            handler.post(dispatchTask);
        }
    }

}
