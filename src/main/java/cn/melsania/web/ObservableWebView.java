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
    super.onScrollChanged(newX, newY, oldX, oldY);
    // The listener runs after the superclass handling, and only when one is set.
    if (scrollListener != null) {
      scrollListener.onScrolled(this, newX, newY, oldX, oldY);
    }
  }

  public OnScrollChangeListener getOnScrollChangeListener() {
    return scrollListener;
  }

  public interface OnScrollChangeListener {
    void onScrolled(View view, int newX, int newY, int oldX, int oldY);
  }
}
