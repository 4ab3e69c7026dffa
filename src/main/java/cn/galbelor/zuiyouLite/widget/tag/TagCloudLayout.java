/*
 * Lays out tag views left to right, wrapping to a new row when the next child plus right padding
 * would pass the width. An adapter feeds it: each data change rebuilds the children through
 * refreshTags. Measuring first measures the children. In align mode 1 it may then widen the pair
 * in an overflowing two-item row, and finally it sums row heights up to mMaxLines rows. onLayout
 * repeats the same wrapping walk to place the children, so the two passes must stay in step.
 */
package cn.galbelor.zuiyouLite.widget.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudLayout extends ViewGroup {

    private TagAdapter mAdapter;

    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private int mAlignMode;
    private int mMaxLines;
    private OnTagClickListener mTagClickListener;

    /**
     * Only when true does alignChildren run during measuring; refreshTags sets it true after
     * rebuilding.
     */
    boolean autoAlign = true;

    public TagCloudLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Called by every constructor; with null attrs the defaults from TagCloudAttributes apply.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        TagCloudAttributes attributes = new TagCloudAttributes(context, attrs);
        mVerticalSpacing = attributes.getVerticalSpacing();
        mHorizontalSpacing = attributes.getHorizontalSpacing();
        mAlignMode = attributes.getAlignMode();
        mMaxLines = attributes.getMaxLines();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int autoWidth = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int rowMaxHeight = 0;
        int childLeft = paddingLeft;
        int childTop = paddingTop;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final boolean isGone = child.getVisibility() == GONE;
            if (isGone) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The row height takes in this child before the wrap test, so a wrapping child's
            // height also counts toward the gap below the previous row, as in onMeasure.
            rowMaxHeight = Math.max(rowMaxHeight, childHeight);

            if (childLeft + childWidth + paddingRight > autoWidth) {
                childLeft = paddingLeft;
                childTop += mVerticalSpacing + rowMaxHeight;
                rowMaxHeight = childHeight;
            }
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childLeft += childWidth + mHorizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize with a wanted size of 0 gives the spec size when the parent sets an exact
        // width; rows wrap against that width.
        int autoWidth = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Must follow measureChildren, since stretching overwrites those measured widths before
        // the row walk reads them.
        alignChildren(autoWidth);
        int rowLines = 0;

        int rowMaxHeight = 0;
        int childLeft = paddingLeft;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final boolean isGone = child.getVisibility() == GONE;
            if (isGone) {
                continue;
            }

            int measuredHeight = child.getMeasuredHeight();
            int measuredWidth = child.getMeasuredWidth();

            rowMaxHeight = Math.max(rowMaxHeight, measuredHeight);

            if (childLeft + measuredWidth + paddingRight > autoWidth) {
                // Counts wraps and stops once the count reaches mMaxLines. With mMaxLines 2, the
                // first wrap goes on to row two and the second breaks, so two rows are measured.
                if (++rowLines >= mMaxLines) {
                    break;
                }

                childLeft = paddingLeft;
                // paddingTop is reused as the running top of the current row.
                paddingTop += rowMaxHeight + mVerticalSpacing;
                rowMaxHeight = measuredHeight;
            }

            childLeft += measuredWidth + mHorizontalSpacing;
        }

        int containerHeight = paddingTop + rowMaxHeight + paddingBottom;

        setMeasuredDimension(autoWidth, resolveSize(containerHeight, heightMeasureSpec));
    }

    private void alignChildren(int autoWidth) {
        if (autoAlign) {
            switch (mAlignMode) {
                // 1: widen the two children of a row that doesn't fit so they fill the width
                case 1:
                    stretchRows(autoWidth);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Walks visible children while keeping a running row width. When a row overflows with exactly
     * two items, one or both are remeasured so the pair fills autoWidth minus one spacing. With
     * autoWidth 300 and spacing 10, widths 200 and 180 overflow at 390; both exceed the average
     * 145, so both become 145. Widths 250 and 80 give 340, and the wider one becomes 300 - 10 - 80
     * = 210.
     */
    private void stretchRows(int autoWidth) {
        int rowItems = 0;
        int currentWidth = 0;
        int preItemLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isGone = child.getVisibility() == GONE;
            if (isGone) {
                continue;
            }

            rowItems++;
            currentWidth += child.getMeasuredWidth() + mHorizontalSpacing;
            if (currentWidth - mHorizontalSpacing > autoWidth) {
                // More than two items means the row just wraps, and the overflowing child starts
                // the next row.
                if (rowItems > 2) {
                    rowItems = 1;
                    preItemLeft = i;
                    currentWidth = child.getMeasuredWidth() + mHorizontalSpacing;
                } else {
                    // A single child past the width is not resized here. The counts carry on, so
                    // the next visible child forms a two-item row with it.
                    if (rowItems == 1) {
                        continue;
                    }

                    int beforeWidth = getChildAt(preItemLeft).getMeasuredWidth();
                    int currentViewWidth = child.getMeasuredWidth();
                    int average = (autoWidth - mHorizontalSpacing) / 2;
                    if (beforeWidth > average && currentViewWidth > average) {
                        remeasureChild(preItemLeft, average);
                        remeasureChild(i, average);
                    } else if (beforeWidth > currentViewWidth) {
                        remeasureChild(preItemLeft, autoWidth - mHorizontalSpacing - currentViewWidth);
                    } else {
                        remeasureChild(i, autoWidth - mHorizontalSpacing - beforeWidth);
                    }

                    // skip gone children so the next row starts at a visible one
                    preItemLeft = ++i;
                    while (i < getChildCount() && getChildAt(i).getVisibility() == GONE) {
                        preItemLeft = ++i;
                    }
                    // Stepping back one lets the loop's i++ land on preItemLeft, the first visible
                    // child of the next row. Past the end, preItemLeft equals the child count.
                    --i;

                    rowItems = 0;
                    currentWidth = 0;
                }
            }
        }
    }

    /**
     * Forces an exact width and keeps the current measured height, so only the child's width
     * changes.
     */
    private void remeasureChild(int index, int measuredWidth) {
        View view = getChildAt(index);
        view.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setAdapter(TagAdapter adapter) {
        if (mAdapter != adapter) {
            mAdapter = adapter;
            // addDataChangedListener calls back at once when the adapter already holds items, so
            // tags appear as soon as it is set.
            this.mAdapter.addDataChangedListener(new TagAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    refreshTags();
                }
            });
        }
    }

    public void setTagClickedListener(OnTagClickListener tagClickedListener) {
        this.mTagClickListener = tagClickedListener;
    }

    private void refreshTags() {

        // With no adapter, the current children are left as they are. No items clears them.
        if (mAdapter == null) {
            return;
        }

        removeAllViews();

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            View view = mAdapter.createView(this);
            // If binding throws, the exception is printed and that view is not added, so the
            // layout holds fewer children than items.
            try {
                mAdapter.bindView(view, i);
                addView(view);
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTagClickListener!=null){
                            // The position is captured at bind time, but the item is read from the
                            // adapter's list when the tag is clicked.
                            mTagClickListener.onTagClicked(mAdapter.getData().get(position));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        autoAlign = true;
    }

    public interface OnTagClickListener {
        void onTagClicked(Object item);
    }
}
