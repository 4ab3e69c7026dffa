/*
 * Row holder for a single comment: bind copies a CommentBean onto the avatar, name, text, badge,
 * time, like and delete views and wires handlers that capture that bean. Reply taps and the
 * long-press reply action post a CommentSelectEvent on the default EventBus. The long-press menu
 * offers delete for the user's own comments and a report submenu for others. Deleting passes a
 * confirmation dialog and then calls SubCommentsModel, reports go to PostUtils.report, and like
 * taps go through CommentLikeManager, whose callback reruns bindLikes to refresh the like views.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.holder;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.galbelor.base.util.CountFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentItem;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.SubCommentsModel;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.CommentSelectEvent;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentLikeManager;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.PostUtils;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.ActionPopupWindow;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;

public class CommentViewHolder extends BaseCommentViewHolder {

    AvatarView avatarView;
    ImageView godIcon;
    TextView commentText;
    TextView nameView;
    TextView timeView;
    TextView likesView;
    ImageView likeIcon;
    TextView replyView;
    TextView deleteView;

    /**
     * Returns null when activity is null, so callers must handle a missing holder; otherwise the
     * row is inflated without attaching it to parent, because RecyclerView attaches it itself.
     */
    public static CommentViewHolder create(Activity activity, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_commentsofpost_item, parent, false);
            viewHolder = new CommentViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Each child view is looked up once here, so bind, which runs on every recycle, only sets
     * values.
     */
    CommentViewHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.avatar_view);
        godIcon = itemView.findViewById(R.id.god_icon);
        commentText = itemView.findViewById(R.id.user_comment);
        nameView = itemView.findViewById(R.id.user_name);
        timeView = itemView.findViewById(R.id.comment_time);
        likesView = itemView.findViewById(R.id.comment_likes);
        likeIcon = itemView.findViewById(R.id.like_comment);
        replyView = itemView.findViewById(R.id.replay);
        deleteView = itemView.findViewById(R.id.delete);
    }

    @Override
    public void bind(CommentItem data) {
        // With no item or no comment, bind returns at once and the views keep whatever the
        // previous binding showed.
        if (data == null || data.getComment() == null) return;
        final CommentBean commentBean = data.getComment();
        avatarView.setAvatarById(commentBean.avatarId);
        nameView.setText(commentBean.nickName);
        commentText.setText(commentBean.reviewContent);
        godIcon.setVisibility(commentBean.isGodComment() ? View.VISIBLE : View.GONE);

        bindLikes(commentBean);

        // Listeners are replaced on each bind so the lambdas capture the bean shown now, not the
        // one from before recycling.
        avatarView.setOnClickListener(v -> onAvatarClick(commentBean, v));
        nameView.setOnClickListener(v -> onNameClick(commentBean, v));

        // Hiding first keeps a recycled row from showing an earlier comment's time. The view
        // reappears only for a nonzero createTime, which is multiplied by 1000 before formatting,
        // e.g. 1700 becomes 1700000.
        timeView.setVisibility(View.GONE);
        if (commentBean.createTime != 0) {
            String timeStr = commentBean.createTime == 0 ? "" : TimeUtil.formatTime(commentBean.createTime * 1000);
            timeView.setText(timeStr);
            timeView.setVisibility(View.VISIBLE);
        }

        replyView.setOnClickListener(v -> onReplyClick(commentBean, v));

        // The delete button is visible only for the user's own comments, but its listener is set
        // in both cases.
        deleteView.setVisibility(commentBean.isMyComment() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(v -> onDeleteClick(commentBean, v));

        itemView.setOnLongClickListener(v -> onLongPress(commentBean, v));
    }

    /**
     * Avatar and name taps both open the profile for the author's mid, using the row's context.
     */
    private void onAvatarClick(CommentBean comment, View v) {
        MemberProfileActivity.open(itemView.getContext(), comment.mid);
    }

    private void onNameClick(CommentBean comment, View v) {
        MemberProfileActivity.open(itemView.getContext(), comment.mid);
    }

    /**
     * Static because it needs nothing from the holder; the CommentSelectEvent subscriber decides
     * how to start the reply.
     */
    private static void onReplyClick(final CommentBean comment, View v) {
        EventBus.getDefault().post(new CommentSelectEvent(comment));
    }

    private void onDeleteClick(final CommentBean comment, View v) {
        showDeleteDialog(comment);
    }

    /**
     * A new popup is built on each press and anchored at the row. Reply is always the first
     * action, followed by delete for own comments or report for others. Returning true consumes
     * the long press.
     */
    private boolean onLongPress(final CommentBean comment, View v) {
        ActionPopupWindow.Builder builder = new ActionPopupWindow.Builder(itemView.getContext())
                .addAction(R.drawable.ic_comment_long_press_reply,
                        StringRes.getString(R.string.comment_operation_reply), view -> onReplyMenuClick(comment, view));
        if (comment.isMyComment()) {
            builder.addAction(R.drawable.ic_comment_long_press_delete,
                    StringRes.getString(R.string.comment_operation_delete), view -> onDeleteMenuClick(comment, view));
        } else {
            builder.addAction(R.drawable.ic_comment_long_press_report,
                    StringRes.getString(R.string.comment_operation_report), view -> onReportMenuClick(comment, view));
        }
        ActionPopupWindow actionPopupWindow = builder.build();
        actionPopupWindow.showAt(itemView);
        return true;
    }

    private static void onReplyMenuClick(final CommentBean comment, View v) {
        // The Handler binds to the looper of the thread handling the menu click, so the event is
        // posted on that thread 100 ms later rather than inside the click.
        Handler handler = new Handler();
        handler.postDelayed(() -> postReplyEvent(comment), 100L);
    }

    private static void postReplyEvent(CommentBean comment) {
        EventBus.getDefault().post(new CommentSelectEvent(comment));
    }

    private void onDeleteMenuClick(final CommentBean comment, View v) {
        showDeleteDialog(comment);
    }

    private void onReportMenuClick(final CommentBean comment, View v) {
        showReportDialog(comment);
    }

    /**
     * Uses deleteView's context even when opened from the long-press menu. Confirm goes to
     * deleteComment; the cancel button gets no listener.
     */
    private void showDeleteDialog(final CommentBean comment) {
        new ContentDialog.Builder(deleteView.getContext(),
                StringRes.getString(R.string.common_str_1002),
                StringRes.getString(R.string.commentoperator_1002))
                .setConfirmButton(StringRes.getString(R.string.common_str_1065), v -> deleteComment(comment, v))
                .setCancelButton(StringRes.getString(R.string.common_str_1089), null)
                .show();
    }

    /**
     * The delete goes through a model from SubCommentsModel.create(); this method changes no view
     * itself.
     */
    private static void deleteComment(CommentBean comment, View v) {
        SubCommentsModel contentModel = SubCommentsModel.create();
        contentModel.deleteComment(comment);
    }

    /**
     * A second popup at the row lists three reasons. Each passes a fixed type code (1, 2 or 3)
     * together with the matching localized reason text.
     */
    private void showReportDialog(final CommentBean comment) {
        new ActionPopupWindow.Builder(itemView.getContext())
                .addAction(R.drawable.ic_comment_report_reason_garbage,
                        StringRes.getString(R.string.comment_report_reason_garbage), v -> reportGarbage(comment, v))
                .addAction(R.drawable.ic_comment_report_reason_attack,
                        StringRes.getString(R.string.comment_report_reason_attack), v -> reportAttack(comment, v))
                .addAction(R.drawable.ic_comment_report_reason_other,
                        StringRes.getString(R.string.comment_report_reason_other), v -> reportOther(comment, v))
                .build()
                .showAt(itemView);
    }

    private void reportGarbage(CommentBean comment, View v) {
        submitReport(comment, 1, StringRes.getString(R.string.comment_report_reason_garbage));
    }

    private void reportAttack(CommentBean comment, View v) {
        submitReport(comment, 2, StringRes.getString(R.string.comment_report_reason_attack));
    }

    private void reportOther(CommentBean comment, View v) {
        submitReport(comment, 3, StringRes.getString(R.string.comment_report_reason_other));
    }

    /**
     * The report is keyed by the comment's postId and commentId.
     */
    private void submitReport(CommentBean comment, int type, String content) {
        PostUtils.report(comment.postId, comment.commentId, type, content);
    }

    /**
     * A liked value of exactly 1 selects the icon, colors the count CO_T17 and routes the next tap
     * to onUnlikeClick. Any other value shows the unliked state with CO_T13 and routes the tap to
     * onLikeClick.
     */
    void bindLikes(final CommentBean commentBean) {
        if (commentBean.liked == 1) {
            likeIcon.setSelected(true);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnlikeClick(commentBean);
                }
            });
            likesView.setTextColor(likesView.getResources().getColor(R.color.CO_T17));
        } else {
            likeIcon.setSelected(false);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick(commentBean);
                }
            });
            likesView.setTextColor(likesView.getResources().getColor(R.color.CO_T13));
        }
        // The count shows only when positive and is formatted by CountFormatter; zero or a
        // negative value hides it.
        if (commentBean.likeCount > 0) {
            likesView.setVisibility(View.VISIBLE);
            likesView.setText(CountFormatter.format(commentBean.likeCount));
        } else {
            likesView.setVisibility(View.GONE);
        }
    }

    /**
     * The manager gets the bean and the "postdetail" tag. Its callback reruns bindLikes so the
     * icon, color and count reflect whatever the manager left on the bean.
     */
    private void onLikeClick(final CommentBean comment) {
        CommentLikeManager.getInstance().like(comment, "postdetail", () -> bindLikes(comment));
    }

    /**
     * Uses the same manager call and callback as onLikeClick; bindLikes then redraws from the
     * bean's updated liked value.
     */
    private void onUnlikeClick(final CommentBean comment) {
        CommentLikeManager.getInstance().like(comment, "postdetail", () -> bindLikes(comment));
    }
}
