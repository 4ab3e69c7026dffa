/*
 * Holds the hash_code string and the is_phone_reg int from a verification reply, with field names
 * matching the JSON keys.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.google.gson.annotations.SerializedName;

public class VerifyJson {
    @SerializedName("hash_code")
    public String hash_code;
    @SerializedName("is_phone_reg")
    public int is_phone_reg;
}
