/*
 * Serializable holder for province, city and distance strings, mapped by Gson from JSON keys of
 * the same names.
 */
package cn.galbelor.zuiyouLite.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationCityWideBean implements Serializable {

    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("distance")
    public String distance;

}
