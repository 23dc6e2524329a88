// Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served by Maven Central).
// Reads the build channel that a channel-packing step writes into the APK Signing Block of the installed
// package (id 0x71777777, a JSON object with "channel"); returns null where the package carries none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String payload = readPayload(new File(context.getApplicationInfo().sourceDir));
            return payload == null ? null : new JSONObject(payload).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readPayload(File apk) throws Exception {
        if (!apk.isFile()) return null;
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            if (len < 22) return null;
            // End of central directory: scan back over a comment of at most 64 KB.
            int tail = (int) Math.min(len, 22 + 0xffff);
            byte[] buf = new byte[tail];
            f.seek(len - tail);
            f.readFully(buf);
            ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (b.getInt(i) == 0x06054b50) { eocd = i; break; }
            }
            if (eocd < 0) return null;
            long cdOffset = b.getInt(eocd + 16) & 0xffffffffL;
            if (cdOffset < 32) return null;
            // Signing block footer: size (8) + magic "APK Sig Block 42" (16) just before the central directory.
            byte[] footer = new byte[24];
            f.seek(cdOffset - 24);
            f.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = fb.getLong(0);
            long start = cdOffset - blockSize - 8;
            if (blockSize < 24 || start < 0 || blockSize > Integer.MAX_VALUE) return null;
            byte[] block = new byte[(int) blockSize - 24];
            f.seek(start + 8);
            f.readFully(block);
            ByteBuffer pairs = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            while (pairs.remaining() >= 12) {
                long pairLen = pairs.getLong();
                if (pairLen < 4 || pairLen > pairs.remaining()) return null;
                int next = pairs.position() + (int) pairLen;
                if (pairs.getInt() == CHANNEL_BLOCK_ID) {
                    return new String(block, pairs.position(), (int) pairLen - 4, StandardCharsets.UTF_8);
                }
                pairs.position(next);
            }
            return null;
        }
    }
}
