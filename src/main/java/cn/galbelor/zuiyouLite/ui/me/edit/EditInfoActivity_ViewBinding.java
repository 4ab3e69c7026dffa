/*
 * Connects an EditInfoActivity to its inflated layout. The constructor looks up each required view
 * by id under the source view, casts it and stores it in the activity's fields. On five of those
 * views it also installs a click listener that forwards to the activity's onClick. unbind reverses
 * this by nulling the activity's fields and detaching those listeners, so a binding can be unbound
 * at most once.
 */
package cn.galbelor.zuiyouLite.ui.me.edit;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.toolbar.CommonNavBar;

public class EditInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value marks the binding as already cleared.
     */
    private EditInfoActivity target;

    /**
     * Each of these keeps a clickable view so unbind can remove its listener after the activity's
     * matching field has been nulled.
     */
    private View femaleView;
    private View avatarView;
    private View birthdayView;
    private View maleView;
    private View saveView;

    /**
     * Each lookup fails with the quoted description if the id is absent or the view has another
     * type, so the layout must contain every id used here.
     */
    public EditInfoActivity_ViewBinding(EditInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mNavbar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNavbar'", CommonNavBar.class);
        // A view that needs both a field and a click listener is fetched once as a plain View and
        // then cast for the field; the uncast reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.edit_profile_avatar, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(view, R.id.edit_profile_avatar, "field 'avatar'", AvatarView.class);
        avatarView = view;
        // The debouncing listener drops rapid repeat clicks; every clickable view reports to the
        // same target.onClick, which must tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.birth, "field 'birthday' and method 'onClick'");
        target.birthday = Utils.castView(view, R.id.birth, "field 'birthday'", AppCompatTextView.class);
        birthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", AppCompatEditText.class);
        target.nick_size = Utils.findRequiredViewAsType(source, R.id.nick_size, "field 'nick_size'", AppCompatTextView.class);
        target.mSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mSign'", AppCompatEditText.class);
        target.sign_size = Utils.findRequiredViewAsType(source, R.id.sign_size, "field 'sign_size'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.edit_profile_female, "field 'mFemale' and method 'onClick'");
        target.mFemale = Utils.castView(view, R.id.edit_profile_female, "field 'mFemale'", AppCompatTextView.class);
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_profile_male, "field 'mMale' and method 'onClick'");
        target.mMale = Utils.castView(view, R.id.edit_profile_male, "field 'mMale'", AppCompatTextView.class);
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // rootView is stored as a plain View, without a type check.
        target.rootView = Utils.findRequiredView(source, R.id.edit_profile_root, "field 'rootView'");
        view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
        target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", AppCompatTextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sign_layout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'sign_layout'", LinearLayout.class);
        target.sign_title = Utils.findRequiredViewAsType(source, R.id.sign_title, "field 'sign_title'", AppCompatTextView.class);
        // doneButton is bound as a field only; unlike mSave, it gets no listener here.
        target.doneButton = Utils.findRequiredViewAsType(source, R.id.done, "field 'doneButton'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        EditInfoActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first keeps the binding marked as cleared even if a later step in unbind
        // fails.
        this.target = null;

        target.mNavbar = null;
        target.avatar = null;
        target.birthday = null;
        target.mNick = null;
        target.nick_size = null;
        target.mSign = null;
        target.sign_size = null;
        target.mFemale = null;
        target.mMale = null;
        target.rootView = null;
        target.mSave = null;
        target.sign_layout = null;
        target.sign_title = null;
        target.doneButton = null;

        // Detaching drops the anonymous listeners, which capture the activity, from views that may
        // outlive it.
        avatarView.setOnClickListener(null);
        avatarView = null;
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
        maleView.setOnClickListener(null);
        maleView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
