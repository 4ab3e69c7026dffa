/*
 * Gson maps a banners list onto this holder, each banner carrying a title and a list of string
 * items.
 */
package cn.galbelor.zuiyouLite.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateConfigJson {

    @SerializedName(value = "banners")
    public List<BannerValue> bannerList;

    public static class BannerValue {

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "items")
        public List<String> itemList;

    }

}
