/*
 * Gson model for an experiment whose JSON holds a single "enable" flag.
 */
package cn.galbelor.zuiyouLite.api.abtest;

public final class ABSwitch {

    @com.google.gson.annotations.SerializedName("enable")
    public boolean enable;
}
