/*
 * Shows a post's text in a skinnable text view, optionally cut to a line budget with a tappable
 * ellipse label, and with clickable or image segments spliced in. setContent stores its inputs and
 * posts updateText, which first runs buildEllipsis to choose plainText from the measured width and
 * then passes segments to buildSpannable to build the final SpannableString. The expanded flag
 * carries over between runs: the ellipse label's click flips it and rebuilds at once. Touches on
 * the whole view go through a GestureDetector to ContentClickListener, and suppressNextTap stops a
 * tap that hit a span from also counting as a content click.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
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

import skin.support.widget.a.i;
import skin.support.widget.SkinCompatSupportable;

public class PostContentView extends AppCompatTextView implements SkinCompatSupportable {
    private GestureDetector gestureDetector;
    private ContentClickListener clickListener;
    private boolean ellipseClickable = false;
    private boolean ellipsized = false;
    /**
     * ellipsizable allows cutting at all; expanded, when true, makes buildEllipsis cut the text to
     * ellipseLines with the post_comment_ellipse label, and when false keeps the full text with
     * the post_comment_ellipsed label.
     */
    private boolean ellipsizable;
    private String sourceText;
    private boolean expanded;
    private int ellipseLines;
    /**
     * Text that buildSpannable inserts into, rewritten by each buildEllipsis run; it holds either
     * sourceText or its cut prefix.
     */
    private String plainText;
    private RichSegment[] richItems;
    private i skinHelper;
    /**
     * Holds a colour resource id, not a colour value; it is resolved through SkinCompatResources
     * each time the ellipse segment is built, so setEllipseTextColor must also be given a resource
     * id.
     */
    private int ellipseColor = R.color.CO_T7;
    /**
     * Set by every span click and cleared by the next confirmed single tap, so one span tap never
     * also reaches onContentClick.
     */
    private boolean suppressNextTap;

    public PostContentView(Context context) {
        this(context, null);
    }

    public PostContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinHelper = i.a(this);
        this.skinHelper.a(attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (clickListener != null)
                    clickListener.onContentLongPress();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A span click sets the flag on ACTION_UP, and the same tap is confirmed here only
                // after the double-tap timeout, so it is dropped here instead of reporting a
                // content click.
                if (suppressNextTap) {
                    suppressNextTap = false;
                    return true;
                }
                if (clickListener != null) {
                    clickListener.onContentClick();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Consumes double taps; GestureDetector does not confirm a single tap for them, so
                // neither click callback fires.
                return true;
            }
        });

        setHint("");
    }

    public void setEllipseTextColor(int ellipseColor) {
        this.ellipseColor = ellipseColor;
    }

    /**
     * A null listener is ignored and the previous one kept, whereas setContent assigns whatever it
     * is given, null included.
     */
    public void setcOnContentTextClickListener(ContentClickListener clickListener) {
        if (clickListener != null)
            this.clickListener = clickListener;
    }

    public void setContent(String text, boolean ellipsizable, int ellipseLines, ContentClickListener clickListener, RichSegment... richItems) {
        // When hidden this way, every other field keeps the previous content's values.
        if (TextUtils.isEmpty(text) && (richItems == null || richItems.length == 0)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        this.clickListener = clickListener;
        this.ellipseLines = ellipseLines;
        this.sourceText = text;
        this.ellipsized = false;
        this.ellipsizable = ellipsizable;
        // An ellipsizable text therefore first appears cut to ellipseLines.
        this.expanded = ellipsizable;
        this.richItems = richItems;
        // The update runs later from the message queue, after the typeface below is set, so
        // measureText in buildEllipsis uses the medium typeface.
        scheduleUpdate();
        Typeface typeface = Typeface.create("sans-serif-medium",Typeface.NORMAL);
        setTypeface(typeface);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts the rebuild on each attach, so a view reattached in a list recomputes the cut
        // for its current width.
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        // Runs the rebuild from the message queue instead of now; buildEllipsis needs getWidth,
        // and while the width is still zero the full text is shown without an ellipse.
        post(new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        });
    }

    private void updateText() {
        // buildEllipsis must run before buildSpannable because it sets plainText, which
        // buildSpannable inserts into. If sourceText is null, plainText keeps its last value.
        RichSegment ellipsis = buildEllipsis();
        // With both an ellipse and rich segments, only the first rich segment is kept, followed by
        // the ellipse.
        if (ellipsis != null && richItems != null && richItems.length > 0) {
            // append ellipse
            setText(buildSpannable(richItems[0], ellipsis));
        } else if (richItems != null && richItems.length > 0) {
            setText(buildSpannable(richItems));
        } else {
            if (ellipsis != null) {
                setText(buildSpannable(ellipsis));
            } else {
                // No ellipse and no segments: the plain sourceText is shown with no spans, and the
                // movement method is left as it was.
                setText(sourceText);
            }
        }
    }

    /**
     * Inserts each CLICKABLE segment's text into plainText at its start and shifts later offsets
     * by what was inserted. IMAGE segments insert nothing but are shifted too. Each segment is
     * copied at its position in the built string; the given segments are not changed. For example,
     * "XX" at 2 and "Y" at 4 in "abcdef" give "abXXcdYef", and the second is placed at 6.
     */
    private SpannableString buildSpannable(RichSegment... tokens) {

        SpannableString spannableString;
        try {
            if (plainText == null || tokens == null || tokens.length == 0) {
                return new SpannableString("");
            }
            StringBuilder stringBuilder = new StringBuilder(plainText);
            List<RichSegment> images = new ArrayList<>();
            List<RichSegment> clickSpans = new ArrayList<>();
            int shift = 0;
            for (RichSegment richItem :
                    tokens) {
                // Null segments are skipped, and so is any segment whose shifted start lies past
                // the current text length.
                if (richItem != null && richItem.start + shift <= stringBuilder.length()) {
                    RichSegment placed = new RichSegment(richItem.start + shift, richItem.text, richItem.color, richItem.onClickListener);
                    placed.kind = richItem.kind;
                    placed.image = richItem.image;
                    if (placed.kind == RichSegment.CLICKABLE) {
                        stringBuilder.insert(placed.start, placed.text);
                        shift += placed.text.length();
                        clickSpans.add(placed);
                    }

                    if (placed.kind == RichSegment.IMAGE) {
                        images.add(placed);
                    }
                }
            }
            // This space follows every insertion; the transparent span set below covers exactly
            // this one character, from length - 1 to length.
            stringBuilder.append(" ");

            spannableString = new SpannableString(stringBuilder.toString());
            if (clickSpans.size() > 0) {
                for (RichSegment cs :
                        clickSpans) {
                    if (cs != null) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Set before calling the segment's listener, so the gesture
                                // detector swallows the confirmed tap that follows.
                                suppressNextTap = true;
                                if (cs.onClickListener != null)
                                    cs.onClickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Paints the span in the segment's own colour and removes the
                                // default link underline and shadow.
                                ds.setColor(cs.color);
                                ds.setUnderlineText(false);
                                ds.clearShadowLayer();
                            }
                        };
                        // Attaches the span only when its whole range fits in the built string.
                        if (cs.start >= 0 && (cs.start + cs.text.length()) <= spannableString.length()) {
                            spannableString.setSpan(clickableSpan, cs.start, cs.start + cs.text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            if (images.size() > 0) {
                for (RichSegment i :
                        images) {
                    // An image segment inserts no text, so its span replaces the one existing
                    // character at its start, which is drawn as the drawable.
                    if (i != null)
                        spannableString.setSpan(new ImageSpan(i.image), i.start, i.start + 1, ImageSpan.ALIGN_BASELINE);
                }
            }

            // fake last line
            ForegroundColorSpan lastLineClearSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            spannableString.setSpan(lastLineClearSpan, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // On any exception, the plain text is shown with no spans; plainText is not null here
            // because the null case returned earlier.
            spannableString = new SpannableString(plainText);
            e.printStackTrace();
        }

        // Needed for ClickableSpan.onClick to fire; the early empty return above skips this call.
        setMovementMethod(LinkMovementMethod.getInstance());

        return spannableString;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event always goes to super, so
        // LinkMovementMethod still receives it for span clicks.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private RichSegment buildEllipsis() {
        if (sourceText == null)
            return null;
        // Content width; before the first layout it is zero or less, and the text is then left
        // uncut.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            plainText = sourceText;
            return null;
        }
        // split drops trailing empty strings, so trailing newlines add no lines to the estimate.
        String[] sourcePieces = sourceText.split("\n");
        int[] pieceLines = new int[sourcePieces.length];
        TextPaint textPaint = getPaint();
        int totalLines = 0;
        for (int i = 0; i < sourcePieces.length; i++) {
            // Rough line count per piece: a piece measuring 250 px in a 100 px width gives 250 /
            // 100 + 1 = 3 lines, and an empty piece counts as 1.
            pieceLines[i] = (int) textPaint.measureText(sourcePieces[i]) / width + 1;
            totalLines += pieceLines[i];
        }

        if (totalLines > ellipseLines && ellipsizable) {
            int lines = (int) textPaint.measureText(sourceText) / width;
            // Average characters per line over the whole text; it is 0 when the text measures less
            // than one width, and then the cut piece keeps no characters.
            int pieceWidth = lines != 0 ? sourceText.length() / lines : 0;
            int shortenLines = 0;
            plainText = "";
            if (expanded) {
                for (int i = 0; i < sourcePieces.length; i++) {
                    // Keeps whole pieces until one would reach the budget, then keeps only enough
                    // characters of that piece for the remaining lines. Example: ellipseLines 3
                    // and piece lines {1, 4}: the first piece is kept with its newline
                    // (shortenLines 1), then 4 + 1 >= 3 keeps pieceWidth * 2 characters of the
                    // second.
                    if (pieceLines[i] + shortenLines >= ellipseLines) {
                        int pieceLineNeed = ellipseLines - shortenLines;
                        int neededWidth = pieceWidth * pieceLineNeed;
                        // Clamps so subSequence never runs past the piece's end.
                        if (neededWidth > sourcePieces[i].length()) {
                            neededWidth = sourcePieces[i].length();
                        }
                        plainText += sourcePieces[i].subSequence(0, neededWidth);
                        break;
                    } else {
                        shortenLines += pieceLines[i];
                        plainText += sourcePieces[i] + "\n";
                    }
                }
            } else {
                plainText = sourceText;
            }
            ellipsized = true;
            // The ellipse label is placed right after the kept text, so buildSpannable inserts it
            // at the end.
            int start = plainText.length();
            String ellipseText = expanded ? getContext().getString(R.string.post_comment_ellipse) : getContext().getString(R.string.post_comment_ellipsed);
            int color = skin.support.content.res.SkinCompatResources.getInstance().getColor(ellipseColor);
            View.OnClickListener ellipseListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between cut and full text and rebuilds synchronously; the flag
                    // swallows the tap's later confirmation.
                    suppressNextTap = true;
                    expanded = !expanded;
                    updateText();
                }
            };
            RichSegment richSegment = new RichSegment(start, ellipseText, color, ellipseListener);
            return richSegment;
        } else {
            plainText = sourceText;
        }
        return null;
    }

    public void setEllipseClickable(boolean ellipseClickable) {
        this.ellipseClickable = ellipseClickable;
    }

    @Override
    public void applySkin() {
        if (skinHelper != null)
            skinHelper.d();
    }

    public interface ContentClickListener {
        void onContentLongPress();

        void onContentClick();
    }

    public static class RichSegment {
        /**
         * CLICKABLE segments insert their text into plainText; IMAGE segments insert nothing and
         * draw their drawable over one existing character.
         */
        public static final int CLICKABLE = 0;
        public static final int IMAGE = 1;

        public int kind;
        public String text;
        public Drawable image;
        /**
         * Offset into plainText before any insertions; buildSpannable shifts it by the text
         * inserted ahead of it.
         */
        public int start;
        public int color;
        public OnClickListener onClickListener;

        public RichSegment(int start, String text, int color, OnClickListener onClickListener) {
            this.start = start;
            this.text = text;
            this.color = color;
            this.onClickListener = onClickListener;
            // Every segment starts as CLICKABLE; callers set kind to IMAGE and set image after
            // construction.
            this.kind = CLICKABLE;
        }
    }
}
