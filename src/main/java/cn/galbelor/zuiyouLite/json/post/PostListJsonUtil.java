/*
 * Converts between the raw JSON arrays kept by the list responses and lists of PostInfo. On the
 * way in it skips every entry that is not a JSON object with c_type equal to 1. It converts each
 * remaining object by writing it to a string and reading that back as a PostDataBean. On the way
 * out it calls toJsonObject on each post, keeping list order.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.solvevio.json.JsonHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListJsonUtil {

    public static List<PostInfo> turnJsonArrayToPostList(JSONArray jsonArray) {

        // A missing array gives null, not an empty list, so callers must check for null before
        // using the result.
        if (jsonArray == null) {
            return null;
        }

        List<PostInfo> postInfos = new LinkedList<>();

        // Example: for [{"c_type":1,...}, {"c_type":2}, "text"], the first entry becomes a post.
        // The second fails the type check, and the third throws JSONException and is skipped, so
        // the result holds one post.
        for (int i = 0; i < jsonArray.length(); i++) {

            // Resetting to null on each pass makes sure a failed read never reuses the previous
            // entry.
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // only entries of content type 1 are posts
            if (jsonObject != null && jsonObject.has("c_type") && jsonObject.optInt("c_type") == 1) {
                postInfos.add(getPostDataBeanFromJson(jsonObject));
            }
        }

        return postInfos;
    }

    private static PostInfo getPostDataBeanFromJson(JSONObject jsonObject) {
        // Converting through a string lets the PostDataBean mapping, not org.json, decide how keys
        // become fields.
        String json = JsonHelper.toJson(jsonObject);
        return JsonHelper.fromJson(json,PostDataBean.class);
    }

    /**
     * The list must be non-null, since it is iterated directly. Each post supplies its own JSON
     * object, and order is preserved.
     */
    public static org.json.JSONArray turnPostListToJsonArray(List<PostInfo> postVisitables) {
        org.json.JSONArray jsonArray = new org.json.JSONArray();

        for (PostInfo postVisitable : postVisitables) {
            jsonArray.put(postVisitable.toJsonObject());
        }

        return jsonArray;
    }
}
