/*
 * Wires TopicCreateActivity's annotated fields to views looked up by id in the given root view,
 * and routes clicks on the cover and create views to the activity's onClick through debounced
 * listeners. unbind undoes the wiring: it clears every bound field and both listeners, and it may
 * run only once.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class TopicCreateActivity_ViewBinding implements Unbinder {
  private TopicCreateActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewTopicCover;

  private View viewCreate;

  public TopicCreateActivity_ViewBinding(final TopicCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.topic_cover, "field 'mTopicCover' and method 'onClick'");
    target.mTopicCover = Utils.castView(view, R.id.topic_cover, "field 'mTopicCover'", WebImageView.class);
    viewTopicCover = view;
    // DebouncingOnClickListener passes clicks to doClick, which forwards the view so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handlers are looked up and cast to their field type in one step.
    target.mTopicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'mTopicName'", AppCompatEditText.class);
    target.mTopicNameLength = Utils.findRequiredViewAsType(source, R.id.topic_name_length, "field 'mTopicNameLength'", AppCompatTextView.class);
    target.mTopicDesc = Utils.findRequiredViewAsType(source, R.id.topic_desc, "field 'mTopicDesc'", AppCompatEditText.class);
    target.mTopicDescLength = Utils.findRequiredViewAsType(source, R.id.topic_desc_length, "field 'mTopicDescLength'", AppCompatTextView.class);
    target.mTopicFollowerName = Utils.findRequiredViewAsType(source, R.id.topic_follower_name, "field 'mTopicFollowerName'", AppCompatEditText.class);
    target.mTopicFollowerNameLength = Utils.findRequiredViewAsType(source, R.id.topic_follower_name_length, "field 'mTopicFollowerNameLength'", AppCompatTextView.class);
    target.mChangeCover = Utils.findRequiredViewAsType(source, R.id.change_cover, "field 'mChangeCover'", AppCompatImageView.class);
    // The create view is bound like the cover: field assignment plus a debounced click forwarded
    // to onClick.
    view = Utils.findRequiredView(source, R.id.create, "field 'mCreate' and method 'onClick'");
    target.mCreate = Utils.castView(view, R.id.create, "field 'mCreate'", AppCompatTextView.class);
    viewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicCreateActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding no longer refers to the activity
    // afterwards.
    this.target = null;

    target.mTopicCover = null;
    target.mTopicName = null;
    target.mTopicNameLength = null;
    target.mTopicDesc = null;
    target.mTopicDescLength = null;
    target.mTopicFollowerName = null;
    target.mTopicFollowerNameLength = null;
    target.mChangeCover = null;
    target.mCreate = null;

    // Removing the listeners drops the inner classes that hold the activity as target.
    viewTopicCover.setOnClickListener(null);
    viewTopicCover = null;
    viewCreate.setOnClickListener(null);
    viewCreate = null;
  }
}
