/*
 * Shows a modal sheet with an optional title and a list of text rows. Unlike a sheet that attaches
 * itself on construction, this one is only built and given an id in the constructor. show() adds
 * it to the activity's content root when no view with that id is already there, and dismiss()
 * removes it. Rows store their action int as a tag; tapping a row dismisses the sheet and then
 * reports the action. A press outside the row container dismisses the sheet, and all touches are
 * consumed while it is attached.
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

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

/**
 * 仿造 BottomSheet 的 dialog
 */
public class EditSheet extends FrameLayout implements View.OnClickListener {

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

    /**
     * Holds the text from the constructor or setTitle. A blank value at construction hides the
     * title and the blue line.
     */
    private String title;
    private TextView titleView;
    private View blueLine;
    private VisibleChangeListener visibleListener;

    private Activity activity;

    private ActionListener actionListener;
    private LinearLayout actionContainer;

    public EditSheet(Activity activity, ActionListener actionListener, String title) {
        super(activity);

        this.activity = activity;
        this.title = title;
        this.actionListener = actionListener;
        // The layout is inflated straight into this FrameLayout, so getViews can look up its
        // children with findViewById.
        LayoutInflater.from(activity).inflate(R.layout.dialog_sheet, this);

        // Must run before bindTitle, because it assigns titleView.
        getViews();

        bindTitle();

        // show() looks for this id in the content root before attaching, so at most one view with
        // this id is added.
        this.setId(R.id.sd_edit_sheet);

    }

    /**
     * Only updates the text. If the sheet was built with a blank title, the title view and blue
     * line remain GONE.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    private void getViews() {
        actionContainer = (LinearLayout) findViewById(R.id.vgActionContainer);
        blueLine = findViewById(R.id.viewBlueLine);
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The title is trimmed first, so null, "" and "   " all count as blank and hide both
        // views.
        if (title == null || title.trim().equals("")) {
            blueLine.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Attach this view to content view.
     */
    private void attachToContent() {
        ViewGroup contentRoot = getContentRoot(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        contentRoot.addView(this);
    }

    private void bindTitle() {
        titleView.setText(title);
    }

    private static EditSheet findSheet(Activity activity) {
        ViewGroup contentRoot = getContentRoot(activity);
        if (contentRoot == null) {
            return null;
        }

        return (EditSheet) contentRoot.findViewById(R.id.sd_edit_sheet);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * The sheet is only found while attached. A found sheet counts as showing because its
     * visibility is never changed from VISIBLE.
     */
    public static boolean hideIfShowing(Activity activity) {
        EditSheet sheet = findSheet(activity);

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
        // If any view with this id is already in the root, even a different EditSheet instance,
        // this instance is not attached. The visibility listener is told true in either case.
        EditSheet sheet = findSheet(activity);

        if (sheet == null) {
            attachToContent();
        }

        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(true);
        }
    }

    /**
     * 消失
     */
    public void dismiss() {

        // removeView does nothing if the view is not a child of that root, but the listener is
        // still told false.
        ViewGroup contentRoot = getContentRoot(DensityUtil.getActivity(activity));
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
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            actionContainer.getGlobalVisibleRect(rect);

            // A press at raw coordinates outside the container's global visible rect dismisses the
            // sheet. A press inside only keeps it open, since rows receive their own clicks.
            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Consuming every event blocks the content under the full-screen overlay.
        return true;
    }

    /**
     * 添加一个选项
     *
     * @param title    选项显示的文字
     * @param action   选项对应的标识
     * @param isNeedHiddenLine   是否需要隐藏线条
     */
    public void addItem(String title, int action, boolean isNeedHiddenLine) {
        // Rows use the same layout as the check sheet. A null parent means the row root's layout_
        // attributes are dropped.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_textview_sheet, null);

        TextView textItem = (TextView) itemView.findViewById(R.id.tvItem);
        View dividerLine = itemView.findViewById(R.id.dividerLine);
        if (isNeedHiddenLine){
            dividerLine.setVisibility(View.GONE);
        }
        textItem.setText(title);

        LinearLayout buttonItem = (LinearLayout) itemView.findViewById(R.id.linearItem);
        buttonItem.setOnClickListener(this);
        // The boxed action is read back in onClick. Rows without this tag never get this listener.
        buttonItem.setTag(action);

        actionContainer.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // Removal and the false visibility callback happen before actionListener is called.
        dismiss();

        int action = (int) v.getTag();
        actionListener.onActionSelected(action);
    }
}
