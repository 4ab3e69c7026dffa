/*
 * Adds 16dp of space below the last item of a RecyclerView and leaves every other item's offsets
 * to the default.
 */
package cn.galbelor.zuiyouLite.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.base.BaseApplication;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

  int bottomSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
    BaseApplication.getAppContext().getResources().getDisplayMetrics());

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof RecyclerView.LayoutParams) {
      final int position = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
      RecyclerView.Adapter adapter = parent.getAdapter();
      // With no adapter, last is -1, which matches no laid-out position, so no space is added.
      int last = (adapter == null ? 0 : adapter.getItemCount()) - 1;
      if (last == position) {
        outRect.set(0, 0, 0, bottomSpace);
        return;
      }
    }
    super.getItemOffsets(outRect, view, parent, state);
  }
}
