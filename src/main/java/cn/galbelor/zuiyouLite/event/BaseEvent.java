/*
 * Empty class with no fields, so it carries only its type.
 */
package cn.galbelor.zuiyouLite.event;

public class BaseEvent {
}
