package cn.galbelor.zuiyouLite.ui.home;

import cn.galbelor.zuiyouLite.event.RefreshEvent;

/**
 * Posted on "event_refresh" when the home tab is tapped again; HomeTabFragment observes that key
 * as a RefreshEvent, scrolls its feed to the top and refreshes it.
 */
public class HomeRefreshEvent extends RefreshEvent {
}
