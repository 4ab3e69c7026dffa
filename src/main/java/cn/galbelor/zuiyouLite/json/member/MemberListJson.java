/*
 * Holds one page of member records together with a more flag and the offset the response returned
 * for paging.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberListJson {


    /**
     * 当more不为1说明以加载完全部数据
     */
    @SerializedName("more")
    public int more;    //是否还有更多数据

    @SerializedName("list")
    public List<MemberInfoBean> memberList;

    /**
     * Kept as a long here, unlike the string cursors used by other list responses.
     */
    @SerializedName("offset")
    public long offset;


}
