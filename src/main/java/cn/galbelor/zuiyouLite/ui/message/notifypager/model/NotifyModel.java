/*
 * Empty event type; NotifyAdapter posts an instance on the EventBus when deleting leaves no rows.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.model;

public class NotifyModel {

}
