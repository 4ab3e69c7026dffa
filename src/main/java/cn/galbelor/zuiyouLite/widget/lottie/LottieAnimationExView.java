/*
 * A LottieAnimationView that, in every constructor, swaps the base class's private failure
 * listener for one that only logs the throwable to the two log writers. It also tells an optional
 * listener when the base view has finished restoring its saved state.
 */
package cn.galbelor.zuiyouLite.widget.lottie;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.lang.reflect.Field;

public class LottieAnimationExView extends LottieAnimationView {

    /**
     * The tag is the simple name of the base class, not of this subclass.
     */
    private static final String TAG = LottieAnimationView.class.getSimpleName();
    private SavedInstanceStateListener savedStateListener;

    public LottieAnimationExView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installFailureListener();
    }

    public LottieAnimationExView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFailureListener();
    }

    public LottieAnimationExView(Context context) {
        super(context);
        installFailureListener();
    }

    /**
     * 通过反射替换默认的失败监听器,改为只记录异常日志
     */
    private void installFailureListener() {
        try {
            // Throwables delivered here are logged and not rethrown.
            LottieListener failureListener = new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable exception) {
                    XlogWrapper.error(TAG, exception);
                    LogcatWriter.errorWithTag(TAG, exception);
                }
            };

            try {
                // The field is looked up by name on the base class; if it is absent or
                // inaccessible the error is printed and the base listener stays in place.
                Field field = LottieAnimationView.class.getDeclaredField("failureListener");
                field.setAccessible(true);
                field.set(this, failureListener);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other exception while building or installing the listener is logged, so it does
            // not abort construction.
            XlogWrapper.error(TAG, e);
            LogcatWriter.errorWithTag(TAG, e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Runs only after super has restored state, and only when a listener has been set.
        if(savedStateListener!=null){
            savedStateListener.onSavedInstanceState();
        }
    }

    public void setOnResoredInstanceStateListener(SavedInstanceStateListener l){
        this.savedStateListener = l;

    }
    public interface SavedInstanceStateListener {
        void onSavedInstanceState();
    }
}
