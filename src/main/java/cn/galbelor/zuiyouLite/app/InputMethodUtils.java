/*
 * Sets InputMethodManager's private view fields to null by reflection when they hold views of the
 * given context, so the manager no longer references them.
 */
package cn.galbelor.zuiyouLite.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 解决InputMethodManager的引用对ContextImpl依赖，造成的泄漏问题
 */
public class InputMethodUtils {

    public static void clearInputMethodViews(Context activity) {
        if (activity == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The fields are checked in this order. The loop stops at the first View belonging
                // to another context and leaves the later fields untouched.
                String[] arr = {"mCurRootView", "mServedView", "mNextServedView"};
                String name;
                for (int i = 0; i < arr.length; i++) {
                    name = arr[i];
                    try {
                        Field f = imm.getClass().getDeclaredField(name);
                        // The fields are private, so access must be opened before get and set.
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }

                        Object obj = f.get(imm);
                        // Null or non-View values are skipped, and the next field is tried.
                        if (obj != null && obj instanceof View) {
                            if (((View) obj).getContext() == activity)
                                f.set(imm, null); // 置空，断开对Activity引用
                            else {
                                // 不是当前要销毁的activity, 则不继续查找
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        // A field missing on this platform version, or access refused, is only
                        // printed, and the loop goes on to the next name.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
