package com.obvivia.coders;

/**
 * Formats the contents of values for the trace output of the coders. Each function formats a
 * slice (offset, length) of its data as ASN.1 value notation and cuts the text at the tracer's
 * truncation limit: past the limit, limit - 1 items are shown followed by "...". A limit of 0 or
 * less means no truncation.
 */
public class Debug {

    private static final char[] cHex = "0123456789ABCDEF".toCharArray();

    /**
     * Octets as a hex string, e.g. '0A1B'H.
     */
    public static String debugOctets(byte[] data, int offset, int length, int limit) {
        StringBuffer sb = new StringBuffer("'");
        if (data != null) {
            int n = shown(length, limit);
            for (int i = 0; i < n; i++) {
                int b = data[offset + i];
                sb.append(cHex[(b >> 4) & 0xF]).append(cHex[b & 0xF]);
            }
            if (n < length) {
                sb.append("...");
            }
        }
        return sb.append("'H").toString();
    }

    /**
     * The characters of a string that holds one octet per character, as a hex string.
     */
    public static String debugOctets(String data, int offset, int length, int limit) {
        return debugOctets(data == null ? null : octets(data, offset, length), 0, length, limit);
    }

    /**
     * The characters of an array that holds one octet per character, as a hex string.
     */
    public static String debugOctets(char[] data, int offset, int length, int limit) {
        return debugOctets(data == null ? null : new String(data), offset, length, limit);
    }

    /**
     * Characters of an array, as a quoted string.
     */
    public static String debugChars(char[] data, int offset, int length, int limit) {
        return debugChars(data == null ? null : new String(data), offset, length, limit);
    }

    /**
     * Characters as a quoted string.
     */
    public static String debugChars(String data, int offset, int length, int limit) {
        StringBuffer sb = new StringBuffer("\"");
        if (data != null) {
            int n = shown(length, limit);
            sb.append(data, offset, offset + n);
            if (n < length) {
                sb.append("...");
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Characters of a BMP string; those outside printable ASCII are shown as {group, plane, row,
     * cell} quadruples.
     */
    public static String debugWideChars(String data, int offset, int length, int limit) {
        if (data == null) {
            return debugWideChars((int[]) null, offset, length, limit);
        }
        int[] chars = new int[length];
        for (int i = 0; i < length; i++) {
            chars[i] = data.charAt(offset + i);
        }
        return debugWideChars(chars, 0, length, limit);
    }

    /**
     * Characters of a UniversalString, in the form of debugWideChars(String, ...).
     */
    public static String debugWideChars(int[] data, int offset, int length, int limit) {
        StringBuffer sb = new StringBuffer();
        if (data == null) {
            return "\"\"";
        }
        int n = shown(length, limit);
        boolean inString = false;
        for (int i = 0; i < n; i++) {
            int c = data[offset + i];
            if (c >= 0x20 && c < 0x7F) {
                if (!inString) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append('"');
                    inString = true;
                }
                sb.append((char) c);
            } else {
                if (inString) {
                    sb.append('"');
                    inString = false;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append('{').append((c >>> 24) & 0xFF).append(", ").append((c >> 16) & 0xFF)
                  .append(", ").append((c >> 8) & 0xFF).append(", ").append(c & 0xFF).append('}');
            }
        }
        if (inString) {
            sb.append('"');
        }
        if (n < length) {
            sb.append(" ...");
        }
        return sb.length() == 0 ? "\"\"" : sb.toString();
    }

    /**
     * The bits from bit offset on, as a binary string such as '0110'B, or as a hex string when
     * hex is set. No more than total - offset bits are shown.
     */
    public static String debugBits(byte[] data, int offset, int total, int length, int limit,
            boolean hex) {
        if (data == null) {
            return hex ? "''H" : "''B";
        }
        int count = Math.max(0, Math.min(length, total - offset));
        if (hex) {
            int first = offset / 8;
            int octets = (offset % 8 + count + 7) / 8;
            return debugOctets(data, first, Math.min(octets, data.length - first), limit);
        }
        StringBuffer sb = new StringBuffer("'");
        int n = shown(count, limit);
        for (int i = 0; i < n; i++) {
            int bit = offset + i;
            sb.append((data[bit >> 3] & (0x80 >> (bit & 7))) != 0 ? '1' : '0');
        }
        if (n < count) {
            sb.append("...");
        }
        return sb.append("'B").toString();
    }

    /**
     * The arcs of an encoded object identifier, e.g. { 1 2 840 113549 }. The first octets of an
     * absolute identifier hold the first two arcs; a relative one holds only the arcs given.
     */
    public static String debugObjid(byte[] data, boolean relative, int limit) {
        StringBuffer sb = new StringBuffer("{");
        if (data != null) {
            int arcs = 0;
            long value = 0;
            for (int i = 0; i < data.length; i++) {
                value = (value << 7) | (data[i] & 0x7F);
                if ((data[i] & 0x80) != 0) {
                    continue;
                }
                int add = (!relative && arcs == 0) ? 2 : 1;
                if (limit > 0 && arcs + add >= limit
                        && (arcs + add > limit || i < data.length - 1)) {
                    if (add == 2 && limit == 2) {
                        sb.append(' ').append(value < 80 ? value / 40 : 2);
                    }
                    sb.append(" ...");
                    break;
                }
                if (!relative && arcs == 0) {
                    int first = value < 80 ? (int) (value / 40) : 2;
                    sb.append(' ').append(first).append(' ').append(value - 40L * first);
                    arcs += 2;
                } else {
                    sb.append(' ').append(value);
                    arcs++;
                }
                value = 0;
            }
        }
        return sb.append(" }").toString();
    }

    private static int shown(int length, int limit) {
        return (limit > 0 && length > limit) ? limit - 1 : length;
    }

    private static byte[] octets(String data, int offset, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) data.charAt(offset + i);
        }
        return b;
    }
}
