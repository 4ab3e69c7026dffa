/*
 * Pages through a keyword search. Subclasses supply one request per keyword and offset, and the
 * loader keeps the keyword and the offset returned by the server between calls. Calling load with
 * a keyword resets to the first page. Calling load without one fetches the next page from the
 * stored offset, so it must follow a keyword load. Each result reaches the callback with a
 * first-page flag and a has-more flag.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import cn.galbelor.zuiyouLite.common.ErrorReporter;
import cn.galbelor.zuiyouLite.data.ListCallback;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;

import rx.Observable;
import rx.Observer;

public abstract class BaseSearchLoader<T> {

    private String keyword;
    private long offset;

    public void load(String keyword, final ListCallback<TopicInfoBean> listCallback) {
        this.keyword = keyword;
        this.offset = 0;
        load(listCallback);
    }

    public void load(final ListCallback<TopicInfoBean> listCallback) {
        requestPage(keyword, offset).subscribe(new Observer<BaseSearchJson<T>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.report(e);
                        listCallback.onFailure(e);
                    }

                    @Override
                    public void onNext(BaseSearchJson<T> baseSearchJson) {
                        handleResult(baseSearchJson);
                    }

                    public  void handleResult(BaseSearchJson searchJson) {
                        if(searchJson != null){
                            // The first-page flag is read before offset is overwritten: a first
                            // response carrying offset 20 reports true, and the next load then
                            // sends 20. A more value of 1 means another page exists.
                            listCallback.onSuccess(searchJson.list, offset == 0, searchJson.more == 1);
                            offset = searchJson.offset;
                        }else {
                            // A null response reports no items and no further pages, and leaves
                            // the offset unchanged.
                            listCallback.onSuccess(null, offset == 0, false);
                        }
                    }
                });
    }

    protected abstract Observable<BaseSearchJson<T>> requestPage(String keyword, long offset);
}
