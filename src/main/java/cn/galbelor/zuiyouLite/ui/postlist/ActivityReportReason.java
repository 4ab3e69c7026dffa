/*
 * Screen where the user types a reason for a report and sends it. start packs the report type, id,
 * parent id and reason code into the intent, and readIntent unpacks them in onCreate. The publish
 * button passes them with the typed text to PostOperator's reportPost and then closes the screen.
 */
package cn.galbelor.zuiyouLite.ui.postlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;

import javax.annotation.Nonnull;

public class ActivityReportReason extends BaseActivity {

    private String reportType;
    private long parentId;
    private long reportId;
    private int reason;
    private EditText reasonEdit;

    /**
     * type must not be null, and the three numbers travel as long or int extras under the same
     * keys that readIntent reads.
     */
    public static void start(Context context, @Nonnull String type, long id, long parentId, int reason) {
        Intent intent = new Intent(context, ActivityReportReason.class);
        intent.putExtra("key_report_parent_id", parentId);
        intent.putExtra("key_report_reason", reason);
        intent.putExtra("key_report_type", type);
        intent.putExtra("key_report_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_report_reason);
        readIntent();
        initViews();
    }

    private void readIntent() {
        reportType = getIntent().getStringExtra("key_report_type");
        // A missing numeric extra reads as 0, and a missing type reads as null.
        parentId = getIntent().getLongExtra("key_report_parent_id", 0);
        reportId = getIntent().getLongExtra("key_report_id", 0);
        reason = getIntent().getIntExtra("key_report_reason", 0);
    }

    private void initViews() {
        CommonToolbar toolbar = findViewById(R.id.report_reason_toolbar);
        // Shows a left back arrow and no right icon, since 0 hides it; only type 1, the left icon,
        // is handled, and it closes the screen.
        toolbar.setTitle(StringRes.getString(R.string.common_str_1026), R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1:
                        finish();
                        break;
                }
            }
        });

        TextView publishTv = findViewById(R.id.report_reason_publish);
        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reasonEdit is assigned further down, but this handler runs only on a tap, after
                // initViews has finished.
                PostOperator.getInstance().reportPost(reportType, reportId, parentId, reason, reasonEdit.getText().toString());
                finish();
            }
        });

        reasonEdit = findViewById(R.id.report_reason_edit);
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Publish stays enabled only while the box holds at least one character.
                publishTv.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Publish starts disabled, so an empty reason cannot be sent until the watcher sees text.
        publishTv.setEnabled(false);
    }
}
