package com.obvivia.coders.ber;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Gathers the segments of a constructed 8-bit string; each octet becomes one character from 0 to
 * 255.
 */
class CharAccumulatorStream extends ByteArrayOutputStream {

    CharAccumulatorStream() {
    }

    public synchronized String toString() {
        return new String(buf, 0, count, StandardCharsets.ISO_8859_1);
    }
}
