package com.obvivia.coders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects a value's encoding for a BIT STRING that contains it, counting the bits written.
 */
public class BitOutput extends OutputStream {

    public BitOutput(OutputStream out) {
        mOut = out;
    }

    public void write(int b) throws IOException {
        mOut.write(b);
        mBits += 8;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        mOut.write(b, off, len);
        mBits += 8L * len;
    }

    public void flush() throws IOException {
        mOut.flush();
    }

    public void close() throws IOException {
        mOut.close();
    }

    public int bitsWritten() {
        return (int) mBits;
    }

    private final OutputStream mOut;
    private long mBits = 0;
}
