/*
 * Item decoration that spaces only view-type-2 items, with half the spacing on each side and the
 * full spacing below; other types get no offsets. Before that it scans back from the item to the
 * nearest type-1 item and stores that position in headerPosition.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int headerPosition;

    public HeaderSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        int itemViewType = parent.getAdapter().getItemViewType(itemPosition);

        // Find the nearest header (view type 1) at or above this item
        for (int i = itemPosition; i >= 0; i--) {
            if (parent.getAdapter().getItemViewType(i) == 1) {
                headerPosition = i;
                break;
            }
        }

        if (itemViewType == 2) {
            // Integer division: spacing 16 gives 8 on each side and 16 below; spacing 15 gives 7
            // on each side.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;
        }
    }
}
