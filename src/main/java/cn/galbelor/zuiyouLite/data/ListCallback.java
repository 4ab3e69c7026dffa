/*
 * Callback that receives a loaded page of items with two flags, or an error.
 */
package cn.galbelor.zuiyouLite.data;

import java.util.List;

public interface ListCallback<T> {

    void onSuccess(List<T> list, boolean noMore, boolean refresh);

    void onFailure(Throwable error);
}
