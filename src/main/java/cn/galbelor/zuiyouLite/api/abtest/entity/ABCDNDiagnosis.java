/*
 * Gson-mapped holder that groups three DiagnosisData settings, read from the api, image and video
 * keys of a JSON object.
 */
package cn.galbelor.zuiyouLite.api.abtest.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 诊断
 **/

@Keep
public class ABCDNDiagnosis {
    @SerializedName("api")
    public DiagnosisData api;

    @SerializedName("image")
    public DiagnosisData image;

    @SerializedName("video")
    public DiagnosisData video;
}
