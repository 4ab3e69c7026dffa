/*
 * Renders one upload draft as a list row and keeps it current by observing the Draft, which is a
 * java.util.Observable. Each change notification re-renders the first-media icon, the status
 * panels and the progress bar, with the work posted to the view's message queue. setDraft swaps
 * the observed draft, and a draft whose status is 16 is reported to the listener as cancelled
 * without ever being observed. Tapping the row asks DraftManager to requeue a draft with status
 * 17, and the cancel button asks it to remove the draft. Each accepted action is passed on through
 * DraftItemListener, so the listener must be set before setDraft for early callbacks to arrive.
 */
package cn.galbelor.zuiyouLite.draft;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.model.Draft;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.widget.HorizontalProgressView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class DraftItem extends LinearLayout implements Observer {
    /**
     * Receives cancel, failure and retry events; it may be null, and every call site checks it
     * first.
     */
    DraftItemListener listener;
    /**
     * The draft currently observed by this row; it is null after clearDraft.
     */
    Draft draft;
    @BindView(R.id.draftItemLayout)
    View draftItemLayout;
    @BindView(R.id.progressDesc)
    TextView progressDesc;
    @BindView(R.id.draft_icon)
    WebImageView draftIcon;
    @BindView(R.id.processView)
    HorizontalProgressView progressView;
    @BindView(R.id.draft_progress_layout)
    View draftProgressLayout;
    @BindView(R.id.draft_retry_layout)
    View draftRetryLayout;
    @BindView(R.id.draft_cancel)
    View draftCancel;

    public DraftItem(Context context) {
        this(context, null);
    }

    public DraftItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraftItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // and ButterKnife.bind must run after this so the ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.item_post_draft, this, true);
        ButterKnife.bind(this);
        draftIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
    }

    /**
     * Expects a non-null draft, because its status is read right after the swap. deleteObservers
     * drops every observer of the old draft, not only this row.
     */
    public void setDraft(Draft draft) {
        if (this.draft != null) {
            this.draft.deleteObservers();
            this.draft = null;
        }
        this.draft = draft;
        // A draft with status 16 is handed straight to onCancel and is neither observed nor
        // rendered.
        if (this.draft.status == 16) {
            if (listener != null) {
                listener.onCancel(this.draft);
            }
            return;
        }
        this.draft.addObserver(this);
        refreshDraft();
    }

    /**
     * Detaches this row from its draft so later notifications no longer reach it; UploadView calls
     * this before discarding its rows.
     */
    public void clearDraft() {
        if (draft != null) {
            draft.deleteObservers();
            draft = null;
        }
    }

    private void refreshDraft() {
        // Notifications that arrive while the row is not VISIBLE are dropped, not queued; the next
        // change or setDraft renders the row.
        if (getVisibility() != VISIBLE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The field is re-read when the posted task runs, so a clearDraft that happens
                // before then turns the task into a no-op.
                if (null != draft) {
                    setDraftIcon(draft);
                    setUploadStatus(draft.status);
                    progressView.setProgress(draft.uploadProgress);
                }
            }
        });
    }

    private void setDraftIcon(Draft draft) {
        if (draft == null || draft.medias == null || draft.medias.isEmpty() || draftIcon == null) {
            return;
        }
        // Only the first media item decides the icon.
        int type = draft.medias.get(0).type;
        // 3: voice
        if (type == 3) {
            draftIcon.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.ic_publish_voice));
        } else {
            loadThumbnail(draftIcon, draft.medias.get(0).path);
        }
    }

    /**
     * Statuses 0 and 1 show the progress panel with different texts, 16 passes the draft to
     * onCancel, and 17 switches to the retry panel and calls onFailed. This runs on every refresh
     * that sees status 17, not once per change of status. Any other value leaves the panels as
     * they are.
     */
    private void setUploadStatus(int status) {

        switch (status) {
            case 0:
                draftProgressLayout.setVisibility(VISIBLE);
                draftRetryLayout.setVisibility(GONE);
                progressDesc.setText(StringRes.getString(R.string.draftitem_1002));
                break;
            case 1:
                draftProgressLayout.setVisibility(VISIBLE);
                draftRetryLayout.setVisibility(GONE);
                progressDesc.setText(StringRes.getString(R.string.draftitem_1001));
                break;
            case 16: // cancelled
                if (listener != null) {
                    listener.onCancel(draft);
                }
                break;
            case 17: // failed
                draftProgressLayout.setVisibility(GONE);
                draftRetryLayout.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onFailed();
                }
                break;
            default:
                break;
        }
    }

    private void loadThumbnail(WebImageView draftIcon, String path) {
        // ResizeOptions of 240 by 240 make Fresco decode the local file at thumbnail size rather
        // than full size.
        ImageRequest imgRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.fromFile(new File(path)))
                .setResizeOptions(new ResizeOptions(240, 240))
                .setAutoRotateEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .setRequestPriority(Priority.MEDIUM)
                .build();
        // Passing the current controller as the old one lets Fresco reuse it on repeated
        // refreshes. Animations do not autoplay, so an animated source shows a still frame.
        draftIcon.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draftIcon.getController())
                .setImageRequest(imgRequest)
                .setAutoPlayAnimations(false)
                .setTapToRetryEnabled(false)
                .build());
    }

    @OnClick(R.id.draftItemLayout)
    public void onDraftItemLayout() {
        // Acts only on a status-17 draft, and calls onRetry only when DraftManager accepts the
        // requeue.
        if (draft != null && draft.status == 17 && DraftManager.getInstance().requeueFailedDraft(draft.draftId)) {
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    @OnClick(R.id.draft_cancel)
    public void onDraftCancel() {
        // onCancel fires only when removeFailedDraft returns true; the status is not checked here.
        if (draft != null && DraftManager.getInstance().removeFailedDraft(draft.draftId)) {
            if (listener != null) {
                listener.onCancel(draft);
            }
        }
    }

    public void setDraftItemListener(DraftItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshDraft();
    }

    /**
     * onFailed follows a status-17 refresh, onCancel follows status 16 or an accepted cancel tap,
     * and onRetry follows an accepted requeue.
     */
    public interface DraftItemListener {
        void onFailed();

        void onCancel(Draft draft);

        void onRetry();
    }

}
