/*
 * Holds a user's profile as parsed from JSON and as passed through Parcels. The Parcel constructor
 * and writeToParcel walk the same sixteen fields in the same order, nesting CoverUrlStruct as a
 * Parcelable and the medals as a typed list of Medal. Two beans are equal when their ids match,
 * whatever the other fields hold, so sets and maps treat refreshed copies of one user as one
 * entry. getRankingMedal scans the medal list to pick one ranking badge.
 */
package cn.galbelor.zuiyouLite.data.member;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galbelor.zuiyouLite.data.post.CoverUrlStruct;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberInfoBean implements Parcelable, Serializable {

    /**
     * 用户id
     */
    @SerializedName(value = "id", alternate = {"mid"})
    public long id;

    /**
     * 是否已注册
     */
    @SerializedName("isreg")
    public boolean isRegister;

    @SerializedName("phone")
    public String phone;

    /**
     * 昵称
     */
    @SerializedName("name")
    public String nickName;

    /**
     * 性别
     */
    @SerializedName("gender")
    public int gender;

    @SerializedName("avatar")
    public long avatarId;

    /**
     * 用户个人签名
     */
    @SerializedName("sign")
    public String userSign;

    /**
     * 被点赞数
     */
    @SerializedName("up")
    public int likeCount;

    /**
     * 是否已经关注
     * 大于0:已关注
     */
    @SerializedName("atted")
    public int followStatus;

    /**
     * 关注
     */
    @SerializedName("atts")
    public int followCount;

    /**
     * 粉丝数
     */
    @SerializedName("fans")
    public int fansCount;

    /**
     * 生日
     */
    @SerializedName("birth")
    public long birthTimestamp;

    @SerializedName("avatar_urls")
    public CoverUrlStruct urlStruct;

    @SerializedName("recs")
    public long postRecs;

    /**
     * 名次
     */
    @SerializedName("rank")
    public long rank;

    /**
     * 可能有多个勋章
     */
    @SerializedName("epaulet_list")
    public List<Medal> medals;


    /**
     * No-arg constructor for code that builds a bean field by field; the Parcel constructor is
     * protected.
     */
    public MemberInfoBean() {

    }

    protected MemberInfoBean(Parcel in) {
        id = in.readLong();
        // isRegister travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isRegister = in.readByte() != 0;
        phone = in.readString();
        nickName = in.readString();
        gender = in.readInt();
        avatarId = in.readLong();
        userSign = in.readString();
        likeCount = in.readInt();
        followStatus = in.readInt();
        followCount = in.readInt();
        fansCount = in.readInt();
        birthTimestamp = in.readLong();
        // writeParcelable also handles null, so a missing urlStruct comes back as null.
        urlStruct = in.readParcelable(CoverUrlStruct.class.getClassLoader());
        postRecs = in.readLong();
        rank = in.readLong();
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a null medal list stays null rather than becoming empty.
        medals = in.createTypedArrayList(Medal.CREATOR);
    }


    public static final Creator<MemberInfoBean> CREATOR = new Creator<MemberInfoBean>() {
        @Override
        public MemberInfoBean createFromParcel(Parcel in) {
            return new MemberInfoBean(in);
        }

        @Override
        public MemberInfoBean[] newArray(int size) {
            return new MemberInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte((byte) (isRegister ? 1 : 0));
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeLong(avatarId);
        dest.writeString(userSign);
        dest.writeInt(likeCount);
        dest.writeInt(followStatus);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        dest.writeLong(birthTimestamp);
        dest.writeParcelable(urlStruct, flags);
        dest.writeLong(postRecs);
        dest.writeLong(rank);
        dest.writeTypedList(medals);
    }

    /**
     * Any positive followStatus counts as followed; zero and negative values do not.
     */
    public boolean isFollowed() {
        return followStatus > 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so two snapshots of one user with different counts are equal.
        return obj instanceof MemberInfoBean && this.id == ((MemberInfoBean) obj).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, which keeps it consistent
        // with equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * 获取排名相关的勋章，类型 1001~1003 中取类型值最大的一个
     */
    public Medal getRankingMedal() {
        // A null or empty list gives null, and so does a list with no medal of type 1001 to 1003.
        // The loop keeps the highest type seen. Among equal types it keeps the first, because a
        // replacement needs a strictly lower current type. Example: types [1002, 1001, 1003] give
        // the 1003 medal, and [1001, 1002, 1002] give the first 1002.
        if (CollectionUtils.isEmpty(medals)) {
            return null;
        }
        Medal rankMedal = null;
        for (Medal medal : medals) {
            if (medal.type == 1001 && rankMedal == null) {
                rankMedal = medal;
            }
            if (medal.type == 1002 && (rankMedal == null || rankMedal.type < 1002)) {
                rankMedal = medal;
            }
            if (medal.type == 1003 && (rankMedal == null || rankMedal.type < 1003)) {
                rankMedal = medal;
            }
        }

        return rankMedal;
    }
}
