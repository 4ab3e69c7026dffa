/*
 * Shows a note text that can end in a tappable, coloured hint. Tapping the hint posts a
 * FavoriteEvent with the post id on the "event_chat_report" channel of LiveEventBus, and whichever
 * subscriber listens on that key handles it. initViews runs in the constructor and must come
 * before setNote, which returns without doing anything if the content view was not found.
 */
package cn.galbelor.zuiyouLite.ui.message.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.FavoriteEvent;

import com.solvevio.liveeventbus.LiveEventBus;

public class MsgNoteView extends FrameLayout {
    private TextView contentView;
    private int markColor;

    public MsgNoteView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MsgNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_note_view, this);
        contentView = findViewById(R.id.msg_note_content);
        // The colour is read once here and then used by the span's updateDrawState every time the
        // hint is drawn.
        markColor = getResources().getColor(R.color.ct_msg_mark);
        Drawable bgDrawable = getResources().getDrawable(R.drawable.bg_msg_note);
        findViewById(R.id.msg_note_root).setBackground(bgDrawable);
    }

    public void setNote(String content, String hint, long postId) {
        if (contentView == null) {
            return;
        }
        // Empty content hides the view even when a hint is given. An empty hint shows the content
        // as plain, untappable text.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else if (TextUtils.isEmpty(hint)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(VISIBLE);
            SpannableString spannableString = new SpannableString(content + hint);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LiveEventBus.get().with("event_chat_report", FavoriteEvent.class)
                            .post(new FavoriteEvent(postId));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the hint in markColor with no underline and no shadow, so it looks
                    // like a highlight rather than a default link.
                    ds.setColor(markColor);
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // The span covers only the hint. For content "Note" (4 characters) and hint "Report"
            // (6), it runs from index 4 to index 10.
            spannableString.setSpan(clickableSpan, content.length(), content.length() + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
