/*
 * Settings row view that inflates a layout with an icon, title, description and right arrow, and
 * fills them from XML attributes. setDesc writes plain text later, while setState switches the
 * description between a highlighted new-version style and an empty plain one.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

public class SettingItem extends RelativeLayout {

    private AppCompatImageView iconView;
    private AppCompatTextView titleView, descView;
    private View rightArrowView;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_setting, this);
        iconView = (AppCompatImageView) findViewById(R.id.icon);
        titleView = (AppCompatTextView) findViewById(R.id.title);
        descView = (AppCompatTextView) findViewById(R.id.desc);
        rightArrowView = findViewById(R.id.right_arrow);

        // Indices are positions in R.styleable.SettingItem: 1 icon, 2 title, 0 description, 3
        // arrow flag defaulting to true. recycle must come after the last read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
        int iconRes = a.getResourceId(1, 0);
        String title = a.getString(2);
        String desc = a.getString(0);
        boolean showRightArrow = a.getBoolean(3, true);
        a.recycle();
        // A resource id of 0 means no icon, so the icon is removed from the layout.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        // INVISIBLE keeps the arrow's space in the layout, unlike the icon, which uses GONE.
        if (!showRightArrow) {
            rightArrowView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /**
     * With hasNew, shows newVerName in the highlight color with a drawable at its start and 4dp
     * padding. Otherwise it removes the drawable, restores the plain color and clears the text,
     * which also erases anything setDesc wrote.
     */
    public void setState(boolean hasNew, String newVerName) {
        if (hasNew) {
            descView.setTextColor(getResources().getColor(R.color.CO_T10));
            descView.setText(newVerName);
            descView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.crumb_setting_help, 0, 0, 0);
            descView.setCompoundDrawablePadding(DensityUtil.dp2px(4.0F));
        } else {
            descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            descView.setTextColor(getResources().getColor(R.color.CO_T3));
            descView.setText("");
        }
    }
}
