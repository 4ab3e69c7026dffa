/*
 * A FIFO of drafts on a ConcurrentLinkedQueue that notifies its java.util.Observable observers on
 * every enqueue, synchronously on the caller's thread; dequeue does not notify.
 */
package cn.galbelor.zuiyouLite.draft;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DraftQueue<T> extends Observable {
    ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();

    int lastSize;

    /**
     * Returns the live count; lastSize only records the value seen last.
     */
    int size() {
        if (lastSize != items.size()) {
            lastSize = items.size();
        }
        return items.size();
    }

    public boolean enqueue(T data) {
        boolean result = items.offer(data);
        notifyChange("size changed");
        return result;
    }

    public T dequeue() {
        return items.poll();
    }

    /**
     * Copies the current contents in queue order, so callers can iterate without touching the live
     * queue.
     */
    public List<T> snapshot() {
        List<T> result = new ArrayList<>();
        Object[] rest = items.toArray();
        if (rest != null) {
            for (int i = 0; i < rest.length; i++) {
                try {
                    result.add((T) rest[i]);
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return result;
    }

    public void notifyChange(String tag) {
        // setChanged must come first, or notifyObservers does nothing.
        setChanged();
        notifyObservers(tag);
    }
}
