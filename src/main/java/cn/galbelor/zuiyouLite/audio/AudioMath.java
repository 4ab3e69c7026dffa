package cn.galbelor.zuiyouLite.audio;

public class AudioMath {
    // Byte count of 16-bit PCM for the given duration, aligned down to a whole frame
    public static long alignedByteCount(long realMS, int sampleRate, int channelCount) {
        long nBytes = (realMS * sampleRate * channelCount * 2) / 1000;

        long align = (channelCount * 2);
        long align_mask = align - 1;

        // For example, 7 ms at 22050 Hz stereo gives 617 bytes, which is masked down to 616.
        return nBytes & ~align_mask;
    }
}
