/*
 * Stand-in for Walle's WalleChannelReader (com.meituan.android.walle); no registry serves the
 * library. Reads the channel that a Walle-packed APK carries in its APK Signing Block (the block
 * with id 0x71777777, a JSON object whose "channel" is the value), or null when the APK has none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private WalleChannelReader() {
    }

    /**
     * This is the only accessor here; the library also offers a variant with a default value and
     * lookups of other keys stored with the channel.
     */
    public static String getChannel(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(String apkPath) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // End of central directory: scan back over a comment of up to 64 KiB.
            long eocd = -1;
            for (long pos = length - EOCD_SIZE; pos >= Math.max(0, length - EOCD_SIZE - 0xffff); pos--) {
                apk.seek(pos);
                if (Integer.reverseBytes(apk.readInt()) == EOCD_MAGIC) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            apk.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(apk.readInt()) & 0xffffffffL;
            if (centralDir < 24) {
                return null;
            }
            // The signing block ends with its size (8 bytes) and the 16-byte magic.
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != SIG_BLOCK_MAGIC_LO || footer.getLong() != SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > centralDir - 8) {
                return null;
            }
            long blockStart = centralDir - blockSize - 8;
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (valueLength < 0 || valueLength > pairs.remaining()) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
