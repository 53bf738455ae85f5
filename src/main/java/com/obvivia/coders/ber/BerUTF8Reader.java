/*
 * Feeds the bytes of a fixed array to the UTF8Reader base one at a time, as values 0 to 255, and
 * throws EOFException past the end; reset rewinds for a second pass.
 */
package com.obvivia.coders.ber;

import com.obvivia.util.UTF8Reader;

import java.io.EOFException;
import java.io.IOException;

class BerUTF8Reader extends UTF8Reader {
    private byte[] mBuf = null;
    private int mBytes = 0;
    private int mBytesAvailable = 0;

    BerUTF8Reader(byte[] buf) {
        mBuf = buf;
        mBytes = 0;
        mBytesAvailable = buf.length;
    }

    public final int read() throws IOException {
        if (mBytes == mBytesAvailable)
            throw new EOFException();
        else
            return (int) mBuf[mBytes++] & 0xFF; // Converting it into Unsigned
    }

    public final void reset() {
        mBytes = 0;
    }
}
