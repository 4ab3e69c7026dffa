/*
 * Wraps the standard length filter and only adds a toast; the text it keeps or cuts is the same as
 * the standard filter's.
 */
package cn.galbelor.zuiyouLite.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

import cn.galbelor.base.util.ToastUtil;

/**
 * Caps the text at max characters like InputFilter.LengthFilter, and shows tip whenever input is
 * cut short.
 */
public class LengthFilter extends InputFilter.LengthFilter {

    private final String tip;

    public LengthFilter(int max, String tip) {
        super(max);
        this.tip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // A null result means the input was accepted whole, and a shorter result means it was
        // trimmed. Example: pasting 5 characters with room for 3 returns 3 and shows the tip; with
        // no room at all the result is empty, and the tip still shows.
        if (result != null && result.length() < end - start) {
            ToastUtil.show(tip);
        }
        return result;
    }
}
