/*
 * Reads the quick comments once, in the constructor, and builds one tappable TextView per entry
 * inside a horizontally scrolling row; later changes to the config do not reach a view that
 * already exists. Taps go to a listener that is looked up at tap time, so it may be set after
 * construction.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;

import java.util.List;

/**
 * A scrolling row of ready-made replies from the app config (quick_comments); tapping one hands
 * its text to the listener. Without quick comments the view stays hidden.
 */
public class QuickReplayView extends FrameLayout {

    private QuickTextClickListener listener;

    public QuickReplayView(Context context) {
        this(context, null);
    }

    public QuickReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> texts = quickComments();
        // The return comes before any child is added, so such a view has no children even if it is
        // made visible later.
        if (texts == null || texts.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // The sides get 8 dp of padding and the top and bottom half of that: at density 3 that is
        // 24 px and 12 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        for (final String text : texts) {
            TextView item = new TextView(context);
            item.setText(text);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onQuickTextClick(v, text);
                }
            });
            row.addView(item);
        }
        scrollView.addView(row);
        addView(scrollView);
    }

    private static List<String> quickComments() {
        AppConfigJson config = ConfigManager.getInstance().appConfig;
        // A missing config at either level yields null instead of an exception.
        return config == null || config.config == null ? null : config.config.quickComments;
    }

    public void setQuickTextItemCkickListener(QuickTextClickListener listener) {
        this.listener = listener;
    }

    public interface QuickTextClickListener {
        void onQuickTextClick(View view, String item);
    }
}
