/*
 * Settings row that inflates an icon, a title and a switch into itself, then configures the icon
 * and title from XML attributes. Owners reach the switch through getSwitch to read or set its
 * state and attach listeners.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.galbelor.zuiyouLite.R;

public class SwitchSettingItem extends RelativeLayout {

    private AppCompatImageView iconView;

    private AppCompatTextView titleView;

    private SwitchCompat switcher;


    public SwitchSettingItem(Context context) {
        this(context, null);
    }

    public SwitchSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.item_switch_setting, this);

        iconView = (AppCompatImageView) findViewById(R.id.icon);
        titleView = (AppCompatTextView) findViewById(R.id.title);
        switcher = (SwitchCompat) findViewById(R.id.switcher);

        // Attributes are read by index in the order of the SwitchSettingItem styleable: 0 is the
        // icon resource and 1 is the title. The array is recycled right after reading.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchSettingItem);

        int icon = typedArray.getResourceId(0, 0);
        String title = typedArray.getString(1);
        typedArray.recycle();

        // A missing icon (resource id 0) hides the icon view with GONE so it takes no space.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // An empty or absent title leaves whatever text the row layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

    public SwitchCompat getSwitch() {
        return switcher;
    }
}
