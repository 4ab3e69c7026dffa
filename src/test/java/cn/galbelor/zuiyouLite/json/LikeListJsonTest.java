package cn.galbelor.zuiyouLite.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.galbelor.zuiyouLite.json.like.LikeListJson;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikeListJsonTest {
    @Test
    public void parsesTheWireKeysIntoTheBean() {
        LikeListJson json = new Gson().fromJson(
                "{\"list\":[{\"pid\":7,\"has_video\":1,\"cont\":\"hi\",\"member\":{\"id\":3}}],\"more\":1,\"last_ct\":99}",
                LikeListJson.class);
        assertEquals(1, json.more);
        assertEquals(99L, json.lastCt);
        assertEquals(7L, json.likeValueList.get(0).postId);
        assertEquals(1, json.likeValueList.get(0).hasVideo);
        assertEquals(3L, json.likeValueList.get(0).creator.creatorId);
    }
}
