/*
 * A plain holder whose public mutable fields are set by the constructor; nothing checks the title
 * or the icon resource.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.data;

/**
 * A section title row of the notification list: text, icon and whether a divider line shows.
 */
public class NotifyTitle {
    public String title;
    public int iconRes;
    public boolean showLine;

    public NotifyTitle(String title, int iconRes, boolean showLine) {
        this.title = title;
        this.iconRes = iconRes;
        this.showLine = showLine;
    }
}
