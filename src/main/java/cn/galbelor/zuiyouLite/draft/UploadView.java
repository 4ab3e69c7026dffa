/*
 * Floating upload panel that lists drafts as DraftItem rows, with a button that folds the list
 * into a badge. When folded, the badge shows the pending count, or a retry icon when nothing is
 * pending. As a LifecycleObserver, the panel reloads drafts from DraftManager on resume and hides
 * itself on pause. The static folded flag decides whether a resume opens the list or only the
 * button. showState records the current mode in state, and refreshFoldNumber ignores non-click
 * updates while the list is open. pendingCount is rebuilt by refreshList and then adjusted by each
 * row's cancel, failure and retry callbacks.
 */
package cn.galbelor.zuiyouLite.draft;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.model.Draft;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.util.List;

public class UploadView extends RelativeLayout implements LifecycleObserver {

    /**
     * Static, so it is shared by every UploadView and survives view recreation; within this class
     * only hideIfAllDone writes it, always setting it to true.
     */
    public static boolean folded;
    List<Draft> drafts;

    /**
     * Holds the last mode passed to showState, using the same 0 to 3 codes.
     */
    private int state;

    @BindView(R.id.upload_fold)
    ImageView uploadFold;
    @BindView(R.id.upload_layout)
    View uploadLayout;
    @BindView(R.id.upload_list_layout)
    LinearLayout uploadListLayout;
    @BindView(R.id.upload_fold_number)
    TextView uploadFoldNumber;

    public UploadView(Context context) {
        this(context, null);
    }

    public UploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void tryOpenUploadView() {
        drafts = DraftManager.getInstance().getDrafts();
        if (drafts == null || drafts.isEmpty()) {
            showState(0);
            return;
        }

        if (folded) {
            showState(1);
            uploadListLayout.setVisibility(GONE);
        } else {
            showState(2);
            uploadListLayout.setVisibility(VISIBLE);
        }
        // In state 1, the refreshFoldNumber call at the end of refreshList re-checks the count and
        // can switch the panel to the retry icon (state 3) when the count is zero.
        refreshList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void closeUploadView() {
        // Passing true skips the status check, so pausing always hides the panel and marks it
        // folded.
        hideIfAllDone(true);
    }

    /**
     * 外部根据需要设置间距
     * 这里没有用一个固定值
     */
    public void applyMargins(int intreeWidth, int intreeHeight) {

        RelativeLayout.LayoutParams lp = (LayoutParams) uploadFold.getLayoutParams();
        lp.bottomMargin += DensityUtil.dpToPx(intreeHeight);
        lp.rightMargin += DensityUtil.dpToPx(intreeWidth);
        uploadFold.requestLayout();

        lp = (LayoutParams) uploadFoldNumber.getLayoutParams();
        lp.bottomMargin += DensityUtil.dpToPx(intreeHeight);
        lp.rightMargin += DensityUtil.dpToPx(intreeWidth);
        uploadFoldNumber.requestLayout();

        lp = (LayoutParams) uploadListLayout.getLayoutParams();
        lp.bottomMargin += DensityUtil.dpToPx(intreeHeight);
        lp.rightMargin += DensityUtil.dpToPx(intreeWidth);
        uploadListLayout.requestLayout();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload, this, true);
        ButterKnife.bind(this);
        setVisibility(VISIBLE);
    }

