/*
 * Empty message the header row posts when contacts permission is missing.
 */
package cn.galbelor.zuiyouLite.ui.contact.event;

public class RequestContactsEvent {
}
