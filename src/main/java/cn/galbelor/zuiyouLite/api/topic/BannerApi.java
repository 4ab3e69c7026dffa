/*
 * Creates a BannerService proxy in its constructor, calling ServiceFactory.init() before
 * createService.
 */
package cn.galbelor.zuiyouLite.api.topic;

import com.solvevio.network.ServiceFactory;

/**
 * Banner API
 */

public class BannerApi {
    private BannerService bannerService;

    public BannerApi() {
        ServiceFactory.init();
        bannerService = ServiceFactory.createService(BannerService.class);
    }

}
