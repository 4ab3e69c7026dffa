/*
 * Shows the name of the comment being replied to and turns a tap anywhere on the frame into one
 * ClearListener call; only setRelayName changes its visibility, and it starts out GONE.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * "@name" tip above the input while replying to someone; tapping it clears the reply target. It
 * is hidden while there is no name.
 */
public class ReplaySomeoneTipView extends FrameLayout {

    private final TextView nameView;
    private ClearListener clearListener;

    public ReplaySomeoneTipView(Context context) {
        this(context, null);
    }

    public ReplaySomeoneTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        // A single line with an ellipsis at the end keeps a long name from making the tip taller.
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setOnClickListener(v -> {
            if (clearListener != null) {
                clearListener.onClear();
            }
        });
        setVisibility(GONE);
    }

    public void setRelayName(String name) {
        // null and the empty string both hide the tip and clear the old text; any other name is
        // shown with a leading @.
        if (TextUtils.isEmpty(name)) {
            nameView.setText("");
            setVisibility(GONE);
        } else {
            nameView.setText("@" + name);
            setVisibility(VISIBLE);
        }
    }

    public void setOnClearListener(ClearListener listener) {
        clearListener = listener;
    }

    public interface ClearListener {
        void onClear();
    }
}
