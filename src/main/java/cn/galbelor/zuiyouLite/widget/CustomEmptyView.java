/*
 * Shows an image with a message for an empty page or a network failure. The show and set methods
 * store the image and text, and they also switch on the full-size layout variant. showContent then
 * checks connectivity and shows either the stored content or a network-error image and text, and
 * makes the view visible. Stored values reach the widgets only through showContent. A
 * skin-dependent color filter goes on the image at construction and again in applySkin.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.base.util.NetworkUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import skin.support.widget.SkinCompatSupportable;

public class CustomEmptyView extends RelativeLayout implements SkinCompatSupportable {

    /**
     * Both texts are resolved once per instance; netErrorText replaces the stored desc on screen
     * whenever showContent finds no network.
     */
    private String netErrorText = StringRes.getString3(R.string.customemptyview_1001);
    private String noDataText = StringRes.getString3(R.string.customemptyview_1002);
    private ImageView emptyImage;
    private TextView infoText;

    private View matchFunView;
    private View halfFunView;
    private View loginView;
    private View rootView;//根布局

    /**
     * Pending image and text; initViews sets them to the no-data picture and text, and they are
     * displayed only by showCustomEmpty.
     */
    private int imageResId;
    private String desc;

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Must follow initViews because the filter needs emptyImage.
        applySkinFilter();
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applySkinFilter();
    }

    public CustomEmptyView(Context context) {
        super(context);
        initViews();
        applySkinFilter();
    }

    private void applySkinFilter() {
        if (skin.support.c_2.b().d()) {
            emptyImage.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_empty));
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty_view, this);
        emptyImage = (ImageView) findViewById(R.id.empty_view_image);
        infoText = (TextView) findViewById(R.id.empty_view_info);
        matchFunView = findViewById(R.id.empty_view_match_fun);
        halfFunView = findViewById(R.id.empty_view_half_fun);
        loginView = findViewById(R.id.empty_view_login);
        rootView = findViewById(R.id.empty_root_view);
        imageResId = R.mipmap.image_no_data;
        desc = noDataText;
    }

    /**
     * @param emptyType 居中的空布局样式
     */
    public void setEmptyViewType(int emptyType) {
        // Both variants are hidden first, so type 0 or 1 leaves exactly one visible and any other
        // value leaves both hidden.
        matchFunView.setVisibility(GONE);
        halfFunView.setVisibility(GONE);
        switch (emptyType) {
            case 0:
                halfFunView.setVisibility(VISIBLE);
                break;
            case 1:
                matchFunView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 通用获取空布局只需要传个参数就好
     * desc 提示文字
     * imageResId 图片
     *  color 背景色
     */
    public void showDescWithBackColor(String desc, int imageResId,int color) {
        this.imageResId = imageResId;
        this.imageResId = R.mipmap.image_no_data;
        this.desc = desc;
        // The background applies immediately, unlike desc, which waits for showContent.
        rootView.setBackgroundColor(color);
        setEmptyViewType(1);
    }

    /**
     *  只需要传入文字与图片 就可以 自适应
     * desc 提示文字
     * imageResId 图片
     */
    public void showDescWithImage(String desc, int imageResId) {
        this.imageResId = imageResId;
        this.desc = desc;
        setEmptyViewType(1);
    }

    public void setDesc(String desc) {
        // Resets the image to the no-data picture and keeps the caller's text.
        this.imageResId = R.mipmap.image_no_data;
        this.desc = desc;
        setEmptyViewType(1);
    }

    public void showNoData() {
        this.imageResId = R.mipmap.image_no_data;
        this.desc = noDataText;
        setEmptyViewType(1);
    }

    public void setEmptyBackColor(int color){
        // findViewById returns null when the inflated layout has no view with that id.
        if(rootView != null){
            rootView.setBackgroundColor(color);
        }
    }

    public void setLoginAction(boolean needShow, OnClickListener onClickListener) {
        if (needShow) {
            loginView.setVisibility(VISIBLE);
            // The listener is attached only when showing; hiding leaves the earlier listener on
            // the gone view.
            loginView.setOnClickListener(onClickListener);
        } else {
            loginView.setVisibility(GONE);
        }
    }

    public void showContent() {
        // Connectivity is checked each time this runs, so a later call after the network returns
        // shows the stored desc again.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            showCustomEmpty();
        } else {
            showNetError();
        }
        setVisibility(VISIBLE);
    }

    private void showNetError() {
        // Uses a fixed image and text and leaves the stored imageResId and desc unchanged.
        emptyImage.setImageResource(R.mipmap.image_net_error);
        infoText.setText(netErrorText);
    }

    private void showCustomEmpty() {
        emptyImage.setImageResource(imageResId);
        infoText.setText(desc);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void applySkin() {
        applySkinFilter();
    }
}
