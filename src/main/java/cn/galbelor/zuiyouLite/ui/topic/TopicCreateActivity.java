/*
 * Lets the user build a new topic from a name, description, follower name and an uploaded cover
 * image, and returns the created topic to the caller as a result. The cover goes through a chain
 * of screens: a permission request, image selection (request 1001), cropping into tempCoverFile
 * (result 69 or 70), then an upload whose first file id becomes topicCoverId. The create button is
 * enabled only once a cover id exists and the name has at least two characters. Creation returns
 * the new topic with RESULT_OK, or, for a client error with code -40, offers the topic carried in
 * the error data instead.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.image.crop.CropLauncher;
import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.topic.TopicCreator;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.dialog.CustomDialog;
import cn.galbelor.zuiyouLite.ui.publish.selectimg.SelectImageLauncher;
import cn.galbelor.zuiyouLite.upload.DelegatingUploader;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.text.EmojiInputFilter;
import cn.galbelor.zuiyouLite.widget.text.LengthTextWatcher;

import com.solvevio.json.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;

public class TopicCreateActivity extends BaseActivity {

    /**
     * The caller receives the created or chosen topic in onActivityResult under this requestCode,
     * as the "topic" extra.
     */
    public static void start(Activity activity, String topicName, int requestCode) {
        Intent intent = new Intent(activity, TopicCreateActivity.class);
        intent.putExtra(Bundle_DEFAULT_TOPIC_NAME, topicName);
        activity.startActivityForResult(intent, requestCode);
    }

    private static final String Bundle_DEFAULT_TOPIC_NAME = "bundle_default_topic_name";

    @BindView(R.id.topic_cover)
    WebImageView mTopicCover;

    @BindView(R.id.topic_name)
    AppCompatEditText mTopicName;

    @BindView(R.id.topic_name_length)
    AppCompatTextView mTopicNameLength;

    @BindView(R.id.topic_desc)
    AppCompatEditText mTopicDesc;

    @BindView(R.id.topic_desc_length)
    AppCompatTextView mTopicDescLength;

    @BindView(R.id.topic_follower_name)
    AppCompatEditText mTopicFollowerName;

    @BindView(R.id.topic_follower_name_length)
    AppCompatTextView mTopicFollowerNameLength;

    @BindView(R.id.change_cover)
    AppCompatImageView mChangeCover;

    @BindView(R.id.create)
    AppCompatTextView mCreate;

    /**
     * Zero until an upload succeeds; updateCreateButton treats zero as no cover.
     */
    private long topicCoverId;

    /**
     * Used both as the crop destination and as the file uploaded after cropping, and deleted in
     * onDestroy.
     */
    private File tempCoverFile = new File(AppStore.getStorageSettings().getTempDirPath());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create);
        prefillTopicName();
        setupTextWatchers();
    }

    private void prefillTopicName() {
        String defaultTopicName = getIntent().getStringExtra(Bundle_DEFAULT_TOPIC_NAME);
        if (!TextUtils.isEmpty(defaultTopicName)) {
            // Posted so the text is set once the view's message queue runs, after onCreate has
            // returned.
            mTopicName.post(() -> setTopicName(defaultTopicName));
        }
    }

    private void setTopicName(String topicName) {
        mTopicName.setText(topicName);
        mTopicName.requestFocus();
        // Places the cursor after the prefilled text.
        mTopicName.setSelection(mTopicName.getText().length());
    }

    @SuppressLint("SetTextI18n")
    private void setupTextWatchers() {
        // Topic Name
        mTopicNameLength.setText("0/20");
        // The emoji filter runs first, then the length cap, so a name can hold at most 20
        // characters and the counter runs from "0/20" to "20/20".
        mTopicName.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(20)});
        mTopicName.addTextChangedListener(new LengthTextWatcher() {
            @Override
            protected void onLengthChanged(int length) {
                mTopicNameLength.setText(length + "/20");
                // Each length change rechecks whether creation is allowed.
                updateCreateButton();
            }
        });

        // Topic Desc
        mTopicDescLength.setText("0/200");
        mTopicDesc.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
        mTopicDesc.addTextChangedListener(new LengthTextWatcher() {
            @Override
            protected void onLengthChanged(int length) {
                mTopicDescLength.setText(length + "/200");
                updateCreateButton();
            }
        });

        // Follower Name
        mTopicFollowerNameLength.setText("0/20");
        mTopicFollowerName.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(20)});
        mTopicFollowerName.addTextChangedListener(new LengthTextWatcher() {
            @Override
            protected void onLengthChanged(int length) {
                mTopicFollowerNameLength.setText(length + "/20");
                updateCreateButton();
            }
        });
    }

    @OnClick({R.id.topic_cover, R.id.create})
    public void onClick(View v) {

        // change_cover shares the cover-picking branch with topic_cover.
        switch (v.getId()) {

            case R.id.topic_cover:
            case R.id.change_cover:
                pickCover();
                break;

            case R.id.create:
                submitTopic();
                break;

        }

    }

    private void updateCreateButton() {
        // Example: with topicCoverId 0 the button stays off whatever the name; after an upload
        // sets it to a non-zero id, typing "ab" turns it on and deleting one letter turns it off
        // again.
        if (topicCoverId != 0 && mTopicName.getText() != null && mTopicName.getText().length() >= 2) {
            mCreate.setSelected(true);
            mCreate.setClickable(true);
        } else {
            mCreate.setSelected(false);
            mCreate.setClickable(false);
        }
    }

    private void submitTopic() {
        createTopic();
    }

    private void pickCover() {
        // Storage and camera permissions are requested together before image selection opens.
        PermissionItem item = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        item.runIgnorePermission = false;
        item.settingText = StringRes.getString(R.string.common_str_1057);
        item.deniedMessage = StringRes.getString(R.string.common_str_1070);
        item.needGotoSetting = true;

        PermissionHelper.with(this).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Request code 1001 is matched in onActivityResult, which hands the picked image
                // to cropCover.
                SelectImageLauncher.startSelect(TopicCreateActivity.this, null, 1, 1001);
            }

            @Override
            public void permissionDenied() {
                ToastUtil.show(StringRes.getString(R.string.common_str_1070));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1001:
                cropCover(data);
                break;

            case 69:
            case 70:
                // A missing result intent stops here, before the progress dialog is shown, so no
                // upload starts.
                if (data == null) return;
                ProgressHub.show(TopicCreateActivity.this);
                LocalMedia coverImage = new LocalMedia();
                // Uploads the crop output, the same file cropCover passed as the crop destination.
                coverImage.path = tempCoverFile.getAbsolutePath();
                coverImage.type = 2;
                new DelegatingUploader().upload(
                        Collections.singletonList(coverImage),
                        "", null,
                        new UploadResultCallback() {
                            @Override
                            public void onSuccess(List<Long> upTokens, List<Long> fileIds, ArrayList<LocalMedia> localMedia) {
                                ProgressHub.dismiss(TopicCreateActivity.this);
                                // Only one image is uploaded, so only the first file id is used;
                                // an empty id list leaves the cover unchanged and the progress
                                // dialog closed.
                                if (!CollectionUtils.isEmpty(fileIds)) {
                                    topicCoverId = fileIds.get(0);
                                    mChangeCover.setVisibility(View.VISIBLE);
                                    mTopicCover.setWebImage(ImageUrls.buildCoverUrl(topicCoverId, null, 0));
                                    updateCreateButton();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                ProgressHub.dismiss(TopicCreateActivity.this);
                                ErrorReporter.report(t);
                            }
                        }
                );
                break;

        }
    }

    private void cropCover(Intent data) {
        // Stops when the picker returned no data or no images.
        if (data == null) return;
        List<LocalMedia> list = SelectImageLauncher.toLocalMedia(data);
        if (CollectionUtils.isEmpty(list)) return;
        LocalMedia image = list.get(0);
        Uri sourceUri = Uri.fromFile(new File(image.path));
        Uri destinationUri = Uri.fromFile(tempCoverFile);
        // Falls back step by step: if startCrop throws, startCropForResult is tried with request
        // code 70, which onActivityResult handles like 69; if that also throws, the temp file path
        // is shown directly and nothing is uploaded, so topicCoverId is not set.
        if (sourceUri != null && sourceUri.isAbsolute()) {
            try {
                CropLauncher.startCrop(this, sourceUri, destinationUri, StringRes.getString(R.string.editinfoactivity_1009));
            } catch (Exception e) {
                try {
                    CropLauncher.startCropForResult(this, sourceUri, destinationUri, 70);
                } catch (Exception ex) {
                    mTopicCover.setImagePath(tempCoverFile.getAbsolutePath());
                }
            }
        }
    }

    private void createTopic() {
        // Sends the three texts as typed plus the current cover id.
        TopicCreator.createTopic2(
                mTopicName.getText().toString(),
                mTopicDesc.getText().toString(),
                mTopicFollowerName.getText().toString(),
                topicCoverId
        ).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only a ClientErrorException with code -40 and non-null error data leads to the
                // dialog; its "topic" field is parsed into the topic offered to the user, and
                // every other error is ignored here.
                if (e instanceof ClientErrorException) {
                    ClientErrorException ce = (ClientErrorException) e;
                    if (ce.errCode() != -40) return;
                    JSONObject errData = ce.errData();
                    if (errData == null) return;
                    TopicInfoBean topicInfoBean = JsonHelper.fromJson(errData.optString("topic"), TopicInfoBean.class);
                    showDuplicateDialog(topicInfoBean);
                }
            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is treated as the created topic and ends the activity with
                // RESULT_OK.
                returnTopic((TopicInfoBean) o);
            }

            public void returnTopic(TopicInfoBean topic) {
                Intent intent = new Intent();
                intent.putExtra("topic", topic);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showDuplicateDialog(TopicInfoBean topic) {
        // Confirming returns the existing topic through useExistingTopic; the dialog can also be
        // cancelled, leaving the form as it is.
        new CustomDialog.CustomDialogBuilder(this)
                .setContentLayout(R.layout.dialog_common)
                .setText(R.id.content, StringRes.getString(R.string.topic_create_already_exists))
                .setText(R.id.confirm, StringRes.getString(R.string.topic_create_use_exists))
                .setText(R.id.cancel, StringRes.getString(R.string.topic_create_re_edit))
                .setOnClickListener(R.id.confirm, (v) -> useExistingTopic(topic, v))
                .addClickViewId(R.id.cancel)
                .setCancelable(true)
                .show();
    }

    private void useExistingTopic(TopicInfoBean topic, View v) {
        finishWithTopic(topic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cropped cover so it does not outlive the screen.
        if (tempCoverFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tempCoverFile.delete();
        }
    }

    private void finishWithTopic(TopicInfoBean topic) {
        Intent intent = new Intent();
        intent.putExtra("topic", topic);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
