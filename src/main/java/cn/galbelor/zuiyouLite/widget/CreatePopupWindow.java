/*
 * Shows a popup with two entries: one starts media selection for a new post, the other opens
 * feedback. The constructor inflates the layout and routes both entries to this window's onClick.
 * onClick starts the chosen screen and then dismisses the popup. showAt places the popup against
 * the screen's right edge, level with the anchor's vertical middle.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.melsania.web.WebRequest;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.setting.FeedbackActivity;

public class CreatePopupWindow extends PopupWindow implements View.OnClickListener {

  private View postButton;
  private View feedbackButton;

  private Context context = null;

  public CreatePopupWindow(Context context) {
    super(View.inflate(context, R.layout.pop_homepage_create_operation, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.context = context;

    this.setTouchable(true);
    this.setOutsideTouchable(true);
    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    bindViews();
  }

  private void bindViews() {
    postButton = getContentView().findViewById(R.id.create_post);
    feedbackButton = getContentView().findViewById(R.id.create_feedback);

    postButton.setOnClickListener(this);
    feedbackButton.setOnClickListener(this);
  }

  public void showAt(View anchor) {
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    this.showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, anchorLocation[1] + anchor.getHeight() / 2);
  }

  @Override
  public void onClick(View v) {
    Activity activity = ActivityUtil.getActivity(v.getContext());
    // If the clicked view's context resolves to no Activity, nothing starts and the popup stays
    // open, because dismiss is skipped as well.
    if (activity == null) return;
    switch (v.getId()) {
      case R.id.create_post:
        // Both entries start their screens with the constructor's context, but login is started
        // with the resolved activity.
        MediaSelectForPublishActivity.start(context, null);
        break;
      case R.id.create_feedback:
        // Guest accounts are sent to login; only signed-in accounts reach the feedback page.
        if (AccountManager.getInstance().isGuest()) {
          LoginActivity.start(activity);
        } else {
          FeedbackActivity.start(context, WebRequest
                  .create(StringRes.getString(R.string.my_helps_web_title),
                          ApiHelper.buildUrl("http://$$/feedback/create")));
        }

        break;

    }
    this.dismiss();
  }
}
