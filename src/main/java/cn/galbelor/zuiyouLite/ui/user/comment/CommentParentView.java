/*
 * Displays a compact preview of a parent post inside a comment row: its first image, its text and
 * the author's nickname. setCommentParentValue hides the whole view when there is no post or when
 * the post has no images, no text and no audio, and otherwise shows or hides each child on its
 * own. All three constructors inflate the same layout into this view, so the child fields are set
 * before any value is applied.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class CommentParentView extends LinearLayout {

    private TextView contentView;
    private TextView usernameView;
    private WebImageView image;
    private View imageContainer;

    public CommentParentView(Context context) {
        super(context);
        initView();
    }

    public CommentParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_parent, this);
        contentView = (TextView)findViewById(R.id.comment_parent_content);
        usernameView = (TextView)findViewById(R.id.comment_parent_username);
        image = (WebImageView)findViewById(R.id.comment_parent_image);
        imageContainer = findViewById(R.id.comment_parent_image_ll);
        applySkinForeground();
    }

    private void applySkinForeground(){
        // The skin overlay is applied only when the image container is a FrameLayout; any other
        // container type gets none.
        if (imageContainer instanceof FrameLayout){
            ((FrameLayout) imageContainer).setForeground(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.layer_cover_skin_model));
        }
    }

    public void setCommentParentValue(PostDataBean post){
        if (null == post){
            setVisibility(GONE);
            return;
        }
        // A post with only audio still makes the view visible; it then shows no image and the
        // content text as given, which may be empty.
        if ((null != post.images && !post.images.isEmpty())
                || !TextUtils.isEmpty(post.content)
                || null != post.audioBean){
            setVisibility(VISIBLE);
            if (null != post.images && !post.images.isEmpty()){
                imageContainer.setVisibility(VISIBLE);
                // Only the first image is previewed; a post with three images shows images.get(0).
                image.setWebImage(ImageUrls.buildUrl(post.images.get(0).id, false));
            }else{
                imageContainer.setVisibility(GONE);
            }
            contentView.setText(post.content);
            // The nickname is hidden rather than left blank when the member or the nickname is
            // missing.
            if (null != post.member && !TextUtils.isEmpty(post.member.nickName)){
                usernameView.setText(post.member.nickName);
                usernameView.setVisibility(VISIBLE);
            }else{
                usernameView.setVisibility(GONE);
            }
        }else{
            setVisibility(GONE);
        }
    }
}
