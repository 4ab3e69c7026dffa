/*
 * Gson fills this class from the share_button experiment that ABTestManager returns. getGroup
 * turns a missing experiment or a missing group field into "", so callers compare letters without
 * null checks.
 */
package cn.galbelor.zuiyouLite.api.abtest;

import com.google.gson.annotations.SerializedName;

/**
 * Share-button experiment: the group ("a", "b", "d", ...) decides the share icon, its highlight
 * and quick sharing. Not in an experiment: "".
 */
public final class ShareAbTest {
    @SerializedName("group")
    public String group;

    public static String getGroup() {
        ShareAbTest test = ABTestManager.getExperiment("share_button", ShareAbTest.class);
        return test == null || test.group == null ? "" : test.group;
    }
}
