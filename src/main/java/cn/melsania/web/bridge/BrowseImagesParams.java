/*
 * Action "browseImages": the raw parameter string is parsed by JsonHelper into a JSONObject. The
 * no-argument constructor leaves that object null.
 */
package cn.melsania.web.bridge;

import com.solvevio.json.JsonHelper;

import org.json.JSONObject;

public class BrowseImagesParams {
    public static final String ACTION_NAME = "browseImages";

    public JSONObject jsonParams;

    public BrowseImagesParams(String params) {
        jsonParams = JsonHelper.parseJsonObject(params);
    }

    public BrowseImagesParams() {}
}
