/*
 * Checks that reply JSON parsed through JsonHelper lands on the app's beans under their short wire
 * keys. The backend is started once for the class. Each test then parses a literal reply and
 * asserts the mapped fields one by one. The recommend case also shows that postVisitableList keeps
 * only entries whose c_type is 1. The like-list case covers the paging fields and a nested member
 * object.
 */
package cn.galbelor.zuiyouLite.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.like.LikeListJson;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;

import com.solvevio.json.JsonHelper;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies parsed by the app's own Gson setup (JsonHelper), as the network layer does. */
@RunWith(RobolectricTestRunner.class)
public class FeedJsonTest {

    @BeforeClass
    public static void startTheBackend() {
        // Runs once before both tests, so the backend is up for the whole class.
        AppStart.startTheBackend();
    }

    @Test
    public void aRecommendReplyGivesItsPostsOfContentType1() {
        RecommendPostListJson json = JsonHelper.fromJson("{\"list\":["
                + "{\"id\":7,\"c_type\":1,\"content\":\"hi\",\"ct\":1700000000,\"up\":2,\"reviews\":1,"
                + "\"imgs\":[{\"id\":5,\"w\":640,\"h\":480}],\"member\":{\"id\":3,\"name\":\"ann\",\"isreg\":true},"
                + "\"topic\":{\"id\":4,\"topic\":\"cats\"}},"
                + "{\"id\":8,\"c_type\":2}],\"more\":1}", RecommendPostListJson.class);
        // Two entries go in, id 7 with c_type 1 and id 8 with c_type 2. A size of 1 with id 7 at
        // index 0 shows the c_type 2 entry is dropped.
        List<PostDataBean> posts = json.postVisitableList();
        assertEquals(1, posts.size());
        PostDataBean post = posts.get(0);
        assertEquals(7L, post.postId);
        assertEquals("hi", post.content);
        // The ct value comes through unchanged as 1700000000, so no unit conversion happens on the
        // way into createTime.
        assertEquals(1700000000L, post.createTime);
        assertEquals(2, post.upCount);
        assertEquals(1, post.commentCount);
        assertEquals(640, post.images.get(0).width);
        assertEquals("ann", post.member.nickName);
        assertTrue(post.member.isRegister);
        assertEquals("cats", post.topic.topicName);
    }

    @Test
    public void aLikeListReplyFillsItsBeans() {
        LikeListJson json = JsonHelper.fromJson(
                "{\"list\":[{\"pid\":7,\"has_video\":1,\"cont\":\"hi\",\"member\":{\"id\":3}}],\"more\":1,\"last_ct\":99}",
                LikeListJson.class);
        assertEquals(1, json.more);
        assertEquals(99L, json.lastCt);
        // pid maps to postId, has_video to hasVideo and member.id to creator.creatorId, so a
        // changed key mapping on any of them fails here.
        assertEquals(7L, json.likeValueList.get(0).postId);
        assertEquals(1, json.likeValueList.get(0).hasVideo);
        assertEquals(3L, json.likeValueList.get(0).creator.creatorId);
    }
}
