/*
 * Single-method callback that a page host implements to react to long presses on page elements.
 */
package cn.melsania.web;

/**
 * Long press on a link or an image of a page; url is its address. Return true to consume it.
 */
public interface LongClickListener {
    boolean onLongClick(String url);
}
