/*
 * Payload of a post's counts whose constructor stores its eight arguments in the eight fields in
 * declaration order.
 */
package cn.galbelor.zuiyouLite.event;

/**
 * Carries a post's counts from the detail and comment screens back to the lists. The seven values
 * after postId keep the order in which the lists' updateLikeAndCounts takes them: up count, down
 * count, like state, comment count, share count, express type, express count flag.
 */
public class SyncPostEvent {
    public long postId;
    public int cmtCnt;
    public int reviewCnt;
    public int shareCnt;
    public int likeCnt;
    public int favCnt;
    public int repostCnt;
    public int up;

    public SyncPostEvent(long postId, int upCount, int downCount, int liked, int commentCount,
                         int shareCount, int expressType, int expressFlag) {
        this.postId = postId;
        // Fields are filled by position, not by name. cmtCnt gets the up count, reviewCnt the down
        // count, shareCnt the like state, likeCnt the comment count and favCnt the share count.
        this.cmtCnt = upCount;
        this.reviewCnt = downCount;
        this.shareCnt = liked;
        this.likeCnt = commentCount;
        this.favCnt = shareCount;
        this.repostCnt = expressType;
        this.up = expressFlag;
    }
}
