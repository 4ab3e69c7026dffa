/*
 * Shows a comment's like icon and formatted like count and lets the user like it. After inflation,
 * bind supplies the activity, source, comment and post id that the click path needs. A tap on the
 * up area runs a login check, then praise hands the comment to CommentLikeManager, and its
 * callback redraws the count and icon from the comment's liked and likeCount fields. Taps and long
 * presses are also forwarded to an optional UpShareClickListener, and setForbidRequest sets a flag
 * that is passed straight into each toggle.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.CountFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentLikeManager;

public class CommentUpShareView extends LinearLayout {
    private UpShareClickListener upShareClickListener;
    private ImageView upAnimIcon;
    private TextView upText;
    private boolean upEnabled;
    private CommentBean comment;
    private String source;
    private boolean shareEnabled;
    /**
     * Gates the tap handler on the up area; initFlags sets it true.
     */
    private boolean clickEnabled;
    private boolean forbidRequest;
    private String postId;
    private FragmentActivity activity;

    public CommentUpShareView(Context context) {
        super(context);
        initView();
    }

    public CommentUpShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentUpShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor ends here, and inflation comes first so that bindViews and
     * setClickListeners can find the child views by id.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_up_share, this);
        initFlags();
        bindViews();
        setClickListeners();
    }

    private void initFlags() {
        upEnabled = true;
        shareEnabled = true;
        clickEnabled = true;
    }

    private void bindViews() {
        upAnimIcon = findViewById(R.id.up_share_anim_up);
        upText = findViewById(R.id.up_share_text_up);
    }

    /**
     * Calling this again replaces the earlier listeners, because each view holds only one click
     * listener and one long-click listener.
     */
    public void setClickListeners() {
        findViewById(R.id.up_click_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickEnabled) return;
                // Have a login first
                if (LoginGuard.checkLogin(activity, source, 112)) {
                    praise();
                }

                if (upShareClickListener != null) {
                    upShareClickListener.onUpClick(1);
                }
            }
        });

        findViewById(R.id.up_click_view).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press returns false, so the event is not consumed.
                boolean handle = false;
                if (upShareClickListener != null) {
                    handle = upShareClickListener.onUpLongClick(v);
                }

                return handle;
            }
        });

        // The whole layout forwards long presses the same way, so a press outside the up area also
        // reaches onUpLongClick.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean handle = false;
                if (upShareClickListener != null) {
                    handle = upShareClickListener.onUpLongClick(v);
                }

                return handle;
            }
        });
    }

    private void praise() {
        if (upAnimIcon != null) {
            // Before toggling, the icon is set from the current flag: liked == 1 gives status 2,
            // the pressed icon, and anything else, including a null comment, gives status 1.
            int status = comment != null && comment.liked == 1 ? 2 : 1;
            upAnimIcon.setImageResource(getIconRes(status));
        }

        // forbidRequest is passed through unchanged, and the callback re-reads comment afterwards,
        // so the redraw shows whatever liked and likeCount hold at that point.
        CommentLikeManager.getInstance().toggleLike(comment, postId, new CommentLikeManager.LikeCallback() {
            @Override
            public void onDone() {
                // comment can still be null here because praise never checks it, so the redraw is
                // skipped.
                if (comment == null) return;
                refreshCount();
                refreshIcon();
            }
        }, forbidRequest);
    }

    /**
     * Must run before the first tap, because the click path reads activity, source, comment and
     * postId from these fields.
     */
    public void bind(FragmentActivity activity, String source, CommentBean comment, String postId) {
        this.activity = activity;
        this.comment = comment;
        this.source = source;
        this.postId = postId;
        refreshIcon();
        refreshCount();
    }

    private void refreshIcon() {
        if (upAnimIcon != null) {
            upAnimIcon.setImageResource(comment != null && comment.liked == 1 ? getIconRes(2) : getIconRes(1));
        }
    }

    private void refreshCount() {
        // Leaves the text as it was when no comment is bound.
        if (comment == null) return;
        upText.setText(CountFormatter.format(comment.likeCount));
    }

    public void setForbidRequest(boolean forbidRequest) {
        this.forbidRequest = forbidRequest;
    }

    public void setUpShareClickListener(UpShareClickListener upShareClickListener) {
        this.upShareClickListener = upShareClickListener;
    }

    /**
     * Status 1 maps to the normal icon and 2 to the pressed one, and any other value falls back to
     * normal.
     */
    private int getIconRes(int status) {
        int RES_ICON_COMMENT_UP = R.mipmap.icon_up_comment_normal;
        switch (status) {
            case 1:
                RES_ICON_COMMENT_UP = R.mipmap.icon_up_comment_normal;
                break;

            case 2:
                RES_ICON_COMMENT_UP = R.mipmap.icon_up_comment_press;
                break;
        }
        return RES_ICON_COMMENT_UP;
    }

    public interface UpShareClickListener {
        //type: 1 up
        void onUpClick(int type);

        boolean onUpLongClick(View v);
    }
}
