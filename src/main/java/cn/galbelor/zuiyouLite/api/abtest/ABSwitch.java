package cn.galbelor.zuiyouLite.api.abtest;

public final class ABSwitch {

    @com.google.gson.a.c(a = "enable")
    public boolean enable;
}
