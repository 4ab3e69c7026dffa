/*
 * Connects RegisterActivity to its layout using ButterKnife. The constructor looks up each
 * required view by id, assigns it to the activity's fields, and routes clicks on seven views to
 * the activity's handler methods through DebouncingOnClickListener. unbind undoes this by clearing
 * the fields and detaching the listeners.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

import skin.support.widget.SkinCompatTextView;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which marks the binding as cleared.
   */
  private RegisterActivity target;

  /**
   * Each clickable view is kept in its own field only so unbind can remove its listener later.
   */
  private View viewRegion;

  private View viewFacebook;

  private View viewLogin;

  private View viewBack;

  private View viewGoogle;

  private View viewHelp;

  private View viewSignup;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is missing from the layout. The quoted description
    // names the field or method in that error.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTextTitle'", TextView.class);
    target.mTextDes = Utils.findRequiredViewAsType(source, R.id.verify_des, "field 'mTextDes'", TextView.class);
    target.mAccountInputPannel = Utils.findRequiredView(source, R.id.input_account_panel, "field 'mAccountInputPannel'");
    // The region prefix view is both assigned to a field and made clickable, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.login_way_number_region, "field 'mTvPhonePrefix' and method 'onRegionClick'");
    target.mTvPhonePrefix = Utils.castView(view, R.id.login_way_number_region, "field 'mTvPhonePrefix'", TextView.class);
    viewRegion = view;
    // The debouncing listener drops rapid repeat clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClick();
      }
    });
    target.mTvPhonePrefixLine = Utils.findRequiredView(source, R.id.login_way_number_line, "field 'mTvPhonePrefixLine'");
    target.mEtInputAccoutNum = Utils.findRequiredViewAsType(source, R.id.login_way_number_edit, "field 'mEtInputAccoutNum'", EditText.class);
    target.mIvClearAccount = Utils.findRequiredViewAsType(source, R.id.login_way_number_clear, "field 'mIvClearAccount'", ImageView.class);
    target.mVerifyCodePannel = Utils.findRequiredView(source, R.id.input_code_panel, "field 'mVerifyCodePannel'");
    target.mEtInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.login_code_edit, "field 'mEtInputVerifyCode'", EditText.class);
    target.mTvSendVerifyCode = Utils.findRequiredViewAsType(source, R.id.sendcode, "field 'mTvSendVerifyCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'nextClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", SkinCompatTextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    target.mLicence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'mLicence'", AppCompatTextView.class);
    target.mCodeLost = Utils.findRequiredViewAsType(source, R.id.code_lost, "field 'mCodeLost'", LinearLayout.class);
    // login_back and the views after it are looked up only as click targets, with no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.login_back, "method 'backClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signup, "method 'onLoginClick'");
    viewSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google, "method 'onGoogleLogin'");
    viewGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'onFaceBookLogin'");
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceBookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_help, "method 'onHelpClick'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextDes = null;
    target.mAccountInputPannel = null;
    target.mTvPhonePrefix = null;
    target.mTvPhonePrefixLine = null;
    target.mEtInputAccoutNum = null;
    target.mIvClearAccount = null;
    target.mVerifyCodePannel = null;
    target.mEtInputVerifyCode = null;
    target.mTvSendVerifyCode = null;
    target.mBtnLogin = null;
    target.mLicence = null;
    target.mCodeLost = null;

    // Listeners are detached so the views stop calling into the activity after unbind.
    viewRegion.setOnClickListener(null);
    viewRegion = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSignup.setOnClickListener(null);
    viewSignup = null;
    viewGoogle.setOnClickListener(null);
    viewGoogle = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
  }
}
