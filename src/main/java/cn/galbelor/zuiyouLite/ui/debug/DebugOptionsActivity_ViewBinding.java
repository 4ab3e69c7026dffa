package cn.galbelor.zuiyouLite.ui.debug;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.NavigationBar;

/**
 * Binds DebugOptionsActivity's fields, its buttons to event and its switches to their change handlers.
 */
public class DebugOptionsActivity_ViewBinding implements Unbinder {
  private DebugOptionsActivity target;

  private View[] clicked;

  public DebugOptionsActivity_ViewBinding(final DebugOptionsActivity target, View source) {
    this.target = target;
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.debug_show_layout = Utils.findRequiredViewAsType(source, R.id.debug_show_layout, "field 'debug_show_layout'", Switch.class);
    target.https_switch = Utils.findRequiredViewAsType(source, R.id.https_switch, "field 'https_switch'", Switch.class);
    target.enable_leak_canary = Utils.findRequiredViewAsType(source, R.id.enable_leak_canary, "field 'enable_leak_canary'", Switch.class);
    target.enableDebugLoginWay = Utils.findRequiredViewAsType(source, R.id.enableDebugLoginWay, "field 'enableDebugLoginWay'", Switch.class);
    target.enableTranslate = Utils.findRequiredViewAsType(source, R.id.enable_translate, "field 'enableTranslate'", Switch.class);
    target.enableHttpV1 = Utils.findRequiredViewAsType(source, R.id.enable_httpv1, "field 'enableHttpV1'", Switch.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.editPostId = Utils.findRequiredViewAsType(source, R.id.editPostId, "field 'editPostId'", EditText.class);
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navBar, "field 'navBar'", NavigationBar.class);
    ((CompoundButton) source.findViewById(R.id.enable_leak_canary)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.enable_leak_canary(buttonView, isChecked);
      }
    });
    ((CompoundButton) source.findViewById(R.id.enableDebugLoginWay)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.enableDebugLoginWay(buttonView, isChecked);
      }
    });
    ((CompoundButton) source.findViewById(R.id.enable_translate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.enableTranslate(buttonView, isChecked);
      }
    });
    ((CompoundButton) source.findViewById(R.id.enable_httpv1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.enableHttpV1(buttonView, isChecked);
      }
    });
    ((CompoundButton) source.findViewById(R.id.https_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.https(buttonView, isChecked);
      }
    });
    ((CompoundButton) source.findViewById(R.id.debug_show_layout)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.showLayout(buttonView, isChecked);
      }
    });
    int[] ids = {R.id.debug_api, R.id.release_api, R.id.clear_history_cache, R.id.search, R.id.setting, R.id.net_setting, R.id.dev_setting, R.id.test_skip, R.id.js_bridge, R.id.post_detail_skip, R.id.test_android_notify, R.id.test_android_notify_clean, R.id.goto_test_topic, R.id.clear_message_db};
    clicked = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clicked[i] = Utils.findRequiredView(source, ids[i], "method 'event'");
      clicked[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.event(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    DebugOptionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enable_leak_canary.setOnCheckedChangeListener(null);
    target.enableDebugLoginWay.setOnCheckedChangeListener(null);
    target.enableTranslate.setOnCheckedChangeListener(null);
    target.enableHttpV1.setOnCheckedChangeListener(null);
    target.https_switch.setOnCheckedChangeListener(null);
    target.debug_show_layout.setOnCheckedChangeListener(null);
    target.status = null;
    target.debug_show_layout = null;
    target.https_switch = null;
    target.enable_leak_canary = null;
    target.enableDebugLoginWay = null;
    target.enableTranslate = null;
    target.enableHttpV1 = null;
    target.editText = null;
    target.editPostId = null;
    target.navBar = null;
    for (View view : clicked) {
      view.setOnClickListener(null);
    }
    clicked = null;
  }
}