    /**
     * 0: hidden; 1: folded, showing the pending count; 2: list open;
     * 3: folded, showing the retry icon
     *
     * @param state
     */
    private void showState(int state) {
        // State 1 and state 3 differ only in the icon and in whether the badge shows, and tapping
        // either one opens the list. Neither of them hides the list layout; callers do that
        // themselves.
        this.state = state;
        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                setVisibility(VISIBLE);
                uploadFold.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.icon_draft_upload_normal));
                uploadFold.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showState(2);
                    }
                });
                uploadFoldNumber.setVisibility(VISIBLE);
                break;
            case 3:
                setVisibility(VISIBLE);
                uploadFold.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.icon_draft_upload_retry));
                uploadFold.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showState(2);
                    }
                });
                uploadFoldNumber.setVisibility(GONE);
                break;
            case 2:
                setVisibility(VISIBLE);
                // Any touch on the background collapses the list and is consumed. The touch
                // listener removes itself so that it fires once per opening.
                uploadLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Passing true gets past the state-2 guard, forcing the panel into state 1
                        // or 3.
                        refreshFoldNumber(true);
                        uploadLayout.setOnTouchListener(null);
                        uploadListLayout.setVisibility(GONE);
                        return true;
                    }
                });
                uploadFold.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.icon_draft_upload_fold));
                uploadFold.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshFoldNumber(true);
                        uploadLayout.setOnTouchListener(null);
                        uploadListLayout.setVisibility(GONE);
                    }
                });
                uploadFoldNumber.setVisibility(GONE);
                uploadListLayout.setVisibility(VISIBLE);
                // Opening the list can close the panel at once if every draft has status 16 or
                // there are no drafts.
                hideIfAllDone(false);
                break;
        }
    }

    private void refreshList() {
        // Detaches old rows from their drafts before removing them, so stale rows stop getting
        // notifications.
        for (int i = 0; i < uploadListLayout.getChildCount(); i++) {
            if (uploadListLayout.getChildAt(i) instanceof DraftItem) {
                ((DraftItem) uploadListLayout.getChildAt(i)).clearDraft(); //把draft里面的observer清除掉
            }
        }
        uploadListLayout.removeAllViews();

        if (drafts == null || drafts.isEmpty()) return;

        // pendingCount is rebuilt from scratch: one increment per row, with later callbacks moving
        // it up or down.
        pendingCount = 0;
        for (Draft draft : drafts) {
            final DraftItem item = new DraftItem(getContext());
            item.setDraftItemListener(new DraftItem.DraftItemListener() {
                @Override
                public void onCancel(Draft draft) {
                    drafts.remove(draft);
                    uploadListLayout.removeView(item);
                    // Only a draft with status 16 shows the toast and lowers the count.
                    if (draft.status == 16) {
                        ToastUtil.show(StringRes.getString(R.string.common_str_1038));
                        pendingCount--;
                    }
                    refreshFoldNumber(false);
                    hideIfAllDone(false);
                }

                @Override
                public void onFailed() {
                    pendingCount--;
                    refreshFoldNumber(false);
                }

                @Override
                public void onRetry() {
                    pendingCount++;
                    refreshFoldNumber(false);
                }
            });
            item.setDraft(draft);
            pendingCount++;
            uploadListLayout.addView(item);
        }
        refreshFoldNumber(false);
    }

    int pendingCount = 0;

    /**
     * 刷新对应上传按钮的显示
     */
    private void refreshFoldNumber(boolean fromClick) {

        // While the list is open (state 2), only click-driven calls go ahead.
        if (state == 2 && !fromClick)
            return;

        // A count of 2 shows the badge text 2 in state 1. A count of zero or less clears the text
        // and shows the retry icon in state 3.
        if (pendingCount > 0) {
            uploadFoldNumber.setText(pendingCount + "");
            showState(1);

        } else {
            uploadFoldNumber.setText("");
            showState(3);
        }
    }

    /**
     * 全部上传草稿完成,关闭面板
     *
     * @param fromPause
     */
    private void hideIfAllDone(boolean fromPause) {

        // Unless the call comes from a pause, the panel stays open while any non-null draft has a
        // status other than 16. For example, statuses 16 and 17 return early, while 16 and 16 fall
        // through and hide the panel. Null entries are skipped.
        if (!fromPause) {
            if (drafts != null) {
                for (int i = 0; i < drafts.size(); i++) {
                    Draft draft = drafts.get(i);
                    if (draft == null) continue;
                    if (draft.status != 16) {
                        return;
                    }
                }
            }
        }
        folded = true;
        showState(0);
    }

}
