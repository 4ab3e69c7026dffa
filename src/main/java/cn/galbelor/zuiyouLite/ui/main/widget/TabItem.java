/*
 * Describes one bottom tab: icon and title resources, an optional Lottie file and the fragment
 * class it shows. createView inflates and caches the tab view once. setSelected and setBadgeCount
 * change that cached view, so createView has to run first; setSelected simply returns until then.
 * When a tab with a Lottie file is selected, the animation plays in place of the static icon.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.lottie.LottieAnimationExView;

public class TabItem {

  private Context context;
  public View view;
  private AppCompatImageView iconView;
  private LottieAnimationExView lottieView;

  private BadgeTextView badgeView;
  private String title;
  private int iconRes;
  private int titleRes;
  private boolean selected;

  private String lottieFile;

  private Class<? extends Fragment>  fragmentClass;

  public TabItem(Context context, int iconRes, int titleRes, String lottieFile, Class<? extends Fragment> clazz) {

    this.iconRes = iconRes;
    this.titleRes = titleRes;
    this.fragmentClass = clazz;
    this.context = context;
    this.selected = false;
    this.lottieFile = lottieFile;
  }

  public Class<? extends Fragment>  getFragmentClass() {
    return fragmentClass;
  }

  public String getTitle() {
    // A titleRes of 0 means no title: it returns an empty string without any resource lookup.
    if (titleRes == 0) return "";
    // Resolves the string on the first call and reuses it after that.
    if (TextUtils.isEmpty(title)) {
      title = context.getString(titleRes);
    }
    return title;
  }

  public View createView() {
    if (view == null) {
      // Inflated with a null parent, so it usually has no layout params and the block below
      // supplies them.
      view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
      badgeView = view.findViewById(R.id.crumb);
      iconView = view.findViewById(R.id.icon);
      iconView.setImageResource(iconRes);
      lottieView = view.findViewById(R.id.icon_lottie);
      if (!TextUtils.isEmpty(lottieFile)) {
        lottieView.setAnimation(lottieFile);
        // The animation is loaded up front but hidden until the tab is selected.
        lottieView.setVisibility(View.GONE);
      }
      // After the Lottie view restores its saved state, resetIcon brings the static icon back in
      // view.
      lottieView.setOnResoredInstanceStateListener(() -> TabItem.this.resetIcon());
      if (view.getLayoutParams() == null) {
        try {
          // A width of 0 with weight 1 lets a LinearLayout split its width evenly among the tabs;
          // the height is navbar_height.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(R.dimen.navbar_height), 1);
          layoutParams.setMargins(0,0,0,0);
          view.setLayoutParams(layoutParams);
        } catch (Exception ex) {

        }
      }
    }

    return view;
  }

  /**
   * Reloads the Lottie file when one is set, and always ends with the Lottie view GONE and the
   * static icon VISIBLE.
   */
  private void resetIcon() {

    if (!TextUtils.isEmpty(lottieFile)) {
      lottieView.setVisibility(View.VISIBLE);
      lottieView.setAnimation(lottieFile);
    }
    lottieView.setVisibility(View.GONE);
    iconView.setVisibility(View.VISIBLE);
  }

  public void setSelected(boolean selected) {
    // Ignores the call when the view has not been created yet or when titleRes is 0.
    if (iconView == null || titleRes == 0) return;
    iconView.setSelected(selected);
    // INVISIBLE keeps the icon's space, so the layout does not shift while the animation plays
    // over it.
    if (selected && !TextUtils.isEmpty(lottieFile)) {
      lottieView.setVisibility(View.VISIBLE);
      lottieView.playAnimation();
      iconView.setVisibility(View.INVISIBLE);
    } else {
      lottieView.setVisibility(View.GONE);
      iconView.setVisibility(View.VISIBLE);
    }
    this.selected = selected;
  }

  public void setBadgeCount(int count) {
    if (count > 0) {
      // Any positive count shows only a dot, not a number; 0 or less hides the badge.
      badgeView.showDot();
    } else {
      badgeView.setVisibility(View.GONE);
    }
  }


}
