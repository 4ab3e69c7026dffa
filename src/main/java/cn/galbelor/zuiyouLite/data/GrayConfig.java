/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package cn.galbelor.zuiyouLite.data;

public class GrayConfig {
}
