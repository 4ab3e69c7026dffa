/*
 * Builds a full-screen overlay that holds a list of tappable text rows and reports which row was
 * chosen. The constructor inflates the layout, adds the view to the activity's content root in the
 * GONE state, and gives it a fixed id. show() then only makes it visible, while dismiss() removes
 * it from the content root rather than hiding it. Each row carries its action int as a view tag; a
 * tap dismisses the sheet and then passes that int to the ActionListener. A touch outside the row
 * container also dismisses, and every touch is consumed.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class CheckSheet extends FrameLayout implements View.OnClickListener {

    public interface ActionListener {
        /**
         * 当点击一个按钮时的回调
         *
         * @param action 按钮对应的标识
         */
        void onActionSelected(int action);
    }

    public interface VisibleChangeListener {
        /**
         * 当可见状态改变时的回调
         *
         * @param visible 当前状态是否可见 true 可见 false 不可见
         */
        void onVisibilityChanged(boolean visible);
    }

    private VisibleChangeListener visibleListener;

    private Activity activity;

    private ActionListener actionListener;
    private LinearLayout actionContainer;

    /**
     * The activity's content view must already exist, because attachToContent adds this view to
     * it. Each new instance adds another sheet to the same root.
     */
    public CheckSheet(Activity activity, ActionListener actionListener) {
        super(activity);

        this.activity = activity;
        this.actionListener = actionListener;
        LayoutInflater.from(activity).inflate(R.layout.dialog_check_sheet, this);

        actionContainer = (LinearLayout) findViewById(R.id.vgActionContainer);

        attachToContent();
        // The id is assigned after the view is added; findSheet and hideIfShowing locate the sheet
        // by this id alone.
        this.setId(R.id.sd_check_sheet);
    }

    /**
     * Attach this view to content view.
     */
    private void attachToContent() {
        ViewGroup contentRoot = getContentRoot(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        // Constructing a sheet does not display it; a later show() call is needed.
        this.setVisibility(View.GONE);
        contentRoot.addView(this);
    }

    private static CheckSheet findSheet(Activity activity) {
        ViewGroup contentRoot = getContentRoot(activity);
        if (contentRoot == null) {
            return null;
        }

        // findViewById returns the first view with this id in traversal order, so with several
        // attached sheets only that one is found.
        return (CheckSheet) contentRoot.findViewById(R.id.sd_check_sheet);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Returns true only when an attached sheet was visible and has now been dismissed, and false
     * in every other case.
     */
    public static boolean hideIfShowing(Activity activity) {
        CheckSheet sheet = findSheet(activity);

        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
            return true;
        }

        return false;
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(VISIBLE);

        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(true);
        }
    }

    /**
     * 消失
     */
    public void dismiss() {

        ViewGroup contentRoot = getContentRoot(activity);
        // After removal the visibility stays VISIBLE, but findSheet no longer finds the view, so
        // hideIfShowing returns false for it.
        contentRoot.removeView(this);

        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(false);
        }
    }

    /**
     * 设置显示状态变化监听器
     *
     * @param listener 监听器
     */
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is tested. The raw pointer coordinates are compared with the
        // container's global visible rect. For example, with the container at
        // (0,1200)-(1080,1920), a press at (540,300) falls outside and dismisses the sheet.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            actionContainer.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Returning true for every event keeps touches from reaching the views beneath the
        // overlay, including taps inside the container.
        return true;
    }

    /**
     * 添加一个选项
     *
     * @param title             选项显示的文字
     * @param action            选项对应的标识
     * @param isNeedHiddenLine  是否需要隐藏线条
     */
    public void addTextItem(String title, int action, boolean isNeedHiddenLine) {
        // With a null parent, layout_ attributes on the row's root are not applied; addView later
        // gives the row default LinearLayout params.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_textview_sheet, null);


        TextView textItem = (TextView) itemView.findViewById(R.id.tvItem);
        View dividerLine = itemView.findViewById(R.id.dividerLine);
        if (isNeedHiddenLine){
            dividerLine.setVisibility(View.GONE);
        }
        textItem.setText(title);

        LinearLayout buttonItem = (LinearLayout) itemView.findViewById(R.id.linearItem);
        buttonItem.setOnClickListener(this);
        // The action is boxed into an Integer tag, and onClick unboxes it. Two rows may share an
        // action value.
        buttonItem.setTag(action);

        actionContainer.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // The sheet is removed and the visibility listener is told false before the action
        // callback runs.
        dismiss();

        // Only row views get this click listener, so the tag is always the Integer set in
        // addTextItem.
        int action = (int) v.getTag();
        actionListener.onActionSelected(action);
    }
}
