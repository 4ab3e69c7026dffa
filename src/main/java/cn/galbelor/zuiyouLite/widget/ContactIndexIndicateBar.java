/*
 * Draws the letters A to Z and # as a column along the right edge and lets the user pick one by
 * touch. onMeasure derives the row height from the font, centers the column vertically and stores
 * a hit area 30dp wide. onTouchEvent maps the finger's y to a row through indexForY, and onDraw
 * shows the picked letter enlarged in a circle while selectedIndex is set. A gesture starts only
 * when the finger goes down inside the hit area, and the listener is called only when the row
 * differs from the last one reported.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

public class ContactIndexIndicateBar extends View {


    /**
     * 需要显示的字母
     */
    private final String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint letterPaint;
    private Paint selectedLetterPaint;
    private Paint circlePaint;
    private float letterHeight;
    private int selectedIndex = -1;
    /**
     * This value is not reset when a gesture ends, so pressing the same letter again in a later
     * gesture does not call the listener a second time.
     */
    private int lastNotifiedIndex = -1;
    //总高度
    private float totalHeight;
    //bar的宽
    private float barWidth;
    //所有字母区域的顶部
    private float barTop;
    //bar的范围
    private RectF barRect = new RectF();
    //是否触摸按下过
    private boolean touching = false;

    public interface OnSelectIndexItemListener {
        void onIndexSelected(String index);
    }

    private OnSelectIndexItemListener listener;

    public ContactIndexIndicateBar(Context context) {
        this(context, null);
    }

    public ContactIndexIndicateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactIndexIndicateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(getResources().getColor(R.color.CO_T11));
        letterPaint.setTextSize(DensityUtil.dpToPx(10f));
        letterPaint.setTextAlign(Paint.Align.CENTER);

        selectedLetterPaint = new Paint();
        selectedLetterPaint.setAntiAlias(true);
        selectedLetterPaint.setColor(getResources().getColor(R.color.CO_T15));
        selectedLetterPaint.setTextSize(DensityUtil.dpToPx(20f));
        selectedLetterPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(R.color.CO_BTN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        Paint.FontMetrics fontM = letterPaint.getFontMetrics();
        // Each row is one full font line from top to bottom. For example, 27 rows of 20px make a
        // 540px column, which a height of 800 places at barTop 130.
        letterHeight = fontM.bottom - fontM.top;
        totalHeight = letterHeight * indexLetters.length;
        barWidth = DensityUtil.dpToPx(30f);
        barTop = (height - totalHeight) / 2f;
        barRect.set(width - barWidth, barTop, width, barTop + totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆
        if (selectedIndex >= 0 && selectedIndex < indexLetters.length) {
            // The circle and the enlarged letter are centered on the whole view. Subtracting half
            // of descent plus ascent puts the letter's vertical middle on that center line.
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1,
                    DensityUtil.dpToPx(20f), circlePaint);
            // 画当前选中的字母
            canvas.drawText(indexLetters[selectedIndex], getWidth() >> 1,
                    (getHeight() >> 1)
                            - (selectedLetterPaint.getFontMetricsInt().descent + selectedLetterPaint.getFontMetricsInt().ascent)
                            / 2, selectedLetterPaint);
        }

        for (int i = 0; i < indexLetters.length; i++) {
            float letterTop = barTop + letterHeight * i;
            // Subtracting the negative ascent moves the baseline down so that the glyph's top
            // lines up with the row's top.
            float letterBaseLine = letterTop - letterPaint.getFontMetricsInt().ascent;
            float x = getWidth() - barWidth / 2f;
            // 画该字
            canvas.drawText(indexLetters[i], x, letterBaseLine, letterPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexLetters.length == 0) {
            return super.onTouchEvent(event);
        }
        float eventY = event.getY();
        float eventX = event.getX();
        // Every event updates selectedIndex first, so each callback below reports the row under
        // the finger's current position.
        selectedIndex = indexForY(eventY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (barRect.contains(eventX, eventY)) {
                    touching = true;
                    if (listener != null && selectedIndex != lastNotifiedIndex) {
                        // 回调监听
                        listener.onIndexSelected(indexLetters[selectedIndex]);
                        lastNotifiedIndex = selectedIndex;
                    }
                    invalidate();
                    return true;
                }

                // Returning false for a down outside the bar means this view gets no further
                // events from that gesture.
                selectedIndex = -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    if (listener != null && selectedIndex != lastNotifiedIndex) {
                        listener.onIndexSelected(indexLetters[selectedIndex]);
                        lastNotifiedIndex = selectedIndex;
                    }
                }

                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger reports the final row if it hasn't been reported yet, then
                // clears the selection so that onDraw stops showing the circle.
                if (listener != null && selectedIndex != lastNotifiedIndex) {
                    listener.onIndexSelected(indexLetters[selectedIndex]);
                    lastNotifiedIndex = selectedIndex;
                }

                selectedIndex = -1;
                touching = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据y坐标值返回触摸到第几个字了
     *
     * @param y y坐标值
     * @return 所触摸到的字的下标
     */
    private int indexForY(float y) {
        // Measures y from the top of the centered column and divides by the row height, clamping
        // both ends. With a height of 800 and rows of 20, the column starts at 130. A y of 175
        // gives 45 / 20 = 2, the letter C; any y above 130 gives A, and any y past the bottom
        // gives #.
        float proposedTop = y - ((getHeight() >> 1) - totalHeight / 2f);
        if (proposedTop <= 0) {
            return 0;
        }
        int index = (int) (proposedTop / letterHeight);
        return index >= indexLetters.length ? indexLetters.length - 1 : index;

    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }
}
