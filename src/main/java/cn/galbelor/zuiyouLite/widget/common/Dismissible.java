/*
 * Declares a single boolean query, isDismissible, for implementers to answer.
 */
package cn.galbelor.zuiyouLite.widget.common;

public interface Dismissible {
    boolean isDismissible();
}
