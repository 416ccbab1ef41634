/*
 * First-in first-out queue of Runnable tasks on a synchronized Vector.
 */
package com.jalnerix.control;

import java.util.Vector;

public final class TaskQueue {
    private Vector queue = new Vector();

    public final void add(final Runnable task) {
        queue.add(task);
    }

    public final void clear()
    {
        queue.clear();
    }

    public final Runnable poll() {
        // firstElement throws NoSuchElementException on an empty queue, so callers must know it
        // holds a task.
        final Runnable v = (Runnable) queue.firstElement();
        if (v != null) {
            queue.removeElementAt(0);
        }
        return v;
    }
}
