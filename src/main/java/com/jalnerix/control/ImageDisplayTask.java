/*
 * Runs on the UI thread after an icon load and writes the task's label and bitmap into the row's
 * views. A missing or recycled bitmap, or any failure while setting it, shows the launcher icon
 * resource instead.
 */
package com.jalnerix.control;

import com.jalnerix.R;

final class ImageDisplayTask implements Runnable {
    final ImageLoadTask task;

    ImageDisplayTask(final ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // After the loader is cancelled, no view is written.
        if (task.owner.cancelled) {
            return;
        }
        task.titleView.setText(task.label);
        try {
            if (task.bitmap != null && !task.bitmap.isRecycled()) {
                task.imageView.setImageBitmap(task.bitmap);
            } else {
                task.imageView.setImageResource(R.drawable.ic_launcher);
            }
        } catch (final Exception ex) {
            task.imageView.setImageResource(R.drawable.ic_launcher);
        } catch (OutOfMemoryError out) {
            task.imageView.setImageResource(R.drawable.ic_launcher);
        }
    }
}
