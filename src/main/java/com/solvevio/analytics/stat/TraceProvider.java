/*
 * Supplies the PageTrace of the current page to whoever asks.
 */
package com.solvevio.analytics.stat;

/**
 * 业务无关
 * 返回当前page对象
 */

public interface TraceProvider {
    PageTrace getTrace();
}
