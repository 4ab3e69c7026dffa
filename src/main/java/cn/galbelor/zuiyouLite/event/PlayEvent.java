/*
 * Playing flag and position, both public fields with no constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class PlayEvent {

    public boolean playing;
    public long position;
}
