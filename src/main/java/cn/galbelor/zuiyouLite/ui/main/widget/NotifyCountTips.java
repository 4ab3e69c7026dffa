/*
 * A FrameLayout that inflates a count badge into itself. setNotifyCount writes the count, capped
 * as "99+", shows the view and fades it out over four seconds.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class NotifyCountTips extends FrameLayout {
  private TextView countText;

  public NotifyCountTips(Context context) {
    this(context, null);
  }

  public NotifyCountTips(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NotifyCountTips(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_notify_tips, this);
    // Must follow the inflate, since count_tv exists only after the layout is added to this view.
    findViews();
  }

  private void findViews() {
    countText = findViewById(R.id.count_tv);
  }

  public void setNotifyCount(int count) {
    // A count of zero or less leaves the text, visibility and alpha as they were.
    if (count > 0) {
      // For example, 5 shows "5" and 100 shows "99+".
      countText.setText(count > 99 ? "99+" : String.valueOf(count));
      setVisibility(View.VISIBLE);
      ObjectAnimator objectAnimator =
        ObjectAnimator.ofFloat(this, "alpha", 1f, 1f, 1f, 1f, 0f);
      objectAnimator.setRepeatCount(0);
      objectAnimator.setDuration(4000);
      objectAnimator.start();
    }
  }
}
