/*
 * Builds a Dialog around one inflated content view and wires that view's children before the
 * dialog is shown. CustomDialogBuilder collects the layout, cancel flags, texts, click listeners
 * and dismiss-on-click ids. create() picks a constructor by themeResId and then, only when a
 * content view exists, binds dismiss handlers, click handlers and texts onto that view. The dialog
 * copies the builder's flags and view when it is constructed and applies them again in onCreate
 * and show. The builder methods that touch contentView at once (checkbox listener, image,
 * visibility) need setContentLayout to have been called first.
 */
package cn.galbelor.zuiyouLite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomDialog extends Dialog {

    /**
     * The same view instance the builder wired in create(), so the listeners and texts bound there
     * appear in the shown dialog.
     */
    private View contentView;

    /**
     * Copied from the builder and applied in both onCreate and show, so the builder's values win
     * over any setCancelable call made on the base Dialog in between.
     */
    private boolean cancelable;

    private boolean canceledOnTouchOutside;

    private CustomDialog(CustomDialogBuilder builder) {
        super(builder.context);
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }

    /**
     * Passes themeResId to Dialog so the window uses that style.
     */
    private CustomDialog(CustomDialogBuilder builder, int themeResId) {
        super(builder.context, themeResId);
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view the builder already prepared, so no lookups or bindings happen here.
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void show() {
        // Reapplies both flags just before each show, so every show restores the builder's values.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        super.show();
    }

    /**
     * Called from the dialog's key listener when the back key arrives, before the cancelable check
     * decides whether to dismiss.
     */
    public interface OnBackPressListener {
        void onBackPressed(CustomDialog customDialog);
    }

    public static final class CustomDialogBuilder {
        /** 此Dialog所有的点击事件 */
        private HashMap<Integer, View.OnClickListener> clickListeners = new HashMap<>();
        /** 需要设置文本内容的控件 */
        private HashMap<Integer, String> textByViewId = new HashMap<>();
        /** 需要具备关闭Dialog的按钮 */
        private ArrayList<Integer> clickViewIds = new ArrayList<>();
        private Context context;
        private View contentView;
        /**
         * Both default to false, so a dialog built without these setters is not closed by the back
         * key or by an outside touch.
         */
        private boolean cancelable, canceledOnTouchOutside;
        private OnBackPressListener backListener;
        /** 特殊主题 */
        private int themeResId = -1;

        /**
         * The context is used both to inflate the layout and to construct the dialog.
         */
        public CustomDialogBuilder(Context context) {
            this.context = context;
            this.clickListeners.clear();
            this.clickViewIds.clear();
        }

        /**
         * Inflates with a null parent, so the root's XML layout attributes are not applied against
         * a parent; this view is the target of every later id lookup.
         */
        public CustomDialogBuilder setContentLayout(int layoutResId) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Views with these ids get a listener that only dismisses; a setOnClickListener for the
         * same id replaces it, because create binds dismiss listeners first.
         */
        public CustomDialogBuilder addClickViewId(int viewId) {
            clickViewIds.add(viewId);
            return this;
        }

        /**
         * Replaces any listener stored earlier for the same id; at create time the listener is
         * wrapped so that it runs and then dismisses the dialog.
         */
        public CustomDialogBuilder setOnClickListener(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        /**
         * Stored and applied in create(), so texts may be set before the layout is chosen.
         */
        public CustomDialogBuilder setText(int viewId, String text) {
            textByViewId.put(viewId, text);
            return this;
        }

        /**
         * Applied at once, unlike texts and clicks; the id must name an AppCompatCheckBox in the
         * inflated layout, or the cast or the lookup throws.
         */
        public CustomDialogBuilder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            AppCompatCheckBox checkBox = (AppCompatCheckBox) contentView.findViewById(viewId);
            checkBox.setOnCheckedChangeListener(listener);
            return this;
        }

        public CustomDialogBuilder setImageResource(int viewId, int drawableId) {
            AppCompatImageView imageView = (AppCompatImageView) contentView.findViewById(viewId);
            imageView.setImageResource(drawableId);
            return this;
        }

        /**
         * Works on any View type, but the id must exist in the inflated layout.
         */
        public CustomDialogBuilder setVisibility(int viewId, int visibility) {
            View view = contentView.findViewById(viewId);
            view.setVisibility(visibility);
            return this;
        }

        /**
         * 获取dialog
         */
        public CustomDialog create() {
            CustomDialog dialog;
            // -1 means no special theme; any other value selects the themed constructor.
            if (themeResId != -1) {
                dialog = new CustomDialog(this, themeResId);
            } else {
                dialog = new CustomDialog(this);
            }
            // Without a content layout nothing is bound, including the back-key listener, which is
            // set inside bindDismissListeners.
            if (contentView != null) {
                // Order matters: dismiss-only listeners go on first, so setOnClickListener entries
                // for the same id overwrite them.
                bindDismissListeners(dialog);
                bindClickListeners(dialog);
                applyTexts();
            }
            return dialog;
        }

        /**
         * 直接展示
         */
        public void show() {
            // Each call creates a new dialog, so two calls show two separate dialogs.
            CustomDialog dialog = create();
            dialog.show();
        }

        private void applyTexts() {
            if (textByViewId.isEmpty() || contentView == null) {
                return;
            }

            for (Map.Entry<Integer, String> entry : textByViewId.entrySet()) {
                int viewId = entry.getKey();
                // Ids missing from the layout or not pointing at a TextView are skipped; calling
                // setText twice for one id keeps the last text.
                View view = contentView.findViewById(viewId);
                String text = entry.getValue();
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
            }
        }

        /**
         * Each listener is wrapped so the dialog dismisses after the caller's code runs; ids
         * missing from the layout, or mapped to null, are skipped.
         */
        private void bindClickListeners(final CustomDialog dialog) {
            if (clickListeners.isEmpty() || contentView == null) {
                return;
            }

            for (Map.Entry<Integer, View.OnClickListener> entry : clickListeners.entrySet()) {
                int viewId = entry.getKey();
                View view = contentView.findViewById(viewId);
                final View.OnClickListener listener = entry.getValue();
                if (null != view && null != listener) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(v);
                            // The isShowing check avoids dismissing again if the caller's listener
                            // already closed the dialog.
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

        /**
         * One shared listener serves every id in clickViewIds; a duplicate id just sets it twice.
         */
        private void bindDismissListeners(final CustomDialog dialog) {
            final View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };

            if (!clickViewIds.isEmpty() && contentView != null) {
                for (int viewId : clickViewIds) {
                    View view = contentView.findViewById(viewId);
                    if (null != view) {
                        view.setOnClickListener(dismissListener);
                    }
                }
            }

            // Consumes every back-key event, down and up alike, so the default back handling never
            // runs, and one press reaches backListener on key down and again on key up.
            dialog.setOnKeyListener(new OnKeyListener() {
                // 监听物理返回键
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (backListener != null) {
                            backListener.onBackPressed(dialog);
                        }
                        // Reads the builder's field when the key arrives, not the dialog's copy,
                        // so a later builder setCancelable call also affects this dialog.
                        if (cancelable) {
                            dialogInterface.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

}
