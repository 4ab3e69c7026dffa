/*
 * Member tab of the search screen: it plugs a paged loader backed by SearchNetApi.searchMember2
 * and a MemberSearchAdapter into the shared BaseSearchFragment flow.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.member;

import cn.galbelor.zuiyouLite.api.search.SearchNetApi;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchAdapter;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchFragment;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchLoader;

import rx.Observable;

public class MemberSearchFragment extends BaseSearchFragment {

    public static MemberSearchFragment newInstance() {
        return new MemberSearchFragment();
    }

    @Override
    protected BaseSearchLoader createSearcher() {
        return new BaseSearchLoader<MemberInfoBean>(){
            @Override
            protected Observable<BaseSearchJson<MemberInfoBean>> requestPage(String key, long offset) {
                // Called per page with the search key and that page's offset; returns the raw
                // request for the base loader to run.
                return SearchNetApi.searchMember2(key, offset);
            }
        };
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new MemberSearchAdapter();
    }
}
