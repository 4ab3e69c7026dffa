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

import retrofit2.b.o;

import rx.d_2;

/**
 * Feed and list endpoints. Each body is a JSONObject built by the caller; list bodies carry
 * c_types plus a paging cursor, either t or next_cb.
 */
public interface PostListService {

    @o(a = "/index/recommend")
    d_2<RecommendPostListJson> loadRecommend(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/my/posts")
    d_2<PostListJson> loadMyPost(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/user/posts")
    d_2<PostListJson> loadUserPost(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/favorites/post/list")
    d_2<PostListJson> loadCollection(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/my/likedposts")
    d_2<LikedListJson> loadLikedPost(@retrofit2.b.a_2 JSONObject body);

    /**
     * Unlike loadLikedPost under /my/, this one takes another member's mid in the body.
     */
    @o(a = "/user/likes")
    d_2<MemberLikedJson> loadMemberLikedPost(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/topic/posts_list")
    d_2<TopicPostListJson> loadTopicPostList(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/attention/follow_list")
    d_2<FollowPostListJson> loadFollowPostList(@retrofit2.b.a_2 JSONObject body);

    /**
     * Replies parse to EmptyJson, so only success or failure is observable.
     */
    @o(a = "/post/download")
    d_2<EmptyJson> downloadFinishReport(@retrofit2.b.a_2 JSONObject body);

    @o(a = "/push/local_push_new_user")
    d_2<LocalPushPostJson> loadLocalPushNewUser(@retrofit2.b.a_2 JSONObject body);
}
