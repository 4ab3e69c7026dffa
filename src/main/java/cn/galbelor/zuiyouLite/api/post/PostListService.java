/*
 * Retrofit interface listing POST endpoints for post lists and related reports, each taking a
 * JSONObject body and returning an Observable of its parsed response. PostListApi uses the
 * recommend, my posts, user posts, user likes and topic list calls, and PostListHelper uses my
 * posts and user likes. My posts, user posts and favorites all parse into the same PostListJson
 * type.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.FollowPostListJson;
import cn.galbelor.zuiyouLite.json.post.LikedListJson;
import cn.galbelor.zuiyouLite.json.post.LocalPushPostJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface PostListService {

    @POST("/index/recommend")
    Observable<RecommendPostListJson> loadRecommend(@retrofit2.http.Body JSONObject body);

    @POST("/my/posts")
    Observable<PostListJson> loadMyPost(@retrofit2.http.Body JSONObject body);

    @POST("/user/posts")
    Observable<PostListJson> loadUserPost(@retrofit2.http.Body JSONObject body);

    @POST("/favorites/post/list")
    Observable<PostListJson> loadCollection(@retrofit2.http.Body JSONObject body);

    /**
     * /my/likedposts parses into LikedListJson while /user/likes parses into MemberLikedJson, so
     * the two calls are not interchangeable.
     */
    @POST("/my/likedposts")
    Observable<LikedListJson> loadLikedPost(@retrofit2.http.Body JSONObject body);

    @POST("/user/likes")
    Observable<MemberLikedJson> loadMemberLikedPost(@retrofit2.http.Body JSONObject body);

    @POST("/topic/posts_list")
    Observable<TopicPostListJson> loadTopicPostList(@retrofit2.http.Body JSONObject body);

    @POST("/attention/follow_list")
    Observable<FollowPostListJson> loadFollowPostList(@retrofit2.http.Body JSONObject body);

    @POST("/post/download")
    Observable<EmptyJson> downloadFinishReport(@retrofit2.http.Body JSONObject body);

    @POST("/push/local_push_new_user")
    Observable<LocalPushPostJson> loadLocalPushNewUser(@retrofit2.http.Body JSONObject body);
}
