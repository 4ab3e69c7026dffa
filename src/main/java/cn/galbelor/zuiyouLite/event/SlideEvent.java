/*
 * Carries a tag string. EVENT is static but not final, so it can be reassigned.
 */
package cn.galbelor.zuiyouLite.event;

public class SlideEvent {

    public static String EVENT = "event_has_slide";

    public String tag;

    public SlideEvent(String tag) {
        this.tag = tag;
    }
}
