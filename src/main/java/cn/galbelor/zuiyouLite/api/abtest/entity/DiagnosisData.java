/*
 * Gson-mapped pair of integer settings, filled from the JSON keys enable and sample.
 */
package cn.galbelor.zuiyouLite.api.abtest.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * abtest 诊断数据
 **/
@Keep
public class DiagnosisData {
    @SerializedName("enable")
    public int enable;

    @SerializedName("sample")
    public int sample;
}
