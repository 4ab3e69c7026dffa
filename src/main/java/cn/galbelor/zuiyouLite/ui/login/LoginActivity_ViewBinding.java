/*
 * Connects LoginActivity's view fields and click handlers to views found under a source view, and
 * undoes this on unbind. The constructor looks up each required id and casts it into the matching
 * target field where one exists. For clickable views, it also keeps the view in a private field
 * and attaches a listener that calls a method on the activity. unbind clears the target fields,
 * then uses the kept views to detach every listener it attached, so the kept fields and the
 * attached listeners must be changed together when a binding is added or removed.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import skin.support.widget.SkinCompatTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private LoginActivity target;

  /**
   * Each private View field keeps one clickable view so that unbind can remove its listener. Some
   * exist for views that have no target field, such as the three social login views.
   */
  private View viewLoginBack;

  private View viewPhonePrefix;

  private View viewSendCode;

  private View viewLogin;

  private View viewSwitchPwMode;

  private View viewForgotPw;

  private View viewSignUp;

  private View viewItem1Container;

  private View viewItem1Delete;

  private View viewItem2Container;

  private View viewItem2Delete;

  private View viewItem3Container;

  private View viewItem3Delete;

  private View viewChangeAnother;

  private View viewLoginFacebook;

  private View viewLoginFacebook2;

  private View viewLoginGoogle;

  /**
   * target is final so the anonymous listeners can call its methods; every listener calls into the
   * activity instance passed in here.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once with findRequiredView and then
    // cast with castView, so one lookup serves both bindings. The description string names the
    // field and the method for the failure message.
    view = Utils.findRequiredView(source, R.id.login_back, "field 'mBackView' and method 'backClick'");
    target.mBackView = Utils.castView(view, R.id.login_back, "field 'mBackView'", ImageView.class);
    viewLoginBack = view;
    // DebouncingOnClickListener filters out clicks that come in rapid succession, so a double tap
    // on any of these views calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    // Ties the phone prefix text view to onRegiopnClick, the method name as it is spelled in
    // LoginActivity.
    view = Utils.findRequiredView(source, R.id.login_way_number_region, "field 'mTvPhonePrefix' and method 'onRegiopnClick'");
    target.mTvPhonePrefix = Utils.castView(view, R.id.login_way_number_region, "field 'mTvPhonePrefix'", TextView.class);
    viewPhonePrefix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegiopnClick();
      }
    });
    // Views bound only as fields get no listener and no kept view, so unbind just nulls them.
    target.mTvPhonePrefixLine = Utils.findRequiredView(source, R.id.login_way_number_line, "field 'mTvPhonePrefixLine'");
    target.mEtInputAccoutNum = Utils.findRequiredViewAsType(source, R.id.login_way_number_edit, "field 'mEtInputAccoutNum'", EditText.class);
    target.mIvClearAccount = Utils.findRequiredViewAsType(source, R.id.login_way_number_clear, "field 'mIvClearAccount'", ImageView.class);
    target.mVerifyCodePannel = Utils.findRequiredView(source, R.id.input_code_panel, "field 'mVerifyCodePannel'");
    target.mEtInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.login_code_edit, "field 'mEtInputVerifyCode'", EditText.class);
    // The send-code view is cast to TextView and its clicks go to sendVerifyCode.
    view = Utils.findRequiredView(source, R.id.sendcode, "field 'mTvSendVerifyCode' and method 'sendVerifyCode'");
    target.mTvSendVerifyCode = Utils.castView(view, R.id.sendcode, "field 'mTvSendVerifyCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'loginClick'");
    // The login view is cast to SkinCompatTextView, so the layout element with this id must be
    // that class or a subclass, or binding fails.
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", SkinCompatTextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick();
      }
    });
    // The mode switch, forgot-password and sign-up views each follow the same find, cast, keep and
    // listen sequence with their own ids and methods.
    view = Utils.findRequiredView(source, R.id.tv_switch_pwmode, "field 'mSwitchPwMode' and method 'changeLoginMode'");
    target.mSwitchPwMode = Utils.castView(view, R.id.tv_switch_pwmode, "field 'mSwitchPwMode'", TextView.class);
    viewSwitchPwMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLoginMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pw, "field 'mForgotPw' and method 'goToSetPassword'");
    target.mForgotPw = Utils.castView(view, R.id.tv_forgot_pw, "field 'mForgotPw'", TextView.class);
    viewForgotPw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signup, "field 'mTvSignUp' and method 'goToSignUp'");
    target.mTvSignUp = Utils.castView(view, R.id.tv_signup, "field 'mTvSignUp'", TextView.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSignUp();
      }
    });
    // Plain field bindings for the licence text and the two containers; none of them gets a
    // listener.
    target.mLicence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'mLicence'", AppCompatTextView.class);
    target.login_container = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'login_container'", LinearLayout.class);
    target.fast_login_container = Utils.findRequiredViewAsType(source, R.id.fast_login_container, "field 'fast_login_container'", LinearLayout.class);
    // Each of the three item containers takes both a click and a long click, which is why unbind
    // clears both listeners on its kept view.
    view = Utils.findRequiredView(source, R.id.item1_container, "field 'item1_container', method 'didClickItem1_container', and method 'didLongTouchitem1_container'");
    target.item1_container = Utils.castView(view, R.id.item1_container, "field 'item1_container'", RelativeLayout.class);
    viewItem1Container = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem1_container();
      }
    });
    // Long clicks are not debounced. The activity method's boolean is returned to Android, and
    // true marks the long press as consumed, so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.didLongTouchitem1_container();
      }
    });
    // Each item's delete view is a separate click target with its own kept view.
    view = Utils.findRequiredView(source, R.id.item1_deleteView, "field 'item1_deleteView' and method 'didClickItem1_deleteView'");
    target.item1_deleteView = Utils.castView(view, R.id.item1_deleteView, "field 'item1_deleteView'", AppCompatImageView.class);
    viewItem1Delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem1_deleteView();
      }
    });
    // An item's image and text views are fields only. The same pattern repeats for item2 and item3
    // with their own ids and methods.
    target.item1_imageView = Utils.findRequiredViewAsType(source, R.id.item1_imageView, "field 'item1_imageView'", WebImageView.class);
    target.item1_textView = Utils.findRequiredViewAsType(source, R.id.item1_textView, "field 'item1_textView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.item2_container, "field 'item2_container', method 'didClickItem2_container', and method 'didLongTouchitem2_container'");
    target.item2_container = Utils.castView(view, R.id.item2_container, "field 'item2_container'", RelativeLayout.class);
    viewItem2Container = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem2_container();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.didLongTouchitem2_container();
      }
    });
    view = Utils.findRequiredView(source, R.id.item2_deleteView, "field 'item2_deleteView' and method 'didClickItem2_deleteView'");
    target.item2_deleteView = Utils.castView(view, R.id.item2_deleteView, "field 'item2_deleteView'", AppCompatImageView.class);
    viewItem2Delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem2_deleteView();
      }
    });
    target.item2_imageView = Utils.findRequiredViewAsType(source, R.id.item2_imageView, "field 'item2_imageView'", WebImageView.class);
    target.item2_textView = Utils.findRequiredViewAsType(source, R.id.item2_textView, "field 'item2_textView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.item3_container, "field 'item3_container', method 'didClickItem3_container', and method 'didLongTouchitem3_container'");
    target.item3_container = Utils.castView(view, R.id.item3_container, "field 'item3_container'", RelativeLayout.class);
    viewItem3Container = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem3_container();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.didLongTouchitem3_container();
      }
    });
    view = Utils.findRequiredView(source, R.id.item3_deleteView, "field 'item3_deleteView' and method 'didClickItem3_deleteView'");
    target.item3_deleteView = Utils.castView(view, R.id.item3_deleteView, "field 'item3_deleteView'", AppCompatImageView.class);
    viewItem3Delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickItem3_deleteView();
      }
    });
    target.item3_imageView = Utils.findRequiredViewAsType(source, R.id.item3_imageView, "field 'item3_imageView'", WebImageView.class);
    target.item3_textView = Utils.findRequiredViewAsType(source, R.id.item3_textView, "field 'item3_textView'", AppCompatTextView.class);
    // changeAnotherView is bound both as a LinearLayout field and as a click target.
    view = Utils.findRequiredView(source, R.id.changeAnotherView, "field 'changeAnotherView' and method 'didChangedAnotheLoginView'");
    target.changeAnotherView = Utils.castView(view, R.id.changeAnotherView, "field 'changeAnotherView'", LinearLayout.class);
    viewChangeAnother = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didChangedAnotheLoginView();
      }
    });
    // The three social login views have no target field. The binding keeps them only to call
    // LoginByFacebook, LoginByFacebookAccountKit and LoginByGoogle, and to detach those listeners
    // later.
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'LoginByFacebook'");
    viewLoginFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LoginByFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook2, "method 'LoginByFacebookAccountKit'");
    viewLoginFacebook2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LoginByFacebookAccountKit();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google, "method 'LoginByGoogle'");
    viewLoginGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LoginByGoogle();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target fields are nulled in the same set the constructor assigned; views that only had
    // methods bound have no field to clear here.
    target.mBackView = null;
    target.mTvPhonePrefix = null;
    target.mTvPhonePrefixLine = null;
    target.mEtInputAccoutNum = null;
    target.mIvClearAccount = null;
    target.mVerifyCodePannel = null;
    target.mEtInputVerifyCode = null;
    target.mTvSendVerifyCode = null;
    target.mBtnLogin = null;
    target.mSwitchPwMode = null;
    target.mForgotPw = null;
    target.mTvSignUp = null;
    target.mLicence = null;
    target.login_container = null;
    target.fast_login_container = null;
    target.item1_container = null;
    target.item1_deleteView = null;
    target.item1_imageView = null;
    target.item1_textView = null;
    target.item2_container = null;
    target.item2_deleteView = null;
    target.item2_imageView = null;
    target.item2_textView = null;
    target.item3_container = null;
    target.item3_deleteView = null;
    target.item3_imageView = null;
    target.item3_textView = null;
    target.changeAnotherView = null;

    // Listeners are detached through the kept views rather than the target fields, which are
    // already null at this point.
    viewLoginBack.setOnClickListener(null);
    viewLoginBack = null;
    viewPhonePrefix.setOnClickListener(null);
    viewPhonePrefix = null;
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSwitchPwMode.setOnClickListener(null);
    viewSwitchPwMode = null;
    viewForgotPw.setOnClickListener(null);
    viewForgotPw = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    // The containers had both listeners set, so both are cleared. Clearing only the click listener
    // would leave the long-click listener still referring to the activity.
    viewItem1Container.setOnClickListener(null);
    viewItem1Container.setOnLongClickListener(null);
    viewItem1Container = null;
    viewItem1Delete.setOnClickListener(null);
    viewItem1Delete = null;
    viewItem2Container.setOnClickListener(null);
    viewItem2Container.setOnLongClickListener(null);
    viewItem2Container = null;
    viewItem2Delete.setOnClickListener(null);
    viewItem2Delete = null;
    viewItem3Container.setOnClickListener(null);
    viewItem3Container.setOnLongClickListener(null);
    viewItem3Container = null;
    viewItem3Delete.setOnClickListener(null);
    viewItem3Delete = null;
    viewChangeAnother.setOnClickListener(null);
    viewChangeAnother = null;
    // These three views were never target fields, so this is the only place their listeners are
    // removed.
    viewLoginFacebook.setOnClickListener(null);
    viewLoginFacebook = null;
    viewLoginFacebook2.setOnClickListener(null);
    viewLoginFacebook2 = null;
    viewLoginGoogle.setOnClickListener(null);
    viewLoginGoogle = null;
  }
}
