/*
 * Empty before and on-change hooks; the abstract onTextChanged(String) overload is called from
 * afterTextChanged with the text as a String.
 */
package cn.galbelor.zuiyouLite.widget.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the new text, once per change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is reported as the empty string.
        onTextChanged(s == null ? "" : s.toString());
    }

    protected abstract void onTextChanged(String text);
}
