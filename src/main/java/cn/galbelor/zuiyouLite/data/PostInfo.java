package cn.galbelor.zuiyouLite.data;

import org.json.JSONObject;

/**
 * Shared view of any post type. Like, review, share and follow counts can be updated without
 * knowing the concrete class.
 */
public interface PostInfo {

    /**
     * 帖子Id
     */
    long getId();

    /**
     * 发帖人Id
     */
    long getMemberId();

    /**
     * 贴子所属话题Id
     */
    long getTopicId();

    /**
     * 更新点赞、评论等信息
     *
     * @param userLikeStatus 当前用户点赞状态
     * @param likeCount      点赞数
     * @param dislikeCount   点不喜欢数
     * @param reviewCount    评论数
     * @param followStatus   关注状态
     */
    void updateLikeStatus(int userLikeStatus, int likeCount, int dislikeCount, int reviewCount, int followStatus);

    /**
     * 更新评论数
     */
    void updateReviewCount(int count);

    /**
     * 更新分享数
     */
    void updateShareCount(int count);

    /**
     * 更新关注相关状态
     */
    void updateFollowStatus(int followStatus);

    /**
     * 本地帖子类型区分
     */
    int localPostType();

    JSONObject toJsonObject();

}
