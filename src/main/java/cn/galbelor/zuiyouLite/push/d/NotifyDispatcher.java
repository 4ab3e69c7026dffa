/*
 * Entry point for raw push strings. Each string is logged, parsed into a JSONObject and routed by
 * its "type" field: 111 goes to the member handler, 100 to the post handler and 110 to the comment
 * handler. Any other type is dropped. The post and comment handlers share applyCounters to copy
 * counter arrays into their Notify builders.
 */
package cn.galbelor.zuiyouLite.push.d;

import cn.galbelor.zuiyouLite.push.data.Notify;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyDispatcher {

    /**
     * Synchronized on the class, so only one push message is parsed and dispatched at a time, even
     * when several threads deliver them.
     */
    public static synchronized void handleNotifyMessage(String json) {
        XlogWrapper.debug("NotifyHandler", json);

        JSONObject jNotify = JsonHelper.parseJsonObject(json);
        int type = jNotify.optInt("type");

        if (type == 111) { // 会员信息
            MemberNotifyHandler.handleMemberNotify(jNotify);
        } else if (type == 100) {// 帖子信息
            PostNotifyHandler.handlePostNotify(jNotify);
        } else if (type == 110) {// 消息信息
            CommentNotifyHandler.handleCommentNotify(jNotify);
        }
    }

    // 计数
    public static void applyCounters(JSONArray jCounters, Notify.Builder builder) {
        // A null or empty array leaves the builder's counters untouched. Entries are applied in
        // array order, so a repeated type is set again by the later entry: [{type 10, count 3},
        // {type 10, count 5}] ends with setLike(5). Counter types other than 10, 30, 40, 50 and 60
        // are skipped.
        if (null != jCounters && jCounters.length() > 0) {
            for (int i = 0; i < jCounters.length(); i++) {
                JSONObject ci = jCounters.optJSONObject(i);
                int count = ci.optInt("count");
                int counterType = ci.optInt("type");
                switch (counterType) {
                    case 10:
                        builder.setLike(count);
                        break;
                    case 30:
                        builder.setVote(count);
                        break;
                    case 40:
                        builder.setReview(count);
                        break;
                    case 50:
                        builder.setDanmaku(count);
                        break;
                    case 60:
                        builder.setShare(count);
                        break;
                }
            }
        }
    }
}
