/*
 * Supplies the title views and the line indicator for a navigator from an array of title strings.
 * getTitleView builds one TitleIndicatorView per position and colours it from the given colours or
 * from resource defaults. It starts the view selected if a bound ViewPager already shows that
 * page. A click notifies the item listener and then moves the bound pager. getIndicator builds a
 * LineIndicatorView that uses the adapter's mode and selected colour.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;

import java.util.HashMap;

/**
 * <p>
 * 支持设置标题字体颜色、大小，indicator类型和颜色
 */
public class TextIndicatorAdapter extends NavigatorAdapter {

    /**
     * 0 when titles is null or empty, in which case titles stays null.
     */
    private int count;
    private String[] titles;
    private OnItemClickListener clickListener;
    /**
     * 0 keeps the text size from the inflated layout.
     */
    private float textSize;
    /**
     * Handed unchanged to LineIndicatorView.setMode; 2 unless a constructor gives another value.
     */
    private int mode = 2;
    private ViewPager viewPager;
    /**
     * A colour of 0 means the resource default is used, so fully transparent cannot be chosen
     * through these fields.
     */
    private int normalColor;
    private int selectedColor;
    /**
     * Badge counts looked up by title text in getTitleView; a title with no entry keeps the badge
     * as inflated.
     */
    private HashMap<String, Integer> crumbCounts = new HashMap<>();

    /**
     * Each longer constructor calls this first and then overwrites textSize and the other fields
     * it takes.
     */
    public TextIndicatorAdapter(String[] titles) {
        if (titles == null || titles.length == 0) {
            count = 0;
            return;
        }
        count = titles.length;
        this.titles = titles;
        this.textSize = 0f;
    }

    public TextIndicatorAdapter(String[] titles, float textSize) {
        this(titles);
        this.textSize = textSize;
    }

    public TextIndicatorAdapter(String[] titles, float textSize, int mode) {
        this(titles);
        this.textSize = textSize;
        this.mode = mode;
    }

    public TextIndicatorAdapter(String[] titles, float textSize, int mode, int normalColor, int selectedColor) {
        this(titles);
        this.textSize = textSize;
        this.mode = mode;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /**
     * 在标题点击时，同步设置ViewPager的当前item。
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void unbindViewPager() {
        this.viewPager = null;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public TitleView getTitleView(Context context, final int position) {
        TitleIndicatorView titleView = new TitleIndicatorView(context);
        titleView.setText(titles[position]);
        titleView.setNormalColor(normalColor == 0 ? context.getResources().getColor(R.color.CO_T11) : normalColor);
        titleView.setSelectedColor(selectedColor == 0 ? context.getResources().getColor(R.color.CO_T16) : selectedColor);
        if (textSize != 0f) {
            titleView.setTextSize(textSize);
        }

        // Without a bound pager, every title starts deselected.
        if (viewPager != null && viewPager.getCurrentItem() == position) {
            titleView.onSelected(position, getCount());
        } else {
            titleView.onDeselected(position, getCount());
        }
        Integer o = crumbCounts.get(titles[position]);
        if (o != null) {
            titleView.setCrumbCount(o);
        }
        // The item listener runs before the pager moves, using the position captured when this
        // view was built.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return titleView;
    }

    @Override
    public IndicatorView getIndicator(Context context) {
        LineIndicatorView indicatorView = new LineIndicatorView(context);
        indicatorView.setMode(mode);
        indicatorView.setColors(selectedColor == 0 ? context.getResources().getColor(R.color.CO_T16) : selectedColor);
        // The line is 15dp wide and 2dp high, and its corner radius equals that 2dp height.
        float lineHeight = RecyclerViewUtils.dpToPx(context.getResources(), 2.0F);
        indicatorView.setLineWidth(RecyclerViewUtils.dpToPx(context.getResources(), 15.0F) * 1f);
        indicatorView.setLineHeight(lineHeight);
        indicatorView.setRoundRadius(lineHeight);
        return indicatorView;
    }

    @Override
    public float getTitleWeight(int position) {
        return 1f;
    }

    /**
     * Indexes at or past the array length are ignored. The caller's array is stored as is, so the
     * change also shows in the array passed to the constructor.
     */
    public void setTitle(int index, String title) {
        if (index < titles.length) {
            this.titles[index] = title;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
