/*
 * Holds the follow state read from the "atted" key and turns it into a yes-or-no answer.
 */
package cn.galbelor.zuiyouLite.json.member;

import com.google.gson.annotations.SerializedName;

public class FollowStatusJson {

    //0未关注 1已关注
    @SerializedName("atted")
    public int followStatus;

    public boolean isFollowed() {
        // Any positive value counts as followed, while 0 and negative values do not.
        return followStatus > 0;
    }
}
