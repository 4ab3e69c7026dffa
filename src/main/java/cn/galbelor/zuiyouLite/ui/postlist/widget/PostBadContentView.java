/*
 * Text view that shows text folded to a line limit with a clickable toggle label, plus optional
 * inline clickable text and image spans described by SpanInfo. After attach, a posted updateText
 * runs computeEllipsis, which sets displayText and may return a toggle span; buildSpannable then
 * inserts clickable texts into displayText, marks image spans and appends a transparent trailing
 * space. Touches feed both a GestureDetector, which reports single and long clicks to a
 * ContentClickListener, and the normal TextView handling that fires span clicks; suppressTap stops
 * a tap that hit a span from also counting as a single click.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.a.i;
import skin.support.widget.SkinCompatSupportable;

public class PostBadContentView extends AppCompatTextView implements SkinCompatSupportable {

    /**
     * When true computeEllipsis cuts the text to maxLines with one label; when false the full text
     * shows with the other label. Flipped by the toggle span.
     */
    private boolean expanded = false;
    private boolean isEllipsized = false;

    private String fullText;
    /**
     * Text shown before span insertions; written by computeEllipsis and read by buildSpannable.
     */
    private String displayText;
    private int maxLines;
    /**
     * Holds a color resource id, resolved through the skin resources when the toggle span is
     * built.
     */
    private int ellipseColor = R.color.color_427eb3;
    private boolean ellipsizeEnabled;
    private boolean ellipseClickable;
    private SpanInfo[] spans;
    private GestureDetector gestureDetector;
    private ContentClickListener listener;
    /**
     * Set by a span click and cleared by the next confirmed single tap, which it swallows.
     */
    private boolean suppressTap;
    //皮肤管理类
    private i skinHelper;

    public PostBadContentView(Context context) {
        this(context, null);
    }

    public PostBadContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Both shorter constructors lead here, so skin setup and the gesture detector are made once.
     */
    public PostBadContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = i.a(this);
        skinHelper.a(attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongClick();
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (suppressTap) {
                    suppressTap = false;
                    return true;
                }
                if (listener != null) {
                    listener.onSingleClick();
                    return true;
                }
                return false;
            }

            // Double taps are consumed with no action.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

        });


        setHint("");
    }

    public void setEllipseTextColor(int skinColor) {
        ellipseColor = skinColor;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the rebuild; computeEllipsis returns null while the width is still 0.
        scheduleUpdate();
    }


    private void scheduleUpdate() {
        post(new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        });
    }


    private void updateText() {
        SpanInfo ellipse = computeEllipsis();
        SpannableString str;
        // With both a toggle span and extra spans, only the first extra span is kept alongside the
        // toggle.
        if (ellipse != null && spans != null && spans.length > 0) {
            str = buildSpannable(spans[0], ellipse);
        } else if (spans != null && spans.length > 0) {
            str = buildSpannable(spans);
        } else if (ellipse != null) {
            str = buildSpannable(ellipse);
        } else {
            // Nothing sets fullText here; a text given by setText stays as it is.
            if (fullText != null) setText(fullText);
            return;
        }
        setText(str);
    }


    /**
     * Returns an empty string when displayText is null or no spans are given, and plain
     * displayText if anything throws.
     */
    private SpannableString buildSpannable(SpanInfo... spans) {
        SpannableString spannableString;
        try {
            if (displayText == null) {
                return new SpannableString("");
            }

            if (spans == null || spans.length == 0) {
                return new SpannableString("");
            }
            StringBuilder sb = new StringBuilder(displayText);
            List<SpanInfo> drawSpans = new ArrayList<>();
            List<SpanInfo> clickSpans = new ArrayList<>();

            int length = spans.length;

            int offset = 0;

            for (int i = 0; i < length; i++) {
                SpanInfo span = spans[i];

                if (span == null) {
                    continue;
                }

                // Spans whose shifted start lies past the current end are dropped.
                if (span.start + offset > sb.length()) {
                    continue;
                }

                // Type 0 inserts its text and shifts later starts by its length; e.g. "abc" with
                // spans at 1 ("XY") and 2 gives "aXYbc", the second start becoming 4. Offsets only
                // grow, so spans are expected in ascending start order, and start is rewritten in
                // the SpanInfo itself.
                if (span.type == 0) {
                    sb.insert(span.start + offset, span.text);
                    span.start += offset;
                    offset += span.text.length();
                    clickSpans.add(span);
                }

                // Image spans cover one existing character at the shifted start; nothing is
                // inserted for them.
                if (span.type == 1) {
                    span.start += offset;
                    drawSpans.add(span);
                }
            }

            // 末尾追加一个透明的占位空格
            sb.append(" ");

            spannableString = new SpannableString(sb.toString());
            if (clickSpans.size() > 0) {

                for (final SpanInfo spn : clickSpans) {
                    if (spn == null) {
                        continue;
                    }

                    ClickableSpan cs = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(spn.color);
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }

                        @Override
                        public void onClick(View widget) {
                            suppressTap = true;
                            if (spn.clickListener != null) {
                                spn.clickListener.onClick(widget);
                            }
                        }
                    };
                    // Clickable spans reaching past the end of the built string are skipped.
                    if (spn.start < 0 ||
                            spn.start + spn.text.length() > spannableString.length()) {
                        continue;
                    }

                    spannableString.setSpan(cs,
                            spn.start,
                            spn.start + spn.text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (drawSpans.size() > 0) {
                for (SpanInfo spn : drawSpans) {

                    if (spn == null) {
                        continue;
                    }

                    spannableString.setSpan(
                            new ImageSpan(spn.drawable),
                            spn.start,
                            spn.start + 1,
                            1);

                }
            }

            // Color 0 is fully transparent, hiding the appended space.
            spannableString.setSpan(new ForegroundColorSpan(0),
                    sb.length() - 1,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            spannableString = new SpannableString(displayText);
        }

        // LinkMovementMethod routes touches to the ClickableSpans; without it span onClick would
        // not fire.
        setMovementMethod(LinkMovementMethod.getInstance());

        return spannableString;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes events; the TextView's own handling, including span clicks,
        // decides the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * Returns a toggle span when the estimated line count exceeds maxLines and folding is enabled;
     * otherwise shows the full text and returns null.
     */
    private SpanInfo computeEllipsis() {
        int[] lineHeights;
        if (fullText == null) {
            return null;
        }

        int layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if (layoutWidth <= 0) {
            return null;
        }

        String[] lines = fullText.split("\n");
        lineHeights = new int[lines.length];

        TextPaint paint = getPaint();

        int lineTotal = 0;

        for (int i = 0; i < lines.length; i++) {
            // Wrapped lines are estimated as measured width / available width plus one; e.g. a
            // 250px line in a 100px layout counts as 2 + 1 = 3.
            lineHeights[i] = (int) paint.measureText(lines[i]) / layoutWidth + 1;
            lineTotal += lineHeights[i];
        }

        //如果超过最大行，进行展开和收起
        if (lineTotal > maxLines && ellipsizeEnabled) {

            int lineHeight = (int) paint.measureText(fullText) / layoutWidth;
            // Average characters per wrapped line over the whole text: 120 chars measuring 450px
            // at width 100 give cH 5 and 24 per line.
            int cH = (int) paint.measureText(fullText) / layoutWidth + 1;

            int charCountPerLine = 0;
            if (cH != 0) {
                charCountPerLine = fullText.length() / cH;
            }
            displayText = "";

            if (expanded) {
                int lines2Consume = 0;
                for (int i = 0; i < lines.length; i++) {
                    // Keeps whole lines until the next would reach maxLines, then cuts that line
                    // to the lines left times the per-line estimate, minus the label length when
                    // there is room; e.g. maxLines 3 after one used line with 24 per line keeps 48
                    // chars.
                    if (lines2Consume + lineHeights[i] >= maxLines) {
                        int remainChars = (maxLines - lines2Consume) * charCountPerLine;
                        if (remainChars > lines[i].length()) {
                            remainChars = lines[i].length();
                        }
                        if (remainChars > getContext().getString(R.string.post_comment_ellipse).length()) {
                            remainChars -= getContext().getString(R.string.post_comment_ellipse).length();
                        }
                        displayText += lines[i].subSequence(0, remainChars);
                        break;
                    }
                    lines2Consume += lineHeights[i];
                    displayText += lines[i] + "\n";
                }
            } else {
                displayText = fullText;
            }

            //是否显示点击
            isEllipsized = true;
            // The toggle span starts at the end of displayText, so buildSpannable appends the
            // label after the shown text.
            return new SpanInfo(displayText.length(),
                    expanded ? getContext().getString(R.string.post_comment_ellipse)
                            : getContext().getString(R.string.post_comment_ellipsed),
                    SkinCompatResources.getInstance().getColor(ellipseColor),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the state and rebuilds at once; suppressTap keeps this tap
                            // from also firing onSingleClick.
                            suppressTap = true;
                            expanded = !expanded;
                            updateText();
                        }
                    });
        }

        displayText = fullText;
        return null;
    }

    public void setEllipseClickable(boolean clickable) {
        ellipseClickable = clickable;
    }

    @Override
    public void applySkin() {
        // Passes skin changes to the helper made in the constructor.
        if (skinHelper != null) {
            skinHelper.d();
        }

    }

    /**
     * Fed by the gesture detector; onSingleClick fires only for confirmed single taps not already
     * used by a span.
     */
    public interface ContentClickListener {
        void onLongClick();

        void onSingleClick();
    }


    /**
     * One span for buildSpannable: type 0 inserts text with a clickable colored span, type 1 draws
     * drawable over one character. The constructor always sets type 0, so image spans need type
     * and drawable set on the fields.
     */
    public static class SpanInfo {

        public int type; // 0: clickableSpan, 1: imageSpan

        /**
         * Offset into displayText before insertion; buildSpannable replaces it with the position
         * in the built string.
         */
        public int start;

        public String text;

        public int color;

        public View.OnClickListener clickListener;

        public Drawable drawable;

        public SpanInfo(
                int start,
                String text,
                int color,
                View.OnClickListener clickListener) {
            this.start = start;
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
            this.type = 0;
        }

    }

}
