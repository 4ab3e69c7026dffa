/*
 * Stand-in for FlycoDialog's BottomBaseDialog (obfuscated in the app as com.flyco.dialog.b.a.b); no
 * registry serves the library. A dialog that shows the view of a() (onCreateView) across the bottom
 * of the screen, calling b() (setUiBeforShow) once it is in place; g() dismisses it after n_3 ms.
 */
package com.flyco.dialog.b.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

public abstract class b extends Dialog {

    /** The context the dialog was made with (mContext). */
    protected Context b;
    /** Delay in ms before g() dismisses the dialog (mAutoDismissDelay). */
    protected long n_3 = 1500;
    private View content;

    public b(Context context) {
        super(context);
        b = context;
    }

    /** onCreateView */
    public abstract View a();

    /** setUiBeforShow */
    public abstract void b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = a();
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        b();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(250);
        content.startAnimation(slideIn);
    }

    /** Dismisses the dialog n_3 ms from now (autoDismiss). */
    public void g() {
        if (content != null) {
            content.postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, n_3);
        }
    }
}
