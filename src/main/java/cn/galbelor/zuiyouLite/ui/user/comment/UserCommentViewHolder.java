/*
 * Binds one entry of a user's comment list: author, like and share bar, text, parent post, image
 * grid and voice clip. bind runs each part in turn and then stores the click handler that opens
 * the comment's post. Tapping the row, the text, the parent view or an empty spot in the image
 * grid all lead to openPost. Long presses on the parts go to one shared long-click listener when
 * one is set.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommentUpShareView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostContentView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.SoundWavePlayerView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class UserCommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatarView)
    AvatarView avatarView;
    @BindView(R.id.memberName)
    TextView memberName;
    @BindView(R.id.createTime)
    TextView createTime;
    @BindView(R.id.upShareView)
    CommentUpShareView upShareView;
    @BindView(R.id.contentView)
    PostContentView contentView;
    @BindView(R.id.parentView)
    CommentParentView parentView;
    @BindView(R.id.multiDrawView)
    MultiDraweeView multiDrawView;
    @BindView(R.id.soundWavePlayerView)
    SoundWavePlayerView soundWavePlayerView;
    @BindView(R.id.funView)
    View funView;

    private Activity activity;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;


    public UserCommentViewHolder(View itemView, Activity activity) {
        super(itemView);
        // Kept for opening profiles and for the up-share view, which needs it as a
        // FragmentActivity.
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns early on a missing comment, leaving the previous binding in place. isPreseting hides
     * funView.
     */
    public void bind(final CommentListJson.ComposeComment composeComment, boolean isPreseting) {
        if (composeComment == null || composeComment.comment == null) return;
        // 资料
        bindUserInfo(composeComment.comment);
        //点赞 分享
        bindUpShare(composeComment.comment);
        //内容
        bindContent(composeComment);
        //父评论
        bindParent(composeComment);
        //图片
        bindImages(composeComment.comment);
        //语音
        bindAudio(composeComment.comment);

        // Stored in a field because the image grid's empty-tap callback reads it later, so bind
        // must have run before any tap on the grid.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCommentViewHolder.this.openPost(composeComment);
            }
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCommentViewHolder.this.clickListener.onClick(view);
            }
        });

        funView.setVisibility(isPreseting ? View.GONE : View.VISIBLE);
    }

    private void bindUserInfo(final CommentBean comment) {
        avatarView.setAvatarById(comment.avatarId);
        memberName.setText(comment.nickName);
        // The time is in seconds, so it is scaled to milliseconds for formatting; a zero time
        // hides the field.
        createTime.setVisibility((comment.createTime == 0) ? View.GONE : View.VISIBLE);
        createTime.setText(TimeUtil.formatTime(comment.createTime * 1000L));

        // Long presses are passed to the shared listener if present and are always consumed, so
        // the view's own click does not fire.
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserCommentViewHolder.this.longClickListener != null) {
                    UserCommentViewHolder.this.longClickListener.onLongClick(v);
                }
                return true;
            }
        });
        avatarView.setOnClickListener(view -> onAvatarClick(comment, view));

        memberName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserCommentViewHolder.this.longClickListener != null) {
                    UserCommentViewHolder.this.longClickListener.onLongClick(v);
                }
                return true;
            }
        });
        memberName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberProfileActivity.open(activity, comment.mid);
            }
        });
    }

    private void onAvatarClick(CommentBean comment, View v) {
        MemberProfileActivity.open(activity, comment.mid);
    }

    private void bindUpShare(final CommentBean comment) {
        // The activity is cast to FragmentActivity, so this holder needs one.
        upShareView.bind((FragmentActivity) activity, "member_detail", comment, "user");
        upShareView.setUpShareClickListener(new CommentUpShareView.UpShareClickListener() {
            @Override
            public void onUpClick(int likeCount) {
            }

            @Override
            public boolean onUpLongClick(View v) {
                if (UserCommentViewHolder.this.longClickListener != null) {
                    return UserCommentViewHolder.this.longClickListener.onLongClick(v);
                }
                return false;
            }
        });
        upShareView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the other long-press handlers, this one reports the listener's own
                // result, and false when there is none.
                return UserCommentViewHolder.this.longClickListener != null
                        && UserCommentViewHolder.this.longClickListener.onLongClick(v);
            }
        });
    }

    private void bindContent(final CommentListJson.ComposeComment composeComment) {
        if (TextUtils.isEmpty(composeComment.comment.reviewContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            PostContentView.RichSegment segment = null;
            String content = composeComment.comment.reviewContent;
            // A reply prefix and a blue segment for the replied-to member are added only when
            // there is a parent comment and a source name. The segment opens that member's
            // profile.
            if (composeComment.parentComment != null && !TextUtils.isEmpty(composeComment.comment.sourceName)) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MemberProfileActivity.open(itemView.getContext(), composeComment.comment.sourceMemberId);
                    }
                };
                segment = new PostContentView.RichSegment(2, composeComment.comment.sourceName, SkinCompatResources.getInstance().getColor(R.color.CO_T_BLUE), clickListener);
                content = itemView.getContext().getString(R.string.comment_item_reply) + content;
            }
            contentView.setContent(content, true, 8, new PostContentView.ContentClickListener() {
                @Override
                public void onContentLongPress() {
                    if (UserCommentViewHolder.this.longClickListener != null) {
                        UserCommentViewHolder.this.longClickListener.onLongClick(contentView);
                    }
                }

                @Override
                public void onContentClick() {
                    UserCommentViewHolder.this.openPost(composeComment);
                }
            }, segment);
        }
    }

    private void bindParent(final CommentListJson.ComposeComment composeComment) {
        // Shows the post the comment belongs to; a tap opens that post through openPost.
        parentView.setCommentParentValue(composeComment.post);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCommentViewHolder.this.openPost(composeComment);
            }
        });
        parentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserCommentViewHolder.this.longClickListener != null) {
                    UserCommentViewHolder.this.longClickListener.onLongClick(v);
                }
                return true;
            }
        });
    }

    private void bindImages(final CommentBean comment) {
        // The grid is hidden when there are no images and no listeners are set.
        if (comment == null || comment.serverImages == null || comment.serverImages.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);

            return;
        }
        final List<ServerImageBean> images = comment.serverImages;
        // Video items get their video data from commentVideos, keyed by the image id as a string.
        for (ServerImageBean imageItem : images) {
            if (imageItem.imageIsVideo() && comment.commentVideos != null) {
                imageItem.videoBean = comment.commentVideos.get("" + imageItem.id);
            }
        }

        multiDrawView.setVisibility(View.VISIBLE);
        List<String> uris = new ArrayList<>(images.size());
        for (ServerImageBean imageItem : images) {
            uris.add(ImageUrls.create(imageItem.id, imageItem, 0).getUrl());
        }
        // The grid builds its own URLs from the beans, so the URI list above is not passed to it.
        multiDrawView.setImageValues(images);
        multiDrawView.setOnItemClickListener(new MultiDraweeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Rect bounds) {
                // Each cell's bounds are local to the grid and are shifted by the grid's on-screen
                // position. A cell at (102, 0, 198, 96) in a grid whose visible rect starts at
                // (40, 500) becomes (142, 500, 238, 596).
                Rect listViewRect = new Rect();
                multiDrawView.getGlobalVisibleRect(listViewRect);
                List<ImageViewInfo> imgViewInfos = new ArrayList<>();
                int y1 = listViewRect.top;
                for (int i = 0; i < images.size(); i++) {
                    Rect rect = multiDrawView.getItemBounds(i);
                    Rect temp = new Rect(rect);
                    temp.top = temp.top + y1;
                    temp.bottom = temp.bottom + y1;
                    temp.left = temp.left + listViewRect.left;
                    temp.right = temp.right + listViewRect.left;
                    ImageViewInfo info = new ImageViewInfo(images.get(i), temp, "review");
                    info.setReviewId(comment.commentId);
                    info.setPostId(comment.postId);
                    info.setOwnerType(2);
                    imgViewInfos.add(info);
                }
                // The preview opens at the tapped position and is told whether that image is a gif
                // or gif-mp4; the view's context is cast to AppCompatActivity.
                boolean isGifOrGifMp4 = comment.serverImages.get(position).imageIsGif() || comment.serverImages.get(position).imageIsGifMp4();
                GPreviewBuilder.from((AppCompatActivity) multiDrawView.getContext())
                        .setData(imgViewInfos)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start(
                                comment.serverImages.get(position).id,
                                comment.postId,
                                comment.commentId,
                                0L,
                                comment.serverImages.size(),
                                "userprofile",
                                "review",
                                isGifOrGifMp4
                        );
            }

            @Override
            public void onItemLongClick() {
                if (UserCommentViewHolder.this.longClickListener != null) {
                    UserCommentViewHolder.this.longClickListener.onLongClick(multiDrawView);
                }
            }
        });
        multiDrawView.setOnEmptyClickListener(new MultiDraweeView.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                UserCommentViewHolder.this.clickListener.onClick(multiDrawView);
            }
        });
    }

    private void bindAudio(final CommentBean comment) {
        // Hidden first so a recycled holder does not keep the previous comment's audio; shown only
        // with a non-empty URL and a non-zero duration.
        soundWavePlayerView.setVisibility(View.GONE);
        if (comment == null || comment.audio == null || comment.audio.url == null || TextUtils.isEmpty(comment.audio.url) || comment.audio.dur == 0) {
            return;
        }
        soundWavePlayerView.setVisibility(View.VISIBLE);
        soundWavePlayerView.setOnSoundWavePlayerViewListener(new SoundWavePlayerView.PlayTypeProvider() {
            @Override
            public int getSource() {
                // The player reads the holder's current adapter position each time it asks, not
                // the position at bind time.
                return getAdapterPosition();
            }
        });
        soundWavePlayerView.bindAudio(comment.commentId, comment.audio);
    }

    private void openPost(final CommentListJson.ComposeComment composeComment) {
        // A missing composite or a post with delFlag 1 shows a deleted-post toast; when the post
        // is null, nothing opens.
        if (null == composeComment || (null != composeComment.post && composeComment.post.delFlag == 1)) {
            ToastUtil.show(itemView.getContext().getString(R.string.comment_item_delete_tip));
            return;
        }
        if (null != composeComment.post) {
            ActivitySlideDetail.startDetail(itemView.getContext(), composeComment.post, composeComment.post.postId, null);
        }
    }
}
