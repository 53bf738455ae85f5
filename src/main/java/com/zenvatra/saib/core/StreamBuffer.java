package com.zenvatra.saib.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Collects everything read from a stream. The bytes stay readable after close(); toByteArray()
 * returns null when nothing was read, so callers can fall back on another way of fetching.
 */
public class StreamBuffer {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void readFrom(InputStream in) throws IOException {
        byte[] chunk = new byte[4096];
        int len;
        while ((len = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, len);
        }
    }

    public byte[] toByteArray() {
        if (buffer.size() == 0) {
            return null;
        }
        return buffer.toByteArray();
    }

    public void close() throws IOException {
        buffer.close();
    }
}
