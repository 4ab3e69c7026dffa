package cn.galbelor.zuiyouLite.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 该类的作用：底部的分享弹窗
 */
public class BottomSheet extends FrameLayout implements View.OnClickListener {

    /**
     * Holds at most one child, because setTopView clears it before adding.
     */
    private FrameLayout topContainer;

    private GridLayout optionGrid; // 底部点击
    private View optionLayout;

    private View rootView; // 顶部透明点击

    private View cancelView; //取消按钮

    private DialogHelper.DialogPresenter dialogPresenter;
    private List<ShareOptionView> options;
    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Holds the tapped view's tag, which is the option's shareType, not its grid position.
     */
    private int selectedIndex;

    private Handler handler;

    private OnItemClickListener itemListener;
    private OnHideClickListener hideListener;

    public BottomSheet(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Shows share options in a grid inside a dialog window provided by DialogPresenter. show opens
     * that dialog, slides the option layout in and starts each option view's own animation. hide
     * plays bottom_out on the whole sheet and dismisses the dialog only when that animation ends.
     * An option tap stores the option's shareType, starts hide and, 200 ms later, hands that value
     * to the item listener through a Handler. Taps on the root area or on the cancel view notify
     * the hide listener, then hide.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_sheet_anim, this);
        findViews();
        initListeners();
        initAnimations();
    }

    private void findViews() {
        optionGrid = (GridLayout) findViewById(R.id.first_option_layout);
        optionLayout = findViewById(R.id.option_layout);
        topContainer = (FrameLayout) findViewById(R.id.top_container);
        rootView = findViewById(R.id.bottom_sheet_root_view);
        cancelView = findViewById(R.id.option_cancel);
    }

    @SuppressLint("HandlerLeak")
    private void initListeners() {
        rootView.setOnClickListener(this::onRootClick);
        cancelView.setOnClickListener(this::onCancelClick);
        dialogPresenter = new DialogHelper.DialogPresenter(getContext());
        options = new LinkedList<>();
        // The no-argument Handler binds to the looper of the thread that builds the sheet; the
        // message contents are ignored and only selectedIndex is read.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (itemListener != null) {
                    itemListener.onClick(selectedIndex);
                }
            }
        };
    }

    private void onRootClick(View v) {
        if (hideListener != null)
            hideListener.onClick();
        hide();
    }

    private void onCancelClick(View v) {
        if (hideListener != null)
            hideListener.onClick();
        hide();
    }

    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogPresenter.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the show animation gets a fixed 300 ms duration; the hide animation keeps whatever
        // bottom_out defines.
        showAnimation.setDuration(300);
    }


    public void addOptions(List<ShareOption> shareOptions) {
        if (shareOptions == null) return;
        if (shareOptions.isEmpty()) return;
        if (optionGrid == null) return;
        if (options == null) {
            options = new LinkedList<>();
        }
        // currentSize offsets positions so repeated calls continue the grid, four cells per row:
        // with 6 existing views, the next option goes to row 6/4 = 1, column 6%4 = 2.
        int currentSize = options.size();
        for (int i = 0; i < shareOptions.size(); i++) {
            ShareOption option = shareOptions.get(i);
            ShareOptionView optionView = new ShareOptionView(getContext());
            // A null iconUri selects the resource binding; indexOf plus currentSize gives the
            // view's staggered animation index.
            if (option.iconUri == null) {
                optionView.bindResource(option.label, option.iconRes, shareOptions.indexOf(option) + currentSize);
            } else {
                optionView.bindUri(option.label, option.iconUri, shareOptions.indexOf(option) + currentSize, option.showIndicator);
            }
            // The tag is read back with an int cast in onClick, so it must stay an Integer.
            optionView.setTag(option.shareType);
            optionView.setOnClickListener(this);
            GridLayout.Spec rowSpec = GridLayout.spec(((i + currentSize) / 4), 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(((i + currentSize) % 4), 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Zero width with column weight 1f splits the row evenly among the four columns.
            params.width = 0;
            optionGrid.addView(optionView, params);
            options.add(optionView);
        }
    }

    public void setTopView(View topView) {
        if (topContainer.getChildCount() > 0) {
            topContainer.removeAllViews();
        }
        topContainer.addView(topView);
    }

    public void show() {
        if (dialogPresenter == null) return;
        // The dialog is shown before the animations start, so they run on a view that is already
        // attached.
        dialogPresenter.show(this);
        if (optionLayout != null && showAnimation != null) {
            optionLayout.startAnimation(showAnimation);
        }
        if (options == null || options.isEmpty()) return;
        final Iterator<ShareOptionView> iterator = options.iterator();
        while (iterator.hasNext()) {
            ShareOptionView next = iterator.next();
            next.startAnimation();
        }
    }

    public void hide() {
        if (dialogPresenter == null) return;
        if (hideAnimation == null) {
            dialogPresenter.dismiss();
        } else {
            // Animates the whole sheet; the dialog is dismissed in onAnimationEnd, not here.
            this.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap queues its own message, and each message reads selectedIndex when it runs, so a
        // second tap within 200 ms makes both deliveries report the later shareType.
        selectedIndex = (int) v.getTag();
        hide();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnHideClickListener(BottomSheet.OnHideClickListener hideListener) {
        this.hideListener = hideListener;
    }


    public interface OnItemClickListener {
        /**
         * Receives the tapped option's shareType tag.
         */
        void onClick(int shareType);

    }

    public interface OnHideClickListener {
        void onClick();
    }

}
