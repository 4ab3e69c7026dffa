/*
 * Declares an empty type with no fields or methods.
 */
package cn.galbelor.zuiyouLite.data.topic;

public class TopicPlaceholder {
}
