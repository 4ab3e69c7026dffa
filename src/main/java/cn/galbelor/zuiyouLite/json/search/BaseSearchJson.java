/*
 * Generic page of search results with a total, an offset, a more flag and a typed list. Gson can
 * fill the list's elements only when parsing is given the full parameterized type, for example
 * through a TypeToken; the raw class alone does not name T.
 */
package cn.galbelor.zuiyouLite.json.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseSearchJson<T> {

    @SerializedName("total")
    public long total;
    // 跳过量
    @SerializedName("offset")
    public long offset;
    @SerializedName("list")
    public List<T> list;
    // 接口传的more>0即表示还有更多
    @SerializedName("more")
    public int more;
}
