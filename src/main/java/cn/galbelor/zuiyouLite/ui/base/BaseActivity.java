package cn.galbelor.zuiyouLite.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.LocaleUtil;

/**
 * Base of the app's activities: the locale-wrapped base context, ButterKnife binding after every
 * setContentView, EventBus registration of the @Subscribe methods for the activity's lifetime, and
 * swipe back (the swipe-back page is created unless the subclass turns it off).
 */
public class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useSwipeBack()) {
            com.c.a.c.c(this);
        }
        Subscribers.register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    private void bindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        Subscribers.unregister(this);
    }

    /**
     * Whether this screen can be closed by swiping; subclasses turn it off.
     */
    protected boolean enableSwipeBack() {
        return true;
    }

    /**
     * Whether the swipe-back page is in use for this screen.
     */
    protected boolean useSwipeBack() {
        return enableSwipeBack();
    }

    protected void finishWithResultOK() {
        setResult(RESULT_OK);
        finish();
    }
}
