/*
 * Keeps an in-memory, size-capped text log and a set of playback timing figures behind one shared
 * instance returned by getInstance. Callers bracket decode work with markDecodeStart and
 * markDecodeEnd, report each frame with onFrameRendered, and feed other figures through setters.
 * All of these figures land in one PlaybackStats object, whose toString renders them as a
 * multi-line report. Log lines go through logWithException, which stamps each line with a
 * per-thread formatter and appends it to one of two 30720-character CharRingBuffer instances
 * chosen by tag.
 */
package com.solvevio.components.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * video event logger
 */

public final class EventLogger2 {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily builds and keeps its own instance
     * inside logWithException.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<>();

    /**
     * Receives only lines whose tag is exactly "VIDEO_EVENT"; 1024 * 30 gives a cap of 30720
     * characters.
     */
    private CharRingBuffer videoBuffer = new CharRingBuffer(1024 * 30);

    /**
     * Receives lines with any other tag, including a null tag, under the same 30720-character cap.
     */
    private CharRingBuffer defaultBuffer = new CharRingBuffer(1024 * 30);

    /**
     * Single stats record that every timing and setter method below writes into and that
     * PlaybackStats.toString reads back.
     */
    private PlaybackStats stats = new PlaybackStats();

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    static class InstanceHolder{
        private static final EventLogger2 instance = new EventLogger2();
    }

    /**
     * Records a start only when none is pending (value 0), so a second call before markDecodeEnd
     * keeps the earlier time.
     */
    public void markDecodeStart(){
        if (stats.decodeStartTime == 0) {
            stats.decodeStartTime = System.currentTimeMillis();
        }
    }

    public void setConnectTime(long connectTime){
        stats.connectTime = connectTime;
    }

    public void setUrl(String url){
        stats.url = url;
    }

    /**
     * Expects a prior markDecodeStart and stores the elapsed milliseconds, narrowed to int, in
     * decodeTimes. It then resets the start to 0 so the next markDecodeStart takes a fresh time.
     */
    public void markDecodeEnd(){
        int duration = (int)(System.currentTimeMillis() - stats.decodeStartTime);
        stats.decodeStartTime = 0;
        stats.decodeTimes.add(duration);
    }

    public void recordFrameDecodeTime(int duration){
        stats.frameDecodeTimes.add(duration);
    }

    /**
     * Derives the gap since the previous rendered frame, stores it in renderSpeeds and folds it
     * into the max, min and running average.
     */
    public void onFrameRendered(){
        // Stays 0 for the first frame after construction or after resetFrameTimer; that 0 is still
        // recorded and pulls minRenderSpeed down to 0.
        int speed = 0;
        stats.frameCount++;
        if (stats.lastFrameTime != 0) {
            speed = (int)(System.currentTimeMillis() - stats.lastFrameTime);
        }
        stats.renderSpeeds.add(speed);

        stats.lastFrameTime = System.currentTimeMillis();

        if (speed > stats.maxRenderSpeed) {
            stats.maxRenderSpeed = speed;
        }
        if (speed < stats.minRenderSpeed) {
            stats.minRenderSpeed = speed;
        }
        // Each new gap counts for half of the result rather than giving a true mean: an average of
        // 10 and a gap of 20 give 15, then a gap of 40 gives 27 by integer division.
        stats.avgRenderSpeed = (stats.avgRenderSpeed + speed) / 2;
    }

    /**
     * Clearing the last frame time makes the next onFrameRendered record a 0 gap instead of the
     * time elapsed since the frame before the reset.
     */
    public void resetFrameTimer(){
        stats.lastFrameTime = 0;
    }

    /**
     * Keeps recent int samples as keys, each mapped to its insertion sequence number. A repeated
     * sample keeps one key, and its number is updated to the latest insertion.
     */
    class SampleHistogram{
        TreeMap<Integer, Integer> values;
        private int capacity;
        private int insertionCounter;

