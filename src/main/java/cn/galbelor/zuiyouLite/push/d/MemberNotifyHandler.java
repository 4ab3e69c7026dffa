/*
 * Handles follow pushes. Subtype 100 is accepted only when it carries a "member" object and a
 * "new" object that parses into a MemberInfoBean. The follow is then recorded with
 * PushHelper.addFollow before the notify is published. dispatchMemberPush later forwards published
 * follow notifies to PushHelper.postFollowNotify.
 */
package cn.galbelor.zuiyouLite.push.d;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.data.Notify;

import com.solvevio.json.JsonHelper;

import org.json.JSONObject;

public class MemberNotifyHandler {

    static void handleMemberNotify(JSONObject jNotify) {
        if (jNotify == null) {
            return;
        }
        int subtype = jNotify.optInt("subtype");
        switch (subtype) {
            case 100:// 关注
                break;
            default:
                return;
        }
        JSONObject jNew = jNotify.optJSONObject("new");
        JSONObject jUser = jNotify.optJSONObject("member");
        long time = jNotify.optLong("ct");
        long owner = jNotify.optLong("to_mid");
        int type = jNotify.optInt("type");
        if (jUser == null) {
            return;
        }
        Notify.Builder builder = new Notify.Builder();
        builder.setType(type).setSubtype(subtype).setMember(jUser).setSrc(jNew).setOwner(owner).setTime(time);
        // If "new" cannot be parsed, the method returns early, so neither the follow record nor
        // the notify is produced.
        MemberInfoBean newUser = JsonHelper.fromJsonObject(jNew, MemberInfoBean.class);
        if (newUser == null) {
            return;
        }
        builder.setId(newUser.id);
        // 增加关注人
        PushHelper.addFollow(owner, newUser.id);
        PushHelper.publishNotify(builder.build());
    }

    /**
     * Acts only on follow notifies that carry a newer object; every other notify is ignored.
     */
    public static void dispatchMemberPush(Notify notify) {
        // 关注
        if (notify.subtype == 100 && notify.newer != null) {
            PushHelper.postFollowNotify(notify.owner, notify.id, notify.time, notify.newer);
        }
    }
}
