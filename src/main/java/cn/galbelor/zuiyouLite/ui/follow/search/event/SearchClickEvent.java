/*
 * Empty marker event that search result rows post on the default EventBus right after opening a
 * member profile or a topic.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.event;

public class SearchClickEvent {
}
