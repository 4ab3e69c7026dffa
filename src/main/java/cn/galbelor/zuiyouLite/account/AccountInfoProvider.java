/*
 * Read-only view of the current account's id, member info and guest state, plus a token-change
 * callback.
 */
package cn.galbelor.zuiyouLite.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

public interface AccountInfoProvider {
    long getMemberId();

    MemberInfoBean getMemberInfo();

    boolean isGuest();

    interface TokenListener {
        void onTokenChanged();
    }
}
