/*
 * ViewModel that creates a BannerApi at construction and keeps an initialized flag, which starts
 * out false.
 */
package cn.galbelor.zuiyouLite.ui.follow;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.BannerApi;

public class TopicBannerModel extends ViewModel {
    private boolean initialized;
    private BannerApi topicApi;

    public TopicBannerModel() {
        initialized = false;
        topicApi = new BannerApi();
    }

}
