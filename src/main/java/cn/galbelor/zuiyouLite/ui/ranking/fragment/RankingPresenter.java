/*
 * Loads one ranking type through RankingApi and hands each emitted result, or the error, to the
 * Callback given at construction. Each load call makes a fresh subscription, and completion is
 * ignored.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment;

import cn.galbelor.zuiyouLite.api.ranking.RankingApi;
import cn.galbelor.zuiyouLite.data.ranking.RankingData;

import rx.Observer;

public class RankingPresenter {

    private Callback callback;
    private int rankingType;

    public RankingPresenter(int rankingType, Callback callback) {
        this.rankingType = rankingType;
        this.callback = callback;
    }

    public void load() {
        RankingApi.loadRanking(rankingType).subscribe(new Observer<RankingData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // With a null callback, errors are dropped silently, and results are dropped the
                // same way.
                if (null != callback) {
                    callback.onLoadError(e);
                }
            }

            @Override
            public void onNext(RankingData rankingData) {
                deliver(rankingData);
            }

            // deliver lives on the anonymous observer and applies the same null-callback check as
            // onError.
            public void deliver(RankingData rankingData) {
                if (null != callback) {
                    callback.onLoaded(rankingData);
                }
            }
        });
    }

    public interface Callback {

        void onLoaded(RankingData rankingData);

        void onLoadError(Throwable throwable);
    }
}
