/*
 * First-in first-out queue of LinkItem values on a synchronized Vector; getItems returns the live
 * backing vector, not a copy.
 */
package com.jalnerix.control;

import com.jalnerix.model.LinkItem;

import java.util.Vector;

public final class ResultQueue {
    private Vector queue = new Vector();

    public final void add(final LinkItem task) {
        queue.add(task);
    }

    public final LinkItem poll() {
        // firstElement throws NoSuchElementException on an empty queue, so callers must check size
        // first.
        final LinkItem v = (LinkItem) queue.firstElement();
        if (v != null) {
            queue.removeElementAt(0);
        }
        return v;
    }

    public final int size() {
        return queue.size();
    }

    public final Vector getItems() {
        return queue;
    }
}
