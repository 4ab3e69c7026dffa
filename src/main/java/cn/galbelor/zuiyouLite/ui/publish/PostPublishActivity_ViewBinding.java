/*
 * Finds each required view of PostPublishActivity by id in the given root and stores it in the
 * matching field, throwing if a view is missing or of the wrong type. unbind nulls those fields
 * and may only be called once.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerLayout;

public class PostPublishActivity_ViewBinding implements Unbinder {
    private PostPublishActivity target;

    /**
     * Every field the activity's listeners use is set here, so binding must happen before the
     * activity's bindListeners runs.
     */
    public PostPublishActivity_ViewBinding(PostPublishActivity target, View source) {
        this.target = target;

        target.touchListenerLayout = Utils.findRequiredViewAsType(source, R.id.publish_post_touch_view, "field 'touchListenerLayout'", TouchListenerLayout.class);
        target.localMediaView = Utils.findRequiredViewAsType(source, R.id.publish_post_local_media, "field 'localMediaView'", PublishSelectMediaView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.publish_post_edit, "field 'editText'", EditText.class);
        target.send = Utils.findRequiredViewAsType(source, R.id.publish_post_send, "field 'send'", TextView.class);
        target.close = Utils.findRequiredView(source, R.id.publish_post_close, "field 'close'");
        target.mTopicName = Utils.findRequiredViewAsType(source,R.id.topic_name,"field 'mTopicName'", AppCompatTextView.class);
        target.mContentCount = Utils.findRequiredViewAsType(source,R.id.content_count,"field 'mContentCount'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        PostPublishActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        // Dropping the reference first lets the activity be collected even though this binder
        // outlives the unbind call.
        this.target = null;

        target.touchListenerLayout = null;
        target.localMediaView = null;
        target.editText = null;
        target.send = null;
        target.close = null;
        target.mTopicName = null;
        target.mContentCount = null;
    }
}
