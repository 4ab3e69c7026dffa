/*
 * Turns a pager's scroll callbacks and selection changes into per-item enter, leave, selected and
 * deselected events for a listener. onPageScrolled works from the combined position plus offset,
 * and compares it with the previous call to get the direction. In mode 0 it settles every item;
 * otherwise it splits the offset between the two pages being crossed. The ratios and
 * deselectedFlags maps remember what was last reported, so repeated events are held back. Count
 * must be set before any selection or scroll event, since every loop runs up to it.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Intercept and calculate indicator state when page is scrolling.
 */
public class IndicatorStateTracker {

    private int mode;
    private boolean followTouch;
    private int count;
    private int selectedPosition;
    private OnIndicatorChangeListener listener;

    /**
     * True once onDeselected was sent for a position and false after onSelected; a missing key
     * reads as false, so the first selection deselects every other item.
     */
    private SparseBooleanArray deselectedFlags = new SparseBooleanArray();

    /**
     * Last fraction stored per position, where 1 means fully left and 0 fully entered: leave
     * stores its percent and enter stores one minus its percent. Missing keys read as 0.
     */
    private SparseArray<Float> ratios = new SparseArray<>();

    private float lastOffset;
    /**
     * Selection before the latest setSelectedPosition; dispatchLeave still passes leave events for
     * it so the old item can move out.
     */
    private int lastPosition;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float pageWidth = 1f;
        // Equal values count as left to right.
        boolean leftToRight = lastOffset <= position + positionOffset;
        // mode 0: scroll idle
        if (mode == 0) {
            // Idle: deselect each item not yet flagged, force every non-selected item not already
            // at 1 fully out, then force the selected item fully in.
            for (int i = 0; i < count; i++) {
                if (i != selectedPosition) {
                    if (!deselectedFlags.get(i)) {
                        dispatchDeselected(i);
                    }
                    float ratio = ratios.get(i, 0f);
                    if (ratio != 1f) {
                        dispatchLeave(i, 1f, false, true);
                    }
                }
            }
            dispatchEnter(selectedPosition, 1f, false, true);
            dispatchSelected(selectedPosition);
        } else {
            // An unchanged combined position sends nothing, which avoids duplicate events.
            if (lastOffset == position + positionOffset) {
                return;
            }
            int left = position;
            int right = left + 1;
            boolean startScroll = true;
            // A zero offset reached while moving forward means the pager landed on position from
            // the page before it, so the pair becomes position - 1 and position. For example,
            // going from 1.9 to 2.0 leaves page 1 at 1 and enters page 2 at 1.
            if (positionOffset == 0 && leftToRight) {
                right = left - 1;
                startScroll = false;
            }
            // Every page outside the pair being crossed is forced fully out unless its ratio
            // already says so.
            for (int i = 0; i < count; i++) {
                if (i == position || i == right) {
                    continue;
                }
                float ratio = ratios.get(i, 0f);
                if (ratio != 1f) {
                    dispatchLeave(i, 1f, leftToRight, true);
                }
            }
            if (startScroll) {
                // Forward at position 1 with offset 0.3, page 1 leaves at 0.3 and page 2 enters at
                // 0.3, giving ratios 0.3 and 0.7. Backward, both calls get 0.7, so page 2 stores
                // 0.7 and page 1 stores 0.3.
                if (leftToRight) {
                    dispatchLeave(left, positionOffset, true, false);
                    dispatchEnter(right, positionOffset, true, false);
                } else {
                    dispatchLeave(right, pageWidth - positionOffset, false, false);
                    dispatchEnter(left, pageWidth - positionOffset, false, false);
                }
            } else {
                dispatchLeave(right, pageWidth - positionOffset, true, false);
                dispatchEnter(left, pageWidth - positionOffset, true, false);
            }
        }
        lastOffset = position + positionOffset;
    }

    /**
     * An unforced enter reaches the listener only for the selected item, while dragging, or with
     * followTouch set; the ratio changes only when the event is sent.
     */
    private void dispatchEnter(int position, float enterPercent, boolean leftToRight, boolean force) {
        // mode 1: dragging
        if (followTouch || position == selectedPosition || mode == 1 || force) {
            if (listener != null) {
                listener.onEnter(position, count, enterPercent, leftToRight);
            }
            ratios.put(position, 1f - enterPercent);
        }
    }

    /**
     * A leave also passes for the previous selection, and for a direct neighbour of the selection
     * whose ratio is not yet 1.
     */
    private void dispatchLeave(int position, float leavePercent, boolean leftToRight, boolean force) {
        if (followTouch
                || position == lastPosition
                || mode == 1
                || ((position == selectedPosition - 1 || position == selectedPosition + 1)
                && ratios.get(position, 0f) != 1f)
                || force) {
            if (listener != null) {
                listener.onLeave(position, count, leavePercent, leftToRight);
            }
            ratios.put(position, leavePercent);
        }
    }

    private void dispatchSelected(int position) {
        if (listener != null) {
            listener.onSelected(position, count);
        }
        deselectedFlags.put(position, false);
    }

    private void dispatchDeselected(int position) {
        if (listener != null) {
            listener.onDeselected(position, count);
        }
        deselectedFlags.put(position, true);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Saves the old selection in lastPosition and reports the new one. Other items are deselected
     * only if not already flagged, so each is deselected once until it is selected again.
     */
    public void setSelectedPosition(int selectedPosition) {
        lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        dispatchSelected(this.selectedPosition);
        for (int i = 0; i < count; i++) {
            if (i != this.selectedPosition) {
                if (!deselectedFlags.get(i)) {
                    dispatchDeselected(i);
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Clearing both maps makes the next idle scroll or selection resend deselect and leave events
     * for every item.
     */
    public void setCount(int count) {
        this.count = count;
        deselectedFlags.clear();
        ratios.clear();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public interface OnIndicatorChangeListener {

        void onSelected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    }
}
