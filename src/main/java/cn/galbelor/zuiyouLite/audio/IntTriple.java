/*
 * Immutable holder for one audio configuration: sample rate, channel mask and encoding.
 */
package cn.galbelor.zuiyouLite.audio;

public class IntTriple {

    public final int sampleRate, channelMask, encoding;

    public IntTriple(int sampleRate, int channelMask, int encoding) {
        this.sampleRate = sampleRate;
        this.channelMask = channelMask;
        this.encoding = encoding;
    }
}
