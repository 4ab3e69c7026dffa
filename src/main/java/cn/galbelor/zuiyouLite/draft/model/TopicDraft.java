/*
 * Draft aimed at a topic. The constructor takes its id from the current time in milliseconds and
 * its owner from the account manager's user id, then sets status 0 and content type 1.
 */
package cn.galbelor.zuiyouLite.draft.model;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicDraft extends Draft {

    @SerializedName("topicId")
    public long topicId;

    public TopicDraft(String text, long topicId, List<LocalMedia> medias, String pageName) {
        this.draftId = System.currentTimeMillis();
        this.ownerId = AppStore.getAccountManager().getUserId();
        this.pageName = pageName;

        this.text = text;
        this.topicId = topicId;
        this.medias = medias;
        this.status = 0;
        this.contentType = 1;

    }
}
