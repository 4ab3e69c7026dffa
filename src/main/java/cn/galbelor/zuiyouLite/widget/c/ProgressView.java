/*
 * Compact view with a percentage label and a status label, switched between in-progress, done and
 * failed looks.
 */
package cn.galbelor.zuiyouLite.widget.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

public class ProgressView extends LinearLayout {

    private TextView percentView;
    private TextView infoView;

    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Read once when the class loads, so later resource or locale changes are not picked up.
     */
    private static final String labelDone = StringRes.getString(R.string.progressview_1001);
    private static final String labelFailed = StringRes.getString(R.string.progressview_1002);
    private static final String labelProgress = StringRes.getString(R.string.progressview_1003);

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_view, this);
        percentView = (TextView) findViewById(R.id.download_percent);
        infoView = (TextView) findViewById(R.id.download_info);
    }

    public void setProgress(float progress) {
        // Only exactly 1f counts as done; any other value, even one above 1, shows a percentage.
        if (progress == 1f) {
            showDone();
        } else {
            percentView.setVisibility(VISIBLE);
            infoView.setVisibility(VISIBLE);

            // The cast truncates rather than rounds: 0.999 shows 99% and 0.255 shows 25%.
            String pro = String.valueOf((int) (progress * 100)) + "%";
            percentView.setText(pro);
            infoView.setText(labelProgress);
        }
    }

    public void showDone() {
        // Done and failed both hide the percentage and reuse the info label for the message.
        percentView.setVisibility(GONE);
        infoView.setVisibility(VISIBLE);
        infoView.setText(labelDone);
    }

    public void showFailed() {
        percentView.setVisibility(GONE);
        infoView.setVisibility(VISIBLE);
        infoView.setText(labelFailed);
    }
}
