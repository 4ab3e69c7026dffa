/*
 * Carries the id of one topic, set by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class TopicEvent {
    public long topicId;

    public TopicEvent(long topicId) {
        this.topicId = topicId;
    }
}
