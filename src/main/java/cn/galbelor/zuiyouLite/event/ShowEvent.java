/*
 * No fields or methods; only the class type matters.
 */
package cn.galbelor.zuiyouLite.event;

public class ShowEvent {
}
