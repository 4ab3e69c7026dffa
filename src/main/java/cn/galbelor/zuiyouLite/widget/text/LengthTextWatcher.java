/*
 * Empty before and on-change hooks; onLengthChanged is called from afterTextChanged.
 */
package cn.galbelor.zuiyouLite.widget.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports the text's length after each change, for "n/max" counters.
 */
public abstract class LengthTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is reported as 0. Length counts UTF-16 chars, so a character outside the
        // basic plane counts as 2.
        onLengthChanged(s == null ? 0 : s.length());
    }

    protected abstract void onLengthChanged(int length);
}
