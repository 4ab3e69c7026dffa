/*
 * Mutable generic box that holds one public value, set by the constructor and writable afterwards.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.event;

public class ValueHolder<T> {
    public T value;

    public ValueHolder(T value){
        this.value = value;
    }
}
