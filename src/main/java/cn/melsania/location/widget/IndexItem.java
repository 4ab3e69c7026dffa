/*
 * Row value with fixed fields. Whether header is null decides the view type and the click routing
 * in IndexAdapter, and the field is package-private so only the widget package reads it.
 */
package cn.melsania.location.widget;

/**
 * One row of an IndexLayout: the data, the index letter it is filed under, and the header adapter
 * that contributed it (null for a row of the index itself).
 */
public class IndexItem<T> {
    public final T data;
    public final String index;
    final HeaderAdapter<T> header;

    IndexItem(T data, String index, HeaderAdapter<T> header) {
        this.data = data;
        this.index = index;
        this.header = header;
    }
}