        SampleHistogram(int capacity){
            this.values = new TreeMap<Integer, Integer>(){
                @Override
                public Comparator<Integer> comparator() {
                    return new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareReversed((Integer) o1, (Integer) o2);
                        }

                        public int compareReversed(Integer i1, Integer i2){
                            return i2.intValue() - i1.intValue();
                        }
                    };
                }
            };
            this.capacity = capacity;
        }

        synchronized void add(int key){
            // Size is checked before inserting, so the map can reach capacity + 1 keys (11 for
            // capacity 10) before an entry is removed. A duplicate key does not grow the map.
            if (values.size () > capacity) {
                values.pollFirstEntry();
            }
            // Starts at 1 and rises on every add, including adds of a key that is already present.
            int counter = ++insertionCounter;
            values.put(key, counter);
        }

        /**
         * Synchronized like add, so the copy below never sees an insertion halfway through.
         */
        @Override
        public synchronized String toString() {
            // Copying into a default TreeMap lists keys in ascending natural order: samples 16, 33
            // and then 16 again give {16-3,33-2}.
            TreeMap<Integer, Integer> sorted = new TreeMap<>();
            sorted.putAll(values);
            Set<Map.Entry<Integer, Integer>> entries = sorted.entrySet();
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            Iterator<Map.Entry<Integer, Integer>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                builder.append(entry.getKey());
                builder.append("-");
                builder.append(entry.getValue());
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Fields are package-visible and written directly by EventLogger2; toString reads every one of
     * them to build the report.
     */
    public class PlaybackStats{
        int maxRenderSpeed;
        int avgRenderSpeed;
        /**
         * Starts at Integer.MAX_VALUE so the first recorded gap always becomes the minimum.
         */
        int minRenderSpeed = Integer.MAX_VALUE;
        int frameCount = 0;
        //in ms
        long lastFrameTime;
        int downloadedPercent;
        long downloadedBits;
        String url;
        NetworkStats networkStats;
        long sourceLength;
        long connectTime;
        long decodeStartTime = 0;
        SampleHistogram renderSpeeds = new SampleHistogram(10);
        SampleHistogram decodeTimes = new SampleHistogram(10);

        SampleHistogram frameDecodeTimes = new SampleHistogram(10);

        @Override
        public String toString() {
            String maxSpeeds = "maxRenderSpeedArray = " + renderSpeeds.toString();
            String decodeSeq = "maxRenderDecodeArray = " + decodeTimes.toString();
            String frameDecodeSeq = "maxRenderFrameDecodeArray = " + frameDecodeTimes.toString();
            double downloadSpeed = 0.0;
            double maxSpeed = 0.0;
            double minSpeed = 0.0;
            if (networkStats != null) {
                // Divides bytes * 1e9 by elapsedTime * 1024, so 2048 bytes with elapsedTime 1e9
                // give 2.0. With elapsedTime 0 the double division yields Infinity, or NaN when
                // bytes is also 0.
                downloadSpeed = networkStats.bytes * 1E09 / (networkStats.elapsedTime * 1024.0);
                maxSpeed = networkStats.maxSpeed;
                minSpeed = networkStats.minSpeed;
            }
            String playbackSpeed = String.format(Locale.CHINA, "maxRenderSpeed = %d,minRenderSpeed = %d,avgRenderSpeed = %d",maxRenderSpeed, minRenderSpeed, avgRenderSpeed);
            String downloadSummary = "source already cached";
            // The download section appears only when a non-empty url was set; otherwise the fixed
            // cached-source message takes its place.
            if (!TextUtils.isEmpty(url)) {
                // %g prints the three doubles with six significant digits, switching to scientific
                // notation for very large or small values.
                String template = "currentUrl = %s\ndownloadedPercent = %d , downloaded bits = %d \nsource length = %d , connectTime = %d \ndownloaded avgSpeed = %g, maxSpeed = %g, minSpeed = %g";
                downloadSummary = String.format(Locale.CHINA, template,url, downloadedPercent, downloadedBits, sourceLength,connectTime,downloadSpeed,maxSpeed, minSpeed);
            }
            return  maxSpeeds + "\n" + decodeSeq + "\n" + frameDecodeSeq + "\n" + playbackSpeed + "\n" + downloadSummary + "\n";
        }
    }

    public static EventLogger2 getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Delegates to logWithException with no exception, so only the single stamped line is written.
     */
    public void log(String tag, String msg){
        logWithException(tag,msg,null);
    }

    /**
     * Chooses the buffer by tag, timestamps the line and appends "date  tag  msg" plus a newline.
     * When e is given, it adds a second stamped line with the stack trace.
     */
    public void logWithException(String tag, String msg, Exception e){
        try {
            CharRingBuffer buffer;
            if (TextUtils.equals("VIDEO_EVENT",tag)) {
                buffer = videoBuffer;
            }else {
                buffer = defaultBuffer;
            }
            SimpleDateFormat format = dateFormat.get();
            if (format == null) {
                format = new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.CHINA);
                dateFormat.set(format);
            }
            // DateFormat.format accepts the boxed Long millis as a Number and formats it as that
            // instant.
            String d = format.format(System.currentTimeMillis());
            buffer.append(d).append("  ").append(tag).append("  ").append(msg).append("\n");
            if (e != null) {
                // getStackTraceString returns an empty string when the cause chain holds an
                // UnknownHostException, leaving only the timestamp on this line.
                buffer.append(d).append("  ").append(LogcatWriter.getStackTraceString(e)).append("\n");
            }
        }catch (Exception e2){
            // Any failure is printed and swallowed, so logging never throws into the caller.
            e2.printStackTrace();
        }
    }

    /**
     * Character-capped buffer backed by a linked list of boxed chars; each append call is
     * synchronized as a whole.
     */
    static class CharRingBuffer{

        LinkedList<Character> buffer;

        private int capacity;

        CharRingBuffer(int capacity){
            this.capacity = capacity;
            this.buffer = new LinkedList<>();
        }

        // keeps roughly the last capacity characters, dropping the oldest ones
        public synchronized CharRingBuffer append(String src){
            // Null or empty input and a zero capacity leave the buffer unchanged.
            if (TextUtils.isEmpty(src) || capacity == 0) {
                return this;
            }
            char[] chs = src.toCharArray();
            if (chs.length < capacity) {
                for (int i = 0; i < chs.length; i++) {
                    // Eviction runs before each add, so the list can hold capacity + 1 characters,
                    // one more than the cap.
                    if (buffer.size() > capacity) {
                        buffer.pop();
                    }
                    buffer.addLast(chs[i]);
                }
            }else {
                // A string at least as long as the capacity replaces everything with its last
                // capacity characters: with capacity 4, "abcdef" leaves "cdef".
                buffer.clear();
                for (int i = 0; i < capacity; i++) {
                    buffer.addLast(chs[chs.length - capacity + i]);
                }
            }
            return this;
        }
    }
}
