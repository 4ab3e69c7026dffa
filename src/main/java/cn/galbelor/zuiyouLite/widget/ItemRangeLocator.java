package cn.galbelor.zuiyouLite.widget;

import java.util.List;

/**
 * Maps a position to a tracked item by laying item sizes end to end in list order.
 */
public class ItemRangeLocator {

    private int noItem = -10001; // returned when no item matches

    private SizeProvider sizeProvider;
    private List<Integer> items;

    public interface SizeProvider {
        int getSize(int adapterPosition);
    }

    /**
     * items: the tracked item positions, in order; sizer: supplies the size of each item
     */
    public ItemRangeLocator(List<Integer> items, SizeProvider sizer) {
        this.items = items;
        this.sizeProvider = sizer;
    }

    /**
     * Returns the first tracked item whose range covers the given position, or noItem
     */
    public int findItemAt(int recyclerViewPosition) {
        if (sizeProvider == null) {
            return noItem;
        }

        // The first match in list order wins. Each check walks the list again via getItemStart, so
        // cost grows with the square of the item count.
        for (int i = 0; i < items.size(); i++) {
            int result = findItemCovering(recyclerViewPosition, items.get(i));
            if (result != noItem) {
                return result;
            }
        }

        return noItem;
    }

    /**
     * Returns the start offset of the item, i.e. the summed sizes of the items before it
     */
    public int getItemStart(int itemPosition) {
        if (sizeProvider == null) {
            return 0;
        }

        // For example, items [3, 7, 9] with sizes 2, 5, 4 give getItemStart(7) = 2 and
        // getItemStart(9) = 7.
        int before = 0;
        int i = 0;
        while (i < items.size()) {
            int index = items.get(i);
            if (itemPosition == index) {
                return before;
            }
            before += sizeProvider.getSize(index);
            i++;
        }
        // This equals getTotalSize().
        return before; //if the item has not been found
    }

    public int getItemSize(int itemPosition) {
        if (sizeProvider != null) {
            return sizeProvider.getSize(itemPosition);
        }
        return 0;
    }

    public int getTotalSize() {
        int result = 0;
        // Gives 0 for an empty list or with no sizeProvider.
        for (int i = 0; i < items.size(); i++) {
            result += getItemSize(items.get(i));
        }

        return result;
    }

    private int findItemCovering(int recyclerViewPosition, int itemAdapterIndex) {
        if (sizeProvider == null) {
            return noItem;
        }
        if (sizeProvider.getSize(itemAdapterIndex) == 0) {
            return noItem; //does not wrap zero length items
        }
        // With the example above, position 5 skips item 3 (end 2) and matches item 7 (end 2 + 5 =
        // 7).
        return (getItemStart(itemAdapterIndex) + sizeProvider.getSize(itemAdapterIndex) > recyclerViewPosition) ? itemAdapterIndex : noItem;
    }
}
