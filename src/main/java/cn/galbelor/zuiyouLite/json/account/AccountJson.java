/*
 * Carries only the account id, read from the "id" key as a long.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.google.gson.annotations.SerializedName;

public class AccountJson {
    @SerializedName("id")
    public long id;
}
