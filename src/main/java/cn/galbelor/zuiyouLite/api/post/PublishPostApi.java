/*
 * Builds the body for creating a post and posts it through a PublishPostService proxy made in the
 * constructor. publishPost sends a topic post with c_type 1 and optional image and video id
 * arrays; publishAudioPost sends c_type 102 with an optional audio object and no tid. Both stamp
 * localid with the current time in milliseconds.
 */
package cn.galbelor.zuiyouLite.api.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.json.post.PublishPostJson;

import com.solvevio.json.JsonArrays;
import com.solvevio.network.ServiceFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PublishPostApi {

    private PublishPostService publishPostService;

    public PublishPostApi() {
        ServiceFactory.init();
        publishPostService = ServiceFactory.create(PublishPostService.class);
    }

    public Observable<PublishPostJson> publishPost(long tid, String content, List<Long> imageIdList, List<Long> videoIdList) {

        JSONObject params = new JSONObject();
        JSONArray pictureIdsArray;
        try {
            // localid is the clock reading when the body is built, so two posts built in the same
            // millisecond share it.
            params.put("localid", System.currentTimeMillis());
            params.put("tid", tid);
            params.put("content", content);
            params.put("c_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // imgs is sent only for a non-null, non-empty list; otherwise the key is left out.
        if (!(imageIdList == null || imageIdList.isEmpty())) {
            pictureIdsArray = new JSONArray();
            JsonArrays.appendAll(pictureIdsArray, imageIdList);
            try {
                params.put("imgs", pictureIdsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!(videoIdList == null || videoIdList.isEmpty())) {
            // A fresh array is made for videos, so image ids never end up in it even though the
            // variable is reused.
            pictureIdsArray = new JSONArray();
            JsonArrays.appendAll(pictureIdsArray, videoIdList);
            try {
                params.put("videos", pictureIdsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return publishPostService.publishNewPost(params);
    }

    public Observable<PublishPostJson> publishAudioPost(String content, LocalMedia localMedia) {

        JSONObject params = new JSONObject();
        try {
            params.put("localid", System.currentTimeMillis());
            params.put("content", content);
            params.put("c_type", 102);

            // audio, holding uri and dur from localMedia, is added only when localMedia is
            // non-null and its uri non-empty; otherwise the post goes out without an audio key.
            if (localMedia != null && !TextUtils.isEmpty(localMedia.uri)) {
                JSONObject audio = new JSONObject();
                audio.put("uri", localMedia.uri);
                audio.put("dur", localMedia.duration);
                params.put("audio", audio);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return publishPostService.publishNewPost(params);

    }

}
