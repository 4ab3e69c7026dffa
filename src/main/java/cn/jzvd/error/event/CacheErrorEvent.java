/*
 * Empty marker event that ErrorHandler posts on EventBus to signal a cache failure.
 */
package cn.jzvd.error.event;

public class CacheErrorEvent {
}
