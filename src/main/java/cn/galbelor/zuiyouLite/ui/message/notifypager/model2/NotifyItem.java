/*
 * Holds one message entry's display text, type code and highlight flag, and turns empty text into
 * an empty string when the entry is built.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.model2;

import android.text.TextUtils;

/** 消息Item描述类
 *
 */
public class NotifyItem {
    public String text; //显示的文字
    public int type;    //消息的类型
    public boolean highlighted = false;   //消息是不是高亮


    public NotifyItem(String text, int type, boolean highLighted) {
        // Null or empty text becomes "", so a newly built item never holds null text.
        this.text = TextUtils.isEmpty(text) ? "" : text;
        this.type = type;
        this.highlighted = highLighted;
    }
}
