/*
 * A reusable toolbar with left and right icons, a left or middle title and an optional right text,
 * all inflated from one layout. setToolbar, or the shorter setTitle, fills the title, right text
 * and icons in one call. A color of 0 means the skin's default, and an icon resource of 0 hides
 * that icon. Clicks on the two icons, the right text and the feedback icon reach one
 * ToolbarClickListener as type codes 1 to 4, and right-text clicks count only when setRightText
 * last enabled them.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import skin.support.content.res.SkinCompatResources;

public class CommonToolbar extends LinearLayout implements View.OnClickListener {

    /**
     * These three colors are read from SkinCompatResources once per instance at construction, so
     * they keep those values for the toolbar's lifetime.
     */
    private final int defaultTitleColor = SkinCompatResources.getInstance().getColor(R.color.common_tool_default_title_color);
    private final int defaultFunColor = SkinCompatResources.getInstance().getColor(R.color.common_tool_default_fun_color);
    private final int clickableColor = SkinCompatResources.getInstance().getColor(R.color.common_tool_clickable_color);

    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView middleTitle, leftTitle;
    private TextView rightText;
    private ImageView feedbackIcon, dotIcon;
    private boolean rightTextClickable;
    private ToolbarClickListener clickListener;

    public CommonToolbar(Context context) {
        super(context);
        initViews();
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_detail_toolbar, this);

        rightIcon = findViewById(R.id.toolbar_icon_right);
        leftIcon = findViewById(R.id.toolbar_icon_left);
        middleTitle = findViewById(R.id.toolbar_title_middle);
        leftTitle = findViewById(R.id.toolbar_title_left);
        rightText = findViewById(R.id.toolbar_text_right);
        feedbackIcon = findViewById(R.id.nav_feedback);
        dotIcon = findViewById(R.id.nav_dot);

        // dotIcon gets no listener, so only these four views produce click types.
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        feedbackIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped.
        if (clickListener == null) return;
        switch (v.getId()) {
            case R.id.toolbar_icon_right:
                clickListener.onClick(2);
                break;

            case R.id.toolbar_icon_left:
                clickListener.onClick(1);
                break;

            case R.id.toolbar_text_right:
                // A right-text tap is ignored unless the last non-empty setRightText call passed
                // clickable as true.
                if (!rightTextClickable) return;
                clickListener.onClick(3);
                break;

            case R.id.nav_feedback:
                clickListener.onClick(4);
                break;
        }
    }

    public void setTitle(String title, int leftIcon, int rightIcon) {
        // Puts the title in the middle in the default color with no right text; for example,
        // setTitle(title, arrowRes, 0) shows the left arrow and hides the right icon.
        setToolbar(title, defaultTitleColor, 0, null, 0, leftIcon, rightIcon);
    }

    public void setToolbar(String middle, int middleColor, int position, String right, int rightColor, int leftIcon, int rightIcon) {
        setTitleText(middle, middleColor, position);
        // setToolbar always leaves the right text non-clickable, so call setRightText afterwards
        // to enable its clicks.
        setRightText(right, rightColor, false);
        setIcons(leftIcon, rightIcon);
    }

    private void setTitleText(String title, int color, int position) {
        // A position of -1 uses the left title, while 0 and any other value use the middle one.
        // The title view that is not chosen keeps its current visibility and text.
        TextView target = middleTitle;
        switch (position) {
            case -1:
                target = leftTitle;
                break;
            case 0:
                target = middleTitle;
                break;
        }
        // An empty or null title hides the chosen view and leaves its color and text unchanged.
        if (TextUtils.isEmpty(title)) {
            target.setVisibility(GONE);
            return;
        }
        target.setVisibility(VISIBLE);
        target.setTextColor(color == 0 ? defaultTitleColor : color);
        target.setText(title);
    }

    private void setIcons(int leftIcon, int rightIcon) {
        // A resource id of 0 hides the icon, and any other id is shown as given.
        if (leftIcon == 0) this.leftIcon.setVisibility(GONE);
        else {
            this.leftIcon.setVisibility(VISIBLE);
            this.leftIcon.setImageResource(leftIcon);
        }

        if (rightIcon == 0) this.rightIcon.setVisibility(GONE);
        else {
            this.rightIcon.setVisibility(VISIBLE);
            this.rightIcon.setImageResource(rightIcon);
        }
    }

    public void setRightText(String text, int color, boolean clickable) {
        // Empty text returns before rightTextClickable is set, so the previous clickable flag
        // stays in place.
        if (TextUtils.isEmpty(text)) {
            rightText.setVisibility(GONE);
            return;
        }

        rightText.setVisibility(VISIBLE);
        rightText.setTextColor(color == 0 ? defaultFunColor : color);
        rightText.setText(text);
        this.rightTextClickable = clickable;
    }

    public void setToolbarClickListener(ToolbarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ToolbarClickListener {
        /**
         * left: 1
         * right: 2
         * textRight: 3
         * feedback: 4
         * */
        void onClick(int type);
    }
}
