/*
 * Specialises the media picker for starting a post. start either skips the picker or opens it with
 * the topic, and confirmSelection checks a chosen video before passing the selection and topic to
 * PostPublishActivity.
 */
package cn.galbelor.zuiyouLite.ui.publish.media;

import android.content.Context;
import android.content.Intent;

import cn.galbelor.base.util.FileHelper;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.draft.database.EditRecordManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.publish.PostPublishActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.zhihu.matisse.internal.entity.Item;

public class MediaSelectForPublishActivity extends MediaSelectActivity {
    public static void start(Context context, TopicInfoBean topic) {
        // When the edit record already holds media, the picker is skipped and the publish screen
        // opens with no new items.
        if (EditRecordManager.INSTANCE.hasMedia()) {
            PostPublishActivity.start(context, topic, null, false);
        } else {
            Intent intent = new Intent(context, MediaSelectForPublishActivity.class);
            intent.putExtra("bundle_topic", topic);
            context.startActivity(intent);
        }
    }

    @Override
    protected void confirmSelection() {
        if (CollectionUtils.isEmpty(selectedItems)) {
            return;
        }
        if (selectedItems.get(0).isVideo()) {
            Item item = selectedItems.get(0);
            // 15 * 60 * 1000 ms is 900000 ms, or 15 minutes; a longer video stops here with a
            // toast.
            if (item != null && item.duration > 15 * 60 * 1000) {
                ToastUtil.show(StringRes.getString(R.string.common_str_1046));
                return;
            }

            // A video over 300 MB is also rejected; images skip both checks.
            if (item != null && FileHelper.getFileSizeMb(item.path) > 300) {
                ToastUtil.show(StringRes.getString(R.string.activityselectvideo_1001));
                return;
            }
        }

        // The topic is read back from the bundle_topic extra that start set, and finishing
        // afterwards closes the picker.
        PostPublishActivity.start(this, getIntent() != null ? (TopicInfoBean) getIntent().getSerializableExtra("bundle_topic") : null, selectedItems, false);
        finish();
    }
}
