/*
 * Wires LoginWithPhoneActivity's annotated fields and click handlers to views found in the given
 * source. The constructor looks up every view by id and fails at once if one is missing or has the
 * wrong type. It keeps the four clickable views so that unbind can later detach their listeners
 * and release all references.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

import skin.support.widget.SkinCompatTextView;

public class LoginWithPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null target means the bindings were already cleared.
   */
  private LoginWithPhoneActivity target;

  private View viewLoginBack;

  private View viewPhoneRegion;

  private View viewSendCode;

  private View viewLoginButton;

  public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method and is used in the failure message if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.login_back, "field 'mBackView' and method 'backClick'");
    target.mBackView = Utils.castView(view, R.id.login_back, "field 'mBackView'", ImageView.class);
    viewLoginBack = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a double tap is
    // less likely to run backClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_way_number_region, "field 'mTvPhonePrefix' and method 'onRegiopnClick'");
    target.mTvPhonePrefix = Utils.castView(view, R.id.login_way_number_region, "field 'mTvPhonePrefix'", TextView.class);
    viewPhoneRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegiopnClick();
      }
    });
    // Plain View fields need no cast; the other lookups are checked against the declared type.
    target.mTvPhonePrefixLine = Utils.findRequiredView(source, R.id.login_way_number_line, "field 'mTvPhonePrefixLine'");
    target.mEtInputAccoutNum = Utils.findRequiredViewAsType(source, R.id.login_way_number_edit, "field 'mEtInputAccoutNum'", EditText.class);
    target.mIvClearAccount = Utils.findRequiredViewAsType(source, R.id.login_way_number_clear, "field 'mIvClearAccount'", ImageView.class);
    target.mVerifyCodePannel = Utils.findRequiredView(source, R.id.input_code_panel, "field 'mVerifyCodePannel'");
    target.mEtInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.login_code_edit, "field 'mEtInputVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendcode, "field 'mTvSendVerifyCode' and method 'sendVerifyCode'");
    target.mTvSendVerifyCode = Utils.castView(view, R.id.sendcode, "field 'mTvSendVerifyCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'loginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", SkinCompatTextView.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    target.mLicence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'mLicence'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LoginWithPhoneActivity target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mTvPhonePrefix = null;
    target.mTvPhonePrefixLine = null;
    target.mEtInputAccoutNum = null;
    target.mIvClearAccount = null;
    target.mVerifyCodePannel = null;
    target.mEtInputVerifyCode = null;
    target.mTvSendVerifyCode = null;
    target.mBtnLogin = null;
    target.mLicence = null;

    // Listeners are removed through the saved view references, because the target's fields were
    // set to null above.
    viewLoginBack.setOnClickListener(null);
    viewLoginBack = null;
    viewPhoneRegion.setOnClickListener(null);
    viewPhoneRegion = null;
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
  }
}
