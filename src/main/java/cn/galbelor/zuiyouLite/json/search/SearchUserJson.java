/*
 * Holds one page of user search results typed as MemberInfoBean. It comes with a next_cb cursor,
 * an offset, a total and a more flag.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserJson {

    @SerializedName("next_cb")
    public String nextCB;
    @SerializedName("more")
    public int more;//0为没有更多
    @SerializedName("list")
    public List<MemberInfoBean> memberList;
    @SerializedName("offset")
    public long offset;
    @SerializedName("total")
    public long total;
}
