/*
 * Carries a newly published post's data, with EVENT as its fixed name. @Keep shields the class
 * from shrinking.
 */
package cn.galbelor.zuiyouLite.event;

import android.support.annotation.Keep;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

@Keep
public class EventPublishNewPost {

    public static final String EVENT = "publish_new_post";

    public PostDataBean postDataBean;

    public EventPublishNewPost(PostDataBean postDataBean) {
        this.postDataBean = postDataBean;
    }
}
