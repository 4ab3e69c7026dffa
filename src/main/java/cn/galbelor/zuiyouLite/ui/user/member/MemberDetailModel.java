/*
 * Turns the member-detail request into callback outcomes. fetchMemberDetail subscribes to
 * MemberApi.loadMemberDetail and maps each reply to onSuccess only when it is complete, otherwise
 * to onFailure. A stream error also ends in onFailure. The model keeps no state between calls.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;

import rx.functions.Action1;

/**
 * Loads one member's profile (MemberApi.loadMemberDetail) for MemberProfileFragment. The api
 * already delivers on the main thread.
 */
public class MemberDetailModel extends ViewModel {

    /**
     * Each reply or error reaches exactly one of the two methods. onFailure carries no cause, so
     * the caller cannot tell a network error from an incomplete reply.
     */
    public interface DetailCallback {
        void onSuccess(MemberDetailJson detailJson);

        void onFailure();
    }

    void fetchMemberDetail(long memberId, final DetailCallback callback) {
        MemberApi.loadMemberDetail(memberId).subscribe(new Action1<MemberDetailJson>() {
            @Override
            public void call(MemberDetailJson detailJson) {
                // The fragment reads member_info and postlist at once, so a reply without them
                // counts as a failure.
                if (detailJson == null || detailJson.memberInfoBean == null || detailJson.postListInfo == null) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(detailJson);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailure();
            }
        });
    }
}
