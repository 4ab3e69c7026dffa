/*
 * Carries one post's data. EVENT is its fixed string name, and @Keep stops code shrinking from
 * stripping or renaming the class.
 */
package cn.galbelor.zuiyouLite.event;

import android.support.annotation.Keep;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

@Keep
public class EventCardReport {
    public static final String EVENT = "card_report";

    public PostDataBean postDataBean;

    public EventCardReport(PostDataBean postDataBean) {
        this.postDataBean = postDataBean;
    }
}
