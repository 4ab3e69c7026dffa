/*
 * Declares a class with no fields or methods, so an instance carries only its type.
 */
package cn.galbelor.zuiyouLite.ui.main.event;

public class MainPageEvent {
}
