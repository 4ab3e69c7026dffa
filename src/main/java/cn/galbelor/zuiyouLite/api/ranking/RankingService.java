/*
 * Declares the Retrofit POST endpoints for ranking data: one index and three period lists, none of
 * which sends a request body.
 */
package cn.galbelor.zuiyouLite.api.ranking;

import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.ranking.RankingData;

import retrofit2.http.POST;

import rx.Observable;

public interface RankingService {

    /**
     * Unlike the three period lists below, the index parses into RankingIndexJson rather than
     * RankingData.
     */
    @POST("/user/billboard_index")
    Observable<RankingIndexJson> getRankingMAnifest();

    /**
     * Daily, weekly and monthly lists all parse into the same RankingData type.
     */
    @POST("/user/billboard_daily")
    Observable<RankingData> getRankingDaily();

    @POST("/user/billboard_weekly")
    Observable<RankingData> getRankingWeekly();

    @POST("/user/billboard_monthly")
    Observable<RankingData> getRankingMonthly();

}
