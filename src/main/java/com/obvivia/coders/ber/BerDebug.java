package com.obvivia.coders.ber;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.coders.Debug;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Traces the contents of primitive values through the coder's tracer, in ASN.1 value notation
 * cut at the tracer's truncation limit. Offsets and lengths are in octets unless named bits.
 */
public class BerDebug {

    private BerDebug() {}

    /**
     * nBits bits from octet offset on; nBytes is the number of octets holding them.
     */
    public static void debugBits(byte[] data, int offset, int nBits, int nBytes, BerCoder coder) {
        int first = offset * 8;
        trace(coder, Debug.debugBits(data, first, first + nBits, Math.min(nBits, nBytes * 8),
                coder.getTraceLimit(), false));
    }

    /**
     * The bits of a value kept in storage; only the part within the truncation limit is read.
     */
    public static void debugHugeBits(ByteStorage data, int offset, int nBits, int nBytes,
            BerCoder coder) {
        int limit = coder.getTraceLimit();
        int shown = (limit > 0) ? Math.min(nBytes, (limit + 7) / 8 + 1) : nBytes;
        byte[] head = new byte[Math.max(shown, 0)];
        InputStream in = null;
        try {
            in = data.getReader();
            in.skip(offset);
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } catch (Exception e) {
            trace(coder, "<ValueInFile>");
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // nothing more to read
            }
        }
        trace(coder, Debug.debugBits(head, 0, nBits, nBits, limit, false));
    }

    public static void debugOctets(byte[] data, int offset, int length, BerCoder coder) {
        trace(coder, Debug.debugOctets(data, offset, length, coder.getTraceLimit()));
    }

    /**
     * A string holding one octet per character, shown as octets.
     */
    public static void debugOctets(String data, BerCoder coder) {
        trace(coder, Debug.debugOctets(data, 0, data.length(), coder.getTraceLimit()));
    }

    public static void debugString(String data, BerCoder coder) {
        coder.debugString(data);
    }

    public static void debugString(byte[] data, BerCoder coder) {
        debugString(data, 0, data.length, coder);
    }

    public static void debugString(byte[] data, int offset, int length, BerCoder coder) {
        coder.debugString(new String(data, offset, length, StandardCharsets.ISO_8859_1));
    }

    public static void debugWideChars(String data, int offset, int length, BerCoder coder) {
        trace(coder, Debug.debugWideChars(data, offset, length, coder.getTraceLimit()));
    }

    public static void debugWideChars(int[] data, int offset, int length, BerCoder coder) {
        trace(coder, Debug.debugWideChars(data, offset, length, coder.getTraceLimit()));
    }

    /**
     * Octets of two-octet characters, most significant first.
     */
    public static void debugWideChars(byte[] data, int offset, int length, BerCoder coder) {
        String16Converter chars = new String16Converter(length / 2);
        for (int i = 0; i < length; i++) {
            chars.write(data[offset + i]);
        }
        debugWideChars(chars.toString(), 0, length / 2, coder);
    }

    /**
     * Octets of four-octet characters, most significant first.
     */
    public static void debug4ByteChars(byte[] data, int offset, int length, BerCoder coder) {
        int[] chars = new int[length / 4];
        for (int i = 0; i < chars.length; i++) {
            for (int j = 0; j < 4; j++) {
                chars[i] = (chars[i] << 8) | (data[offset + 4 * i + j] & 0xFF);
            }
        }
        debugWideChars(chars, 0, chars.length, coder);
    }

    private static void trace(BerCoder coder, String contents) {
        coder.trace(new BerTraceContents(contents));
    }
}
