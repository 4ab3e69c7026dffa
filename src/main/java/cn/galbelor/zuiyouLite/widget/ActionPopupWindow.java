/*
 * Builds a focusable popup menu whose rows are added one at a time through the nested Builder.
 * Each row pairs an icon with a label and goes into the container view of the inflated pop_common
 * layout. The Builder creates the window up front, so each addAction call appends straight to the
 * live container. Tapping a row dismisses the popup and then runs the caller's listener.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import skin.support.content.res.SkinCompatResources;

public class ActionPopupWindow extends PopupWindow {

  private LinearLayout container = null;

  private ActionPopupWindow(Context context) {
    // The final true makes the window focusable. Together with outside touches this lets a tap
    // elsewhere close it.
    super(View.inflate(context, R.layout.pop_common, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.setTouchable(true);
    this.setOutsideTouchable(true);
    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    // Every row is appended to this view, so it must resolve here. The cast assumes the layout's
    // container is a LinearLayout.
    container = (LinearLayout) getContentView().findViewById(R.id.container);
  }

  private void addAction(int ico, String title, View.OnClickListener listener) {
    LinearLayout ll = new LinearLayout(getContentView().getContext());
    ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48.0F)));
    ll.setOrientation(LinearLayout.HORIZONTAL);

    AppCompatImageView icoIv = new AppCompatImageView(ll.getContext());
    LinearLayout.LayoutParams icoLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(20.0F), DensityUtil.dp2px(20.0F));
    icoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    icoLayoutParams.rightMargin = DensityUtil.dp2px(10.0F);
    icoIv.setLayoutParams(icoLayoutParams);
    icoIv.setImageResource(ico);

    AppCompatTextView titleTv = new AppCompatTextView(getContentView().getContext());
    LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    titleTv.setLayoutParams(titleLayoutParams);
    titleTv.setTextSize(13);
    titleTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CO_T15));
    titleTv.setText(title);

    ll.addView(icoIv);
    ll.addView(titleTv);
    container.addView(ll);

    ll.setOnClickListener(v -> {
      onActionClicked(listener, v);
    });
  }

  private void onActionClicked(View.OnClickListener listener, View v) {
    // Dismissing first closes the popup before the listener opens anything else. The listener must
    // be non-null.
    dismiss();
    listener.onClick(v);
  }

  public void showAt(View anchor) {
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    // With TOP gravity the y offset counts from the top, so adding half the anchor height puts the
    // popup's top at the anchor's middle. For example, an anchor at y=300 with height 80 gives
    // 340. The x offset of 0 keeps the popup at the right edge.
    this.showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, anchorLocation[1] + anchor.getHeight() / 2);
  }

  /**
   * The popup exists from the constructor on, and build returns that same instance each time.
   */
  public static final class Builder {
    ActionPopupWindow popup = null;

    public Builder(Context context) {
      popup = new ActionPopupWindow(context);
    }

    public Builder addAction(int ico, String title, View.OnClickListener listener) {
      popup.addAction(ico, title, listener);
      return this;
    }

    public ActionPopupWindow build() {
      return popup;
    }
  }
}
