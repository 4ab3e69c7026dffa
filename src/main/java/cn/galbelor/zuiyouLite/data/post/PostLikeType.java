/*
 * Source-retained int constants for a post's like state. DEFAULT and NOT_LIKE are the two values
 * that isLikedState treats as not liked.
 */
package cn.galbelor.zuiyouLite.data.post;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 1，普通点赞
 * 2，哈哈大笑
 * 3，超能量
 * 4，真喜欢
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PostLikeType {
    int DEFAULT = 0;
    int LIKE_COMMON = 1;
    int LAUGH = 2;
    int ENERGY = 3;
    int LIKE = 4;

    int NOT_LIKE = -1;
}
