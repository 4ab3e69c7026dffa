/*
 * Topic tab of the search screen: it plugs a paged loader backed by SearchNetApi.searchTopic2 and
 * a TopicSearchAdapter into the shared BaseSearchFragment flow.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import cn.galbelor.zuiyouLite.api.search.SearchNetApi;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchAdapter;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchFragment;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchLoader;

import rx.Observable;

public class TopicSearchFragment extends BaseSearchFragment {

    public static TopicSearchFragment newInstance() {
        return new TopicSearchFragment();
    }

    @Override
    protected BaseSearchLoader createSearcher() {
        return new BaseSearchLoader<TopicInfoBean>() {
            @Override
            protected Observable<BaseSearchJson<TopicInfoBean>> requestPage(String key, long offset) {
                // Called per page with the search key and that page's offset; returns the raw
                // request for the base loader to run.
                return SearchNetApi.searchTopic2(key, offset);
            }
        };
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new TopicSearchAdapter();
    }
}
