/*
 * Loads the download task list off the main thread and hands it back on the main thread. obtain
 * returns the ViewModel held for the given activity, so repeated calls from the same activity
 * share one instance. loadTasks runs the DownloadQuery lookup on RxJava's io scheduler and
 * delivers the list to the callback in onNext. If the query throws, it passes null to the same
 * callback through onError.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadQuery;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadingDataModel extends ViewModel {
    public interface DataCallback {
        void onLoaded(List<DownloadItem> itemList);
    }

    public static DownloadingDataModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(DownloadingDataModel.class);
    }

    public void loadTasks(final DataCallback callback) {
        Observable
                .create(new Observable.OnSubscribe<List<DownloadItem>>() {
                    @Override
                    public void call(Subscriber<? super List<DownloadItem>> subscriber) {
                        // This body runs on the io thread chosen by subscribeOn. The list is
                        // emitted once and then the stream completes.
                        subscriber.onStart();
                        List<DownloadItem> tasks = DownloadQuery.getDownloadingList(true);
                        subscriber.onNext(tasks);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DownloadItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Callers get null on failure and must treat it as no data; the download
                        // screen shows its empty view in that case.
                        callback.onLoaded(null);
                    }

                    @Override
                    public void onNext(List<DownloadItem> itemList) {
                        deliver(itemList);
                    }

                    protected void deliver(List<DownloadItem> data) {
                        callback.onLoaded(data);
                    }
                });
    }
}
