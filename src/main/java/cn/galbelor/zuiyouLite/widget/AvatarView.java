/*
 * Wraps an inflated WebImageView that shows a user's avatar, with the default avatar image as both
 * the placeholder and the failure image, center-cropped.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.image.WebImageFactory;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class AvatarView extends FrameLayout {
    private WebImageView avatar;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context content, AttributeSet attrs, int defStyle) {
        super(content, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_avatar_view, this);
        // The inflated layout must contain avatar_view_avatar as a WebImageView, or the cast and
        // the hierarchy calls below fail.
        avatar = (WebImageView) findViewById(R.id.avatar_view_avatar);
        avatar.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        avatar.getHierarchy().setFailureImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * 加载头像
     *
     * @param memberId 用户id
     */
    public void setAvatarById(long memberId) {
        // An id of 0 is ignored and the current image, placeholder included, stays as it is; any
        // other id gets its image source from WebImageFactory.avatar.
        if (null != avatar && memberId != 0) {
            avatar.setWebImage(WebImageFactory.avatar(memberId));
        }
    }

    public WebImageView getAvatar() {
        return avatar;
    }
}
