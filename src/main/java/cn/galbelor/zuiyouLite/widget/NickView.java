/*
 * Shows a nickname followed by a badge, either a medal image that Fresco loads from the member's
 * ranking medal URL or a local icon resource. Text size, color and font weight come from styled
 * attributes at construction. The badge is a square sized to the font's line height so it lines up
 * with the text. Tapping the badge opens a detail view through ShareHelper. Adding a badge first
 * clears the container, so the latest badge replaces what it held.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.Medal;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.util.ShareHelper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class NickView extends LinearLayout {
    private LinearLayout medalContainer;
    private AppCompatTextView nickText;

    public NickView(Context context) {
        this(context, null);
    }

    public NickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_nick, this);
        nickText = (AppCompatTextView) findViewById(R.id.nick);
        medalContainer = (LinearLayout) findViewById(R.id.medal_container);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NickView);
        // The size is in pixels, and the fallback of 12 is raw px, not sp, because it is applied
        // with COMPLEX_UNIT_PX.
        float nickTextSize = a.getDimension(1, 12);
        nickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nickTextSize);
        // The default color comes from the skin resources that are current when the view is
        // created.
        int nickTextColor = a.getColor(0, skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T1));
        nickText.setTextColor(nickTextColor);
        // Style 1 picks medium sans-serif and 2 picks bold sans-serif; any other value keeps the
        // layout's typeface.
        int nickTextStyle = a.getInt(2, 0);
        if (nickTextStyle == 1) {
            nickText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else if (nickTextStyle == 2) {
            nickText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        }
        a.recycle();
    }

    public void setNick(String nick) {
        nickText.setText(nick);
    }

    public void setNick(MemberInfoBean member) {
        setMemberInfo(member, true);
    }

    /**
     * member must be non-null; when showMedal is false or there is no ranking medal, the method
     * returns early and any existing badge stays in place.
     */
    public void setMemberInfo(MemberInfoBean member, boolean showMedal) {
        nickText.setText(member.nickName);
        if (!showMedal) {
            return;
        }
        Medal medal = member.getRankingMedal();
        if (medal == null) {
            return;
        }
        addMedalView(medal);
    }

    private void addMedalView(final Medal medal) {
        //添加勋章
        final SimpleDraweeView medalV = new SimpleDraweeView(getContext());
        // Passing the view's current controller lets Fresco reuse it where possible.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(medal.url)
                .setOldController(medalV.getController())
                .build();
        medalV.setController(controller);

        Paint.FontMetricsInt fontMetrics = nickText.getPaint().getFontMetricsInt();
        // Badge side is the text height from ascent to descent; for example, ascent -28 and
        // descent 7 give a 35px square.
        int 距离差 = fontMetrics.descent - fontMetrics.ascent;

        medalV.setLayoutParams(new LinearLayout.LayoutParams(距离差, 距离差));
        // The lambda captures this badge and its medal, so the detail matches what was tapped.
        medalV.setOnClickListener(view -> NickView.this.onMedalClick(medalV, medal, view));
        // Clearing first keeps a single badge across repeated calls.
        medalContainer.removeAllViews();
        medalContainer.addView(medalV);
    }

    private void onMedalClick(SimpleDraweeView medalV, Medal medal, View view) {
        ShareHelper.showMedalDetail(getContext(), medalV, medal);
    }

    /**
     * Uses the same sizing and replacement as addMedalView, but with a local drawable.
     */
    public void addIconView(int resId, int width) {
        final AppCompatImageView medalV = new AppCompatImageView(getContext());
        medalV.setImageResource(resId);

        Paint.FontMetricsInt fontMetrics = nickText.getPaint().getFontMetricsInt();
        int tw = fontMetrics.descent - fontMetrics.ascent;

        medalV.setLayoutParams(new LinearLayout.LayoutParams(tw, tw));
        medalV.setOnClickListener(view -> NickView.this.onIconClick(medalV, view));
        medalContainer.removeAllViews();
        medalContainer.addView(medalV);
    }

    private void onIconClick(AppCompatImageView medalV, View view) {
        ShareHelper.showIconDetail(getContext(), medalV, 1);
    }
}
