/*
 * Pairs a throwable with related post data; the constructor stores both as given, including null.
 */
package cn.galbelor.zuiyouLite.event;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

public class ErrorEvent {
    public Throwable error;
    public PostDataBean postDataBean;

    public ErrorEvent(Throwable error, PostDataBean postDataBean) {
        this.error = error;
        this.postDataBean = postDataBean;
    }
}
