/*
 * A BaseTabHost that filters tab changes. A guest choosing the message tab is sent to
 * LoginActivity and the last tab is reselected. Otherwise the listener stored by
 * setOnTabChangedListener is called first. Then, only while attached to a window, a non-empty tag
 * is recorded in currentTabTag and handed to the base class, and an empty tag posts EmptyTabEvent.
 * The attached flag is kept by the window attach and detach callbacks.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TabHost;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.main.event.EmptyTabEvent;

import org.greenrobot.eventbus.EventBus;

public class NullableFragmentTabHost extends BaseTabHost {

  public String currentTabTag;
  private boolean attached;
  private TabHost.OnTabChangeListener tabChangeListener;

  public NullableFragmentTabHost(Context context) {
    super(context);
  }

  public NullableFragmentTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onTabChanged(String tag) {
    try {
      String stHome = BaseApplication.getAppContext().getString(R.string.tab_home);
      String stMessage = BaseApplication.getAppContext().getString(R.string.tab_message);
      if (tag != null) {
        // result is unused
        tag.equals(stHome);
      }
      if (tag != null && tag.equals(stMessage)) {
        if (AppStore.getAccount().isGuest()) {
          // The cast assumes the host's context is an Activity; if it is not, the outer catch
          // prints the exception.
          LoginActivity.start((Activity) getContext());
          setCurrentTab(getLastTabIndex());
          // Returning here skips the listener and the base-class switch for the message tag.
          return;
        }
      }

      if (tabChangeListener != null) {
        tabChangeListener.onTabChanged(tag);
      }

      // Before attach or after detach, only the listener hears the change; currentTabTag and the
      // base class are left untouched.
      if (attached) {
        if (!TextUtils.isEmpty(tag)) {
          currentTabTag = tag;
          super.onTabChanged(tag);
        }


        if (!TextUtils.isEmpty(tag)) {
          currentTabTag = tag;
          super.onTabChanged(tag);
        } else {
          // An empty tag posts EmptyTabEvent only when the context is a FragmentActivity.
          if (!(getContext() instanceof FragmentActivity)) return;
          EventBus.getDefault().post(new EmptyTabEvent());
        }
      }
    } catch (Exception ex) {
      // Any exception from the steps above is printed and swallowed, so the tab change stops
      // wherever it failed.
      ex.printStackTrace();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    try {
      super.onAttachedToWindow();
      // Set only if super.onAttachedToWindow returns without throwing.
      attached = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }

  @Override
  public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
    // Kept in this class instead of going to the superclass, so onTabChanged calls it itself,
    // after the guest check.
    this.tabChangeListener = listener;
  }
}
