/*
 * Times one image view: the constructor stamps the start in wall-clock milliseconds, and finish
 * stamps the end and stores the difference, so a start of 1,000 and an end of 4,200 give 3,200 ms.
 */
package cn.galbelor.zuiyouLite.analytics.track;

public class ImageViewEntry {
    public long imgCount;
    public long remainTimeMs;
    public long startTime;
    public long endTime;
    public long postId;
    final public long imageId;
    final public String imgsFormat;
    final public String owner;
    public long topicId;
    public long resourceId;

    public ImageViewEntry(String owner, long imageId, String imgsFormat) {
        this.owner = owner;
        this.imageId = imageId;
        this.imgsFormat = imgsFormat;
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        endTime = System.currentTimeMillis();
        remainTimeMs = endTime - startTime;
    }
}
