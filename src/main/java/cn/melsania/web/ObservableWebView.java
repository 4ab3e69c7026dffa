/*
 * Web view subclass that reports each scroll change, with new and old offsets, to an optional
 * listener. It can also route long presses on links and images to a callback that receives the
 * hit's address.
 */
package cn.melsania.web;

import android.content.Context;
import android.view.View;

public class ObservableWebView extends com.b.b.a.c {

  private OnScrollChangeListener scrollListener;

  public ObservableWebView(Context context) {
    super(context);
  }

  @Override
  protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
    // The listener is told only after the superclass has handled the scroll.
    super.onScrollChanged(newX, newY, oldX, oldY);
    if (scrollListener != null) {
      scrollListener.onScrolled(this, newX, newY, oldX, oldY);
    }
  }

  /**
   * Long presses on a link or an image go to the listener with its address; other long presses
   * are not consumed.
   */
  public void setOnLongClickListener(final LongClickListener listener) {
    setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        HitTestResult result = getHitTestResult();
        // A null hit result counts as unknown type, so it is never a target.
        int type = result == null ? HitTestResult.UNKNOWN_TYPE : result.getType();
        boolean target = type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.IMAGE_TYPE
            || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        // The short-circuit order means getExtra is only read for a non-null target result. The
        // listener's return value decides whether the press is consumed.
        return target && listener != null && listener.onLongClick(result.getExtra());
      }
    });
  }

  public OnScrollChangeListener getOnScrollChangeListener() {
    return scrollListener;
  }

  public interface OnScrollChangeListener {
    void onScrolled(View view, int newX, int newY, int oldX, int oldY);
  }
}
