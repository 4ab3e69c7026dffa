/*
 * Gson fills these two public fields from the JSON keys "id" and "name".
 */
package cn.galbelor.zuiyouLite.ui.me.edit;

import com.google.gson.annotations.SerializedName;

class IdNamePair {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;
}
