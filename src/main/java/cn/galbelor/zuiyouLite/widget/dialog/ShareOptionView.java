/*
 * One grid cell with an icon, a label and a selection indicator. Either bind method fills the cell
 * and prepares a translationY animator, and startAnimation plays it, so a bind must come before
 * startAnimation.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class ShareOptionView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;
    private ImageView selectedView;
    private ObjectAnimator animator;

    public ShareOptionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_option_item_view, this);

        iconView = (ImageView) findViewById(R.id.option_icon);
        labelView = (TextView) findViewById(R.id.option_text);
        selectedView = (ImageView) findViewById(R.id.option_selected_imageView);

    }

    /**
     * 静态图片
     */
    public void bindResource(String label, int iconRes, int indexOfList) {
        // Leaves the indicator's visibility as the layout defines it.
        iconView.setImageResource(iconRes);
        //颜色随着皮肤的修改（替换）而修改（替换）
        iconView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        labelView.setText(label);
        // Moves from 300 px below, overshoots to 60 px above, then settles at 0.
        animator = ObjectAnimator.ofFloat(this, "translationY", 300, -60, 0);
        // Longer for later cells so they arrive one after another: index 0 takes 640 ms and index
        // 5 takes 890 ms.
        animator.setDuration(indexOfList * 50 + 640);
    }

    /**
     * 动态图片
     */
    public void bindUri(String label, Uri iconUri, int indexOfList, boolean showIndicator) {
        iconView.setImageURI(iconUri);
        //颜色随着皮肤的修改（替换）而修改（替换）
        iconView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        labelView.setText(label);
        if (showIndicator) {
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.GONE);
        }
        animator = ObjectAnimator.ofFloat(this, "translationY", 300, -60, 0);
        animator.setDuration(indexOfList * 50 + 640);
    }

    public void startAnimation() {
        // Throws NullPointerException if neither bind method has created the animator.
        animator.start();
    }
}
