/*
 * Holds a single public label string that is set at construction.
 */
package cn.galbelor.zuiyouLite.ui.follow;

public class FollowItem {
    public String label;

    public FollowItem(String s) {
        label = s;
    }
}
