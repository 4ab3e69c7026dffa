/*
 * Carries one comment, the paging state of its replies and locally posted replies, mapped from
 * JSON by Gson. After parsing, finishDeserialization orders subReviews, copies paging cursors from
 * the first and last items and derives the earlier-page count, and it swaps in placeholder text
 * for deleted comments. Equality and hashing depend on commentId alone.
 * removeDuplicatesSubMyNewComment trims local replies that a server page has already returned.
 */
package cn.galbelor.zuiyouLite.data.comment;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;
import com.solvevio.json.JsonCallbacks;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentBean implements JsonCallbacks, Serializable {

    /**
     * Read from string resources once, when the class is first loaded; finishDeserialization
     * writes it into reviewContent for deleted comments.
     */
    public static String S_COMMENT_DELETED_DES = StringRes.getString(R.string.comment_deleted);

    //--------------------------- 评论基础属性 ---------------------------

    @SerializedName("id")
    public long commentId;

    @SerializedName("pid")
    public long postId;

    @SerializedName("prid")
    public long parentCommentId;

    @SerializedName("atted")
    public int followStatus;

    /**
     * Has no SerializedName, so Gson matches it under its own field name.
     */
    public int postReviewCount;

    @SerializedName("mid")
    public long mid;

    @SerializedName("review")
    public String reviewContent;

    @SerializedName("sreview")
    public String sReviewContent;

    @SerializedName("audio")
    public AudioBean audio;

    @SerializedName("videos")
    public Map<String, ServerVideoBean> commentVideos;

    @SerializedName("imgs")
    public List<ServerImageBean> serverImages;

    @SerializedName("mname")
    public String nickName;

    @SerializedName("gender")
    public int gender;

    @SerializedName("avatar")
    public long avatarId;

    @SerializedName("ct")
    public long createTime;

    @SerializedName("likes")
    public int likeCount;

    @SerializedName("down")
    public int downCount;

    @SerializedName("up")
    public int upCount;

    @SerializedName("liked")
    public int liked;

    @SerializedName("smid")
    public long sourceMemberId;

    @SerializedName("sname")
    public String sourceName;

    @SerializedName("sid")
    public long sourceId;

    @SerializedName("srev")
    public CommentBean subComment;

    @SerializedName("status")
    public int status;

    @SerializedName("isgod")
    public int isGod; // 是否神评论 0:否 1:是

    @SerializedName("del_flag")
    public int isDeleted;    // 评论是否被删除 0:否 1:是

    //------------------------------ 二级回复相关属性 ---------------------------------

    /**
     * 二级回复 上一页翻页callback
     */
    @SerializedName("previous_next_cb")
    public String previousReviewsCB;

    /**
     * 二级回复 下一页翻页callback
     */
    @SerializedName("more_next_cb")
    public String moreReviewsCB;

    /**
     * 二级回复列表
     */
    @SerializedName("subreview")
    public List<CommentBean> subReviews;

    /**
     * 二级回复评论总数
     */
    @SerializedName("subreviewcnt")
    public int subReviewCount;

    /**
     * 二级回复 下一页翻页评论数
     */
    @SerializedName("more_cnt")
    public int moreReviewsCount;

    /**
     * 二级回复 上一页翻页评论数
     */
    @SerializedName("previous_cnt")
    public int previousReviewsCount;

    // 二级回复 上一页翻页loading的标志位
    public boolean previousReviewsLoading = false;

    // 二级回复 下一页翻页loading的标志位
    public boolean moreReviewsLoading = false;

    //------------------------------ 本地评论相关属性 ---------------------------------

    public CommentBean localReview = null;

    /**
     * 评论的CommentId集合
     */
    public List<Long> reviewIdList = null;

    /**
     * 当前用户新发表的回复
     */
    public List<CommentBean> myNowReplyComments;

    /**
     * 是否神评论
     */
    public boolean isGodComment() {
        return isGod == 1;
    }

    /**
     * 是否已经删除
     */
    public boolean isDeleted() {
        return isDeleted == 1;
    }

    /**
     * 判断是否我自己的评论
     */
    public boolean isMyComment() {
        // Guests never own a comment; otherwise ownership means mid equals the signed-in member
        // id.
        if (AccountManager.getInstance().isGuest()) {
            return false;
        } else {
            return mid == AccountManager.getInstance().getMemberId();
        }
    }

    /**
     * 在自己发表的子评论中剔除已存在于传入列表中的重复评论
     */
    public void removeDuplicatesSubMyNewComment(List<CommentBean> commentBeans) {
        // Mutates myNowReplyComments in place: for each incoming comment, the first local reply
        // with the same commentId is removed and the inner scan stops. Example: local ids [5, 7]
        // and incoming [7, 9] leave [5]. Null incoming entries are skipped.
        if (CollectionUtils.isNotEmpty(commentBeans) && CollectionUtils.isNotEmpty(myNowReplyComments)) {
            for (CommentBean subReply : commentBeans) {
                Iterator<CommentBean> iterator = myNowReplyComments.iterator();
                while (iterator.hasNext()) {
                    CommentBean mySubReply = iterator.next();
                    if (subReply != null) {
                        if (subReply.commentId == mySubReply.commentId) {
                            iterator.remove();
                            break;  //跳出循环继续下一次遍历
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when their commentId matches, whatever their other fields, so sets
        // and maps keep one bean per id.
        return o instanceof CommentBean
                && ((CommentBean) o).commentId == commentId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (commentId ^ (commentId >>> 32));
    }

    @Override
    public void finishDeserialization() {

        if (CollectionUtils.isNotEmpty(subReviews)) {
            if (subReviews.size() > 1) {
                // If the first reply has a next-page cursor but no previous-page cursor, the list
                // is treated as reversed and flipped. Afterwards the earlier cursor is read from
                // the first item and the later cursor from the last.
                if (!TextUtils.isEmpty(subReviews.get(0).moreReviewsCB)
                        && TextUtils.isEmpty(subReviews.get(0).previousReviewsCB)) {
                    Collections.reverse(subReviews);
                }
            }
            previousReviewsCB = subReviews.get(0).previousReviewsCB;
            moreReviewsCB = subReviews.get(subReviews.size() - 1).moreReviewsCB;
            // 初始化上一页翻页数目
            if (previousReviewsCount == 0) {
                // Replies that are neither shown nor on the later page count as earlier ones.
                // Example: 10 total, 3 shown and 4 later gives 3. A negative result, such as 2
                // total with 3 shown, is clamped to 0.
                previousReviewsCount = subReviewCount - subReviews.size() - moreReviewsCount;
                if (previousReviewsCount < 0) {
                    previousReviewsCount = 0;
                }
            }
        }

        if (isDeleted()) {
            reviewContent = S_COMMENT_DELETED_DES;
        }
    }

    @Override
    public void finishSerialization() {

    }

}
