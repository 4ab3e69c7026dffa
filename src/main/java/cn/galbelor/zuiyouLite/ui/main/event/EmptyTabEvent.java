/*
 * Has no fields; NullableFragmentTabHost posts it on the default EventBus when handed an empty tab
 * tag.
 */
package cn.galbelor.zuiyouLite.ui.main.event;

public class EmptyTabEvent {
}
