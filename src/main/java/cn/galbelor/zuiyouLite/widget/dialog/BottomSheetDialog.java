package cn.galbelor.zuiyouLite.widget.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;

import java.util.HashMap;

/**
 * Builds a bottom menu of rows. Builder.addOption creates each row and stores it in optionViews
 * under its insertion index. b() stacks those rows at 56 dp each with 1 px dividers inside
 * contentRoot and makes cancel dismiss the dialog. A row tap either swaps in a sub-menu registered
 * in subMenus under that row's index, with a right_in layout animation, or calls the row's Action1
 * with null and then closes the dialog after a delay or at once, depending on settings.
 */
public class BottomSheetDialog extends com.flyco.dialog.b.a.b {

    private LinearLayout rootLayout;
    private FrameLayout contentRoot;
    private View cancelButton;
    private SparseArray<View> optionViews = new SparseArray<>();
    private LinearLayout optionContainer;

    private HashMap<Integer, LinearLayout> subMenus = new HashMap<>();

    private boolean autoDismiss;
    private int gravity = Gravity.CENTER_VERTICAL;
    private long autoDismissDelay;

    public BottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    public View a() {
        rootLayout = (LinearLayout) LayoutInflater.from(b).inflate(R.layout.layout_common_bottom_sheet, null);
        contentRoot = (FrameLayout) rootLayout.findViewById(R.id.content_root);
        cancelButton = rootLayout.findViewById(R.id.btnCancel);
        return rootLayout;
    }

    @Override
    public void b() {
        optionContainer = new LinearLayout(b);
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        int height = DensityUtil.dipToPx(56.f);
        for (int i = 0; i < optionViews.size(); i++) {
            optionContainer.addView(optionViews.valueAt(i), ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Divider goes only between rows: three options give row, divider, row, divider, row.
            if (i >= optionViews.size()-1) {
                continue;
            }
            View view = new View(b);
            view.setBackgroundColor(ContextCompat.getColor(b, R.color.CL));
            optionContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        contentRoot.addView(optionContainer, -1, -2);

        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void addOption(int resourceId, String title, int color, rx.functions.Action1<Void> listener) {
        LinearLayout layout = new LinearLayout(b);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(gravity);
        // This params object stays shared with the icon, so the margins set just below still apply
        // to the icon; the text gets its own params, and that is why it gets 20 dp left padding
        // when there is no icon.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
        if (resourceId != 0) {
            AppCompatImageView imageView = new AppCompatImageView(b);
            imageView.setImageResource(resourceId);
            layout.addView(imageView, 0, p);
        }
        p.leftMargin = DensityUtil.dipToPx(20.f);
        p.rightMargin = DensityUtil.dipToPx(8.f);

        AppCompatTextView textView = new AppCompatTextView(b);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.f);
        textView.setTextColor(color);
        if (resourceId == 0) {
            textView.setPadding(DensityUtil.dipToPx(20.f), 0, 0, 0);
        }
        layout.addView(textView, -2, -2);

        TypedValue typedValue = new TypedValue();
        b.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        // selectableItemBackground is resolved from the theme so the row shows the theme's press
        // feedback.
        layout.setBackgroundResource(typedValue.resourceId);

        // The key is the count before insertion, giving keys 0, 1, 2 and so on in order, which b()
        // reads back through valueAt.
        int index = optionViews.size();
        optionViews.put(index, layout);
        layout.setOnClickListener(v -> onOptionClick(index, listener, v));
    }

    private void onOptionClick(int index, rx.functions.Action1 listener, View v) {
        // A key mapped to null makes the tap do nothing at all.
        if (subMenus.containsKey(index)) {
            View subMenu = subMenus.get(index);
            if (subMenu == null) {
                return;
            }
            contentRoot.setLayoutAnimation(
                    new LayoutAnimationController(
                            AnimationUtils.loadAnimation(b, R.anim.right_in)
                    )
            );
            // Only the first child is removed before the sub-menu is added.
            View view = contentRoot.getChildAt(0);
            if (view != null) {
                contentRoot.removeView(view);
            }
            contentRoot.addView(subMenu, -1, -2);
        } else {
            listener.call(null);
            // A positive autoDismissDelay takes precedence over autoDismiss.
            if (autoDismissDelay > 0) {
                setDismissDelay(autoDismissDelay);
            } else if (autoDismiss) {
                dismiss();
            }
        }
    }

    public void setDismissDelay(long delay) {
        this.n_3 = delay;
        super.g();
    }


    public static class Builder {
        private BottomSheetDialog impl;

        public Builder(Context context) {
            impl = new BottomSheetDialog(context);
        }

        public Builder addOption(int resId, String title, rx.functions.Action1<Void> listener) {
            // Every option added through Builder uses the CO_T1 color, resolved from the
            // application context.
            impl.addOption(resId, title, ContextCompat.getColor(AppController.getAppContext(), R.color.CO_T1), listener);
            return this;
        }

        public Builder setAutoDismissDelay(long autoDismissDelay) {
            impl.autoDismissDelay = autoDismissDelay;
            return this;
        }

        public void show() {
            impl.show();
        }
    }
}
