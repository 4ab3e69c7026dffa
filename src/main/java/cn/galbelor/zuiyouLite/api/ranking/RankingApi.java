/*
 * Builds ranking requests through ServiceFactory and RankingService, subscribing on the io
 * scheduler and delivering results on the Android main thread so callers can update views directly
 * from the subscriber.
 */
package cn.galbelor.zuiyouLite.api.ranking;

import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.ranking.RankingData;

import com.solvevio.network.ServiceFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankingApi {

    /**
     * date_type picks the endpoint: 1 gives the daily list and 2 the weekly. Any other value, such
     * as 0 or 3, falls through to the monthly list. createService is called again on every
     * invocation.
     */
    public static Observable<RankingData> loadRanking(int date_type) {
        if (date_type == 1) {
            return ServiceFactory.createService(RankingService.class).getRankingDaily()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else if (date_type == 2) {
            return ServiceFactory.createService(RankingService.class).getRankingWeekly()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return ServiceFactory.createService(RankingService.class).getRankingMonthly()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Fetches the ranking index as RankingIndexJson, with the same io-to-main-thread hand-off as
     * loadRanking.
     */
    public static Observable<RankingIndexJson> loadRankingIndex() {
        return ServiceFactory.createService(RankingService.class).getRankingMAnifest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
