/*
 * Screen for composing a post from text, selected media and a topic, keeping a draft in
 * EditRecordManager and handing the finished post to DraftManager. start() packs the topic, items
 * and move flag into the intent; onCreate binds listeners, then initData fills the screen from the
 * intent or, when no items were passed, from the stored draft. Text edits and media changes
 * restyle the send button, and each topic or media result in onActivityResult saves the draft
 * again. Sending needs media; publish() then needs a topic and a login, and without a topic it
 * opens the topic picker with request 4, whose result calls publish() again.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.draft.database.EditRecordManager;
import cn.galbelor.zuiyouLite.draft.model.EditRecord;
import cn.galbelor.zuiyouLite.event.RefreshEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postdetail.MediaConverter;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerAdapter;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerLayout;
import cn.galbelor.zuiyouLite.ui.publish.selecttopic.TopicSelectActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.analytics.adjust.AdjustEvents;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.liveeventbus.LiveEventBus;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;
import com.zhihu.matisse.thumbnail.ThumbnailManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.widget.a.c;

@SuppressLint("SetTextI18n")
public class PostPublishActivity extends BaseActivity {

    @BindView(R.id.publish_post_touch_view)
    TouchListenerLayout touchListenerLayout;

    @BindView(R.id.publish_post_local_media)
    PublishSelectMediaView localMediaView;

    @BindView(R.id.publish_post_edit)
    EditText editText;

    @BindView(R.id.publish_post_send)
    TextView send;

    @BindView(R.id.publish_post_close)
    View close;

    @BindView(R.id.topic_name)
    AppCompatTextView mTopicName;
    @BindView(R.id.content_count)
    AppCompatTextView mContentCount;

    /**
     * Topic to publish under; 0 means none chosen yet, which makes publish() open the topic picker
     * instead of posting.
     */
    private long topicId;
    /**
     * Read from the intent; when true, a successful publish also posts a RefreshEvent on the
     * "publish_new_post_pass" channel.
     */
    private boolean needMove;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * The topic bean is stored with putExtra and read back with getSerializableExtra in initData,
     * so it must travel as a Serializable; a null bean or list is allowed and leads to the default
     * topic or the draft restore.
     */
    public static void start(Context context, TopicInfoBean topicInfoBean, ArrayList<Item> selected, boolean needMove) {
        Intent intent = new Intent(context, PostPublishActivity.class);
        intent.putExtra("key_topic_info_bean", topicInfoBean);
        intent.putParcelableArrayListExtra("bundle_selected_items", selected);
        intent.putExtra("key_need_move", needMove);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        c.a(R.drawable.cursor_yellow);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_post);
        bindListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs focusEditText 100 ms after every resume, on the main thread, so the editor gains
        // focus and the keyboard opens each time the screen returns.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(this::focusEditText, 100, TimeUnit.MILLISECONDS);
    }

    private void focusEditText() {
        if (editText != null) {
            editText.setFocusable(true);
            editText.requestFocus();
            KeyboardUtil.showKeyboard(editText, this);
        }
    }


    /**
     * Called from onCreate after setContentView, so the bound view fields are already set when
     * listeners are attached.
     */
    private void bindListeners() {
        close.setOnClickListener(this::onCloseClicked);
        send.setOnClickListener(this::onSendClicked);
        mTopicName.setOnClickListener(this::onTopicClicked);
        // A press anywhere on the touch layer hides the keyboard, but only once at least one media
        // item is selected; with an empty grid the keyboard stays open.
        touchListenerLayout.setOnPressListener(new TouchListenerAdapter() {
            @Override
            public void onPressDown() {
                super.onPressDown();
                if (localMediaView != null) {
                    if (!localMediaView.isEmpty()) {
                        KeyboardUtil.hideKeyboard(PostPublishActivity.this);
                    }
                }
            }
        });
        localMediaView.setOnMediaChangedListener(this::onMediaChanged);
        // Only text changes feed back into the UI here: each change restyles the send button and
        // the counter shows the current length, e.g. typing "hi" shows the limit string filled
        // with "2".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                mContentCount.setText(StringRes.getString(R.string.publish_limit_textcount, String.valueOf(s.length() < 0 ? 0 : s.length())));
            }
        });
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onSendClicked(View view) {
        // The send button is only restyled, never disabled, so a tap with no media lands here and
        // does nothing.
        if (localMediaView == null || localMediaView.isEmpty()) {
            return;
        }

        publish();

        // The tracking event fires once publish() returns, including when it only opened the topic
        // picker or stopped at the login check.
        AdjustEvents.trackEvent4();
    }

    private void onTopicClicked(View view) {

        openTopicSelect(1);

    }

    private void onMediaChanged(List<Item> items) {
        updateSendButton();
    }


    /**
     * Priority order: items passed in the intent win and skip the draft entirely; otherwise a
     * stored draft that has media restores its text, its still-existing files and, when the intent
     * gave no topic, its topic.
     */
    private void initData() {
        if (getIntent() == null) {
            return;
        }

        ThumbnailManager.getInstance(this);

        // Defaults to false when the caller did not set the flag.
        needMove = getIntent().getBooleanExtra("key_need_move", false);

        TopicInfoBean topicInfoBean = (TopicInfoBean) getIntent().getSerializableExtra("key_topic_info_bean");
        if (topicInfoBean != null) {
            mTopicName.setText("#" + topicInfoBean.topicName);
            topicId = topicInfoBean.topicID;
        } else {
            // 默认话题
            mTopicName.setText("#" + StringRes.getString(R.string.select_topic));
            topicId = 0;
        }

        ArrayList<Item> selected = getIntent().getParcelableArrayListExtra("bundle_selected_items");
        // Passed-in items are saved as the draft at once, so closing without sending still keeps
        // them; the early return means stored text and topic are not restored on this path.
        if (!CollectionUtils.isEmpty(selected)) {
            localMediaView.setResultItemList(selected);
            saveDraft();
            return;
        }

        // 恢复草稿箱现场
        try {
            // Any exception during the restore is only logged, leaving whatever topic and fields
            // were already set.
            if (EditRecordManager.INSTANCE.hasMedia()) {
                EditRecord editRecord = EditRecordManager.INSTANCE.getEditRecord();
                // 1.文本
                if (!TextUtils.isEmpty(editRecord.getContent())) {
                    editText.setText(editRecord.getContent());
                    editText.setSelection(editRecord.getContent().length());
                }

                // 2.素材
                List<Item> items = editRecord.getItems();
                // Drops items whose file no longer exists on disk, e.g. a draft of three images
                // with one deleted shows two.
                if (items != null) {
                    Iterator<Item> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        if (!new File(iterator.next().path).exists()) {
                            iterator.remove();
                        }
                    }
                }
                // The list is shown only if something survives the file check and the first item
                // carries a mime type; otherwise the grid stays empty.
                if (items != null && !items.isEmpty() && items.get(0).mimeType != null) {
                    localMediaView.setResultItemList(items);
                }

                // 3.话题
                if (topicInfoBean == null) {
                    String topicStr = editRecord.getTopicStr();
                    if (!TextUtils.isEmpty(topicStr)) {
                        mTopicName.setText("#" + topicStr);
                        topicId = editRecord.getTopicId();
                    }
                }
            }
        } catch (Exception e) {
            LogcatWriter.error(e);
        }
    }

    /**
     * Same rule as onSendClicked: the button looks enabled exactly when the media grid holds at
     * least one item.
     */
    private void updateSendButton() {
        if (localMediaView != null && !localMediaView.isEmpty()) {
            send.setBackgroundResource(R.drawable.bg_common_enable);
            send.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T1));
        } else {
            send.setBackgroundResource(R.drawable.bg_common_disable);
            send.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T2));
        }
    }

    /**
     * 发布
     */
    private void publish() {
        // Text and items are read before the checks, but nothing is queued unless a topic is set
        // and the login check passes.
        String content = editText.getText().toString();
        ArrayList<Item> items = localMediaView == null ? null : localMediaView.getResultItemList();
        // Request 4 differs from request 1 only in that its result calls publish() again after the
        // topic is stored.
        if (topicId == 0) {
            openTopicSelect(4);
            return;
        }

        // When the user is not logged in nothing is queued and the screen stays open with its
        // content.
        if (!LoginGuard.checkLogin(this, "home_tab", 1)) {
            return;
        }

        // Clears the saved draft before the post is handed to DraftManager.
        EditRecordManager.INSTANCE.clearEditRecord();
        boolean startPostSuccess =
                DraftManager.getInstance().addDraft("main", content, topicId, -1, -1, MediaConverter.fromItems(items));

        if (startPostSuccess) {
            // The RefreshEvent is sent only when the caller asked for it via the need-move flag.
            if (needMove) {
                LiveEventBus.get().with("publish_new_post_pass").post(new RefreshEvent());
            }

            // Sets the shared static flag on UploadView before the screen closes.
            UploadView.folded = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only media counts as content here; text alone leads straight to clearing the draft and
        // closing.
        boolean hasContent = localMediaView != null && !CollectionUtils.isEmpty(localMediaView.getResultItemList());
        if (hasContent) {
            new ContentDialog.Builder(this, StringRes.getString(R.string.common_str_1002),
                    StringRes.getString(R.string.activitypublishnewpost_1002))
                    .setConfirmButton(StringRes.getString(R.string.activitypublishnewpost_1003), this::onSaveDraftClicked)
                    .setCancelButton(StringRes.getString(R.string.activitypublishnewpost_1004), this::onDiscardClicked)
                    .show();
        } else {
            // No media means nothing worth keeping, so the stored draft is cleared rather than
            // left behind.
            EditRecordManager.INSTANCE.clearEditRecord();
            finish();
        }
    }

    /**
     * Saves before finishing so the current text, media and topic are on record for the next
     * visit.
     */
    private void onSaveDraftClicked(View view) {
        saveDraft();
        finish();
    }

    /**
     * Discarding wipes the stored draft, so the next visit starts empty unless items are passed
     * in.
     */
    private void onDiscardClicked(View view) {
        EditRecordManager.INSTANCE.clearEditRecord();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data changes nothing, for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 选话题
        if (requestCode == 1) {
            // Request 1: store the picked topic name and id, then save the draft so the choice
            // survives leaving the screen.
            String topicName = data.getStringExtra("key_topic_name");
            if (mTopicName != null) {
                mTopicName.setText("#" + topicName);
            }
            topicId = data.getLongExtra("key_topic_id", 0);
            saveDraft();
        } else
            // 选话题后用话题发布
            if (requestCode == 4) {
                // Request 4: same as request 1, then retries publish() now that topicId is set; a
                // returned id of 0 sends publish() back to the picker.
                String topicName = data.getStringExtra("key_topic_name");
                if (mTopicName != null) {
                    mTopicName.setText("#" + topicName);
                }
                topicId = data.getLongExtra("key_topic_id", 0);
                saveDraft();
                publish();
            } else
                // 选素材
                if (requestCode == 100) {
                    // 设置素材列表
                    ArrayList<Item> selected = data.getParcelableArrayListExtra("extra_result_selection");
                    // Request 100 comes from the media selector opened by the grid's add tile; the
                    // returned list replaces the current selection.
                    if (localMediaView != null) {
                        localMediaView.setResultItemList(selected);
                    }
                    updateSendButton();
                    saveDraft();
                } else
                    if (requestCode == 109) {
                        if (localMediaView == null) {
                            return;
                        }
                        List<Item> select = BasePreviewActivity.dispatchDataToItems(data);
                        if (select == null || select.isEmpty()) {
                            return;
                        }
                        localMediaView.setResultItemList(select);
                        updateSendButton();
                        saveDraft();
                    } else if (requestCode == 11101) {
                        // 显示进度后延迟发布
                        ProgressHub.show(this);
                        // Request 11101: a progress indicator is shown and publishing runs 400 ms
                        // later in publishAfterDelay.
                        new Handler().postDelayed(this::publishAfterDelay, 400);
                    }
    }

    /**
     * Dismisses the progress indicator from request 11101 before retrying publish().
     */
    private void publishAfterDelay() {
        ProgressHub.dismiss(this);
        publish();
    }

    /**
     * Writes a draft only while media is selected; text and topic alone are never stored.
     */
    private void saveDraft() {
        if (localMediaView != null && !CollectionUtils.isEmpty(localMediaView.getResultItemList())) {
            // The topic text is stored without its leading marker, e.g. "#Cats" becomes "Cats";
            // replace drops every '#' in the name.
            EditRecordManager.INSTANCE.saveEditRecord(
                    new EditRecord()
                            .setItems(localMediaView.getResultItemList())
                            .setContent(String.valueOf(editText.getText()))
                            .setTopicId(topicId)
                            .setTopicStr(String.valueOf(mTopicName.getText()).replace("#", ""))
            );
        }
    }

    /**
     * The picker's result returns to onActivityResult under the given code, 1 for a plain choice
     * or 4 to publish afterwards.
     */
    private void openTopicSelect(int requestCode) {
        TopicSelectActivity.launch(this, requestCode);
    }
}
