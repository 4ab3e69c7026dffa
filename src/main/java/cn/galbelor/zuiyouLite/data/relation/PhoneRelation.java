/*
 * Wraps a map from string keys to member records, read by Gson from relation_map.
 */
package cn.galbelor.zuiyouLite.data.relation;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PhoneRelation {
    @SerializedName("relation_map")
    public HashMap<String, MemberInfoBean> relationMap;
}
