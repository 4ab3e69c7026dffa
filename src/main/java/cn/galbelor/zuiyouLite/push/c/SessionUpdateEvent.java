package cn.galbelor.zuiyouLite.push.c;

/**
 * Posted on EventBus when the stored chat sessions or their messages changed.
 */
public class SessionUpdateEvent {
}
