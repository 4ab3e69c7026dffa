/*
 * Holds bridge handlers that need no host state. checkJsApi parses the page's list of names, marks
 * each one by whether it is in the fixed SUPPORTED set, and sends the answer back as JSON text
 * through the callback.
 */
package cn.melsania.web.bridge;

import com.b.b.a.a_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Bridge handlers that need nothing from the page's host.
 */
public class JsApiHandlers {

    /**
     * The handler names the app's web pages can call (WebJsBridge and AbstractWebActivity).
     */
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "checkJsApi", "bindPhoneNumber", "browseImages", "closeWindow", "copyText", "login",
            "openChatDialog", "openFeedbackChat", "openMarket", "openNewYearWindow", "openWindow",
            "saveImage", "toast", "uploadFile", "viewPost", "viewProfile", "viewReview", "viewTopic"));

    /**
     * Given {"jsApiList": [names]}, answers {"checkResult": {name: true|false}}.
     */
    public static final a_2 checkJsApi = (data, callback) -> {
        // Filled once per requested name. It stays empty when the request can't be parsed or has
        // no jsApiList, so the reply is then {"checkResult":{}}.
        JSONObject result = new JSONObject();
        try {
            // A parse failure (the catch also takes NullPointerException) leaves result with
            // whatever entries it already holds.
            JSONArray names = new JSONObject(data).optJSONArray("jsApiList");
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String name = names.optString(i);
                    // A repeated name just overwrites the same key; e.g. ["toast","share"] gives
                    // {"toast":true,"share":false}.
                    result.put(name, SUPPORTED.contains(name));
                }
            }
        } catch (JSONException | NullPointerException ignored) {
            // an unreadable request gets an empty result
        }
        // Without a callback the result is computed and dropped.
        if (callback != null) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("checkResult", result);
            } catch (JSONException ignored) {
            }
            // The reply goes out as the JSON text of answer, e.g. {"checkResult":{"toast":true}}.
            callback.a(answer.toString());
        }
    };
}
