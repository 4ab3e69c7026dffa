/*
 * Holds one stored login account. The Gson serialized names and the keys written by toJson are
 * identical, so both forms use the same field keys.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

class SavedAccount {
    @SerializedName("avatar")
    public long avatar;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public long id;
    @SerializedName("token")
    public String token;
    @SerializedName("pwd")
    public String pwd;

    public boolean isLoggedIn() {
        // Counts as logged in only with a positive id and a non-null, non-empty token; for
        // example, id 0 with any token gives false.
        return id > 0 && !TextUtils.isEmpty(token);
    }

    /**
     * The argument order (avatar, name, type, ...) differs from the field order, so callers must
     * follow this signature rather than the field list.
     */
    SavedAccount(long avatar, String name, int type, long memberId, String token, String password) {
        this.avatar = avatar;
        this.type = type;
        this.name = name;
        this.id = memberId;
        this.token = token;
        this.pwd = password;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("avatar", avatar);
            object.put("type", type);
            object.put("name", name);
            object.put("id", id);
            object.put("token", token);
            object.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
