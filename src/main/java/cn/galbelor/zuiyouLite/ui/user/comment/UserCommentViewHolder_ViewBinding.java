/*
 * Butter Knife binding that fills UserCommentViewHolder's view fields from its item view and
 * clears them again. The constructor looks up each id with findRequiredView or
 * findRequiredViewAsType, which fail when a view is missing or of another type, naming the field
 * in the error text. unbind may run only once per binding: it drops its own target reference first
 * and then nulls every field so the holder no longer refers to the views.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommentUpShareView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostContentView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.SoundWavePlayerView;

public class UserCommentViewHolder_ViewBinding implements Unbinder {
    private UserCommentViewHolder target;

    public UserCommentViewHolder_ViewBinding(UserCommentViewHolder target, View source) {
        this.target = target;

        target.parentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_parent, "field 'parentView'", CommentParentView.class);
        target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_images, "field 'multiDrawView'", MultiDraweeView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.member_comment_item_content, "field 'contentView'", PostContentView.class);
        target.upShareView = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_up_share, "field 'upShareView'", CommentUpShareView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_avatar, "field 'avatarView'", AvatarView.class);
        target.memberName = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_name, "field 'memberName'", TextView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.member_Comment_item_ct, "field 'createTime'", TextView.class);
        // funView is bound as a plain View, so no type check is made for it.
        target.funView = Utils.findRequiredView(source, R.id.bottom_fun_view, "field 'funView'");
        target.soundWavePlayerView = Utils.findRequiredViewAsType(source, R.id.soundWavePlayerView, "field 'soundWavePlayerView'", SoundWavePlayerView.class);
    }

    @Override
    public void unbind() {
        UserCommentViewHolder target = this.target;
        // A second unbind throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentView = null;
        target.multiDrawView = null;
        target.contentView = null;
        target.upShareView = null;
        target.avatarView = null;
        target.memberName = null;
        target.createTime = null;
        target.funView = null;
        target.soundWavePlayerView = null;
    }
}
