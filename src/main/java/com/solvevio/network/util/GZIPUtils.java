/*
 * Decompresses a whole gzip byte array in memory and returns the result, or null for empty input
 * or on any failure.
 */
package com.solvevio.network.util;

import android.support.annotation.Keep;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

@Keep
public class GZIPUtils {

    private final static String tag = "GZIPUtils";

    /**
     * 解压缩[gzip]
     */
    public static byte[] decompress(byte[] data) {

        // Logs the input size, or "null", before validation.
        LogcatWriter.infoWithTag(tag, "decompress bytes size = " + (data == null ? "null" : data.length));

        byte[] b = null;
        // Null or zero-length input returns null, not an empty array.
        if (null == data || 0 == data.length)
            return b;

        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPInputStream gis = null;
        try {
            bos = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bis);
            byte[] buf = new byte[256];
            int num = -1;
            // read returns -1 at end of stream; a count of 0 writes nothing and the loop
            // continues.
            while ((num = gis.read(buf)) >= 0) {
                bos.write(buf, 0, num);

            }
            b = bos.toByteArray();

        } catch (Exception e) {

            // Corrupt or non-gzip data discards any partial output and returns null after logging.
            b = null;

            XlogWrapper.error(tag, e);

        } finally {
            // Exceptions from close are ignored, so they cannot change the returned result.
            try {
                if (null != gis) {
                    gis.close();
                    gis = null;
                }
                if (null != bis) {
                    bis.close();
                    bis = null;
                }
                if (null != bos) {
                    bos.close();
                    bos = null;
                }
            } catch (Exception ex) {

            }
        }
        return b;
    }
}
