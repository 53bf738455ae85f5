package com.obvivia.coders.exer;

import java.io.IOException;

/**
 * Reader over another EXerReader that keeps a copy of the bytes read through it, so that the
 * XML of an element that is skipped (an open type, an unknown extension) can be kept as it was
 * encoded. Positions saved for look-ahead are saved in the underlying reader, and the bytes read
 * ahead are dropped from the copy when the position is restored, since they are read again.
 */
public class OpenTypeDecoderStream extends EXerReader {

    protected EXerReader mReader;
    protected byte[] mSaved = new byte[256];
    protected int mSavedLen = 0;
    // copy length at savePos, -1 when no position is saved
    protected int mSavedAtMark = -1;

    public OpenTypeDecoderStream(EXerReader reader) {
        super(reader);
        mReader = reader;
        mMarkSupported = false;
    }

    public int read() throws IOException {
        int ch = mReader.read();
        if (ch != -1) {
            if (mSavedLen == mSaved.length) {
                byte[] temp = new byte[mSaved.length << 1];
                System.arraycopy(mSaved, 0, temp, 0, mSavedLen);
                mSaved = temp;
            }
            mSaved[mSavedLen++] = (byte) ch;
        }
        return ch;
    }

    public void savePos() {
        mSavedAtMark = mSavedLen;
        mReader.savePos();
    }

    public void restorePos() throws IOException {
        mReader.restorePos();
        if (mSavedAtMark >= 0) {
            mSavedLen = mSavedAtMark;
            mSavedAtMark = -1;
        }
    }

    /**
     * The bytes read since the last reset, without the white space that came before the first
     * markup.
     */
    public byte[] getSavedBytes() {
        int start = 0;
        while (start < mSavedLen && EXerChars.isWhitespace(mSaved[start])) {
            start++;
        }
        byte[] bytes = new byte[mSavedLen - start];
        System.arraycopy(mSaved, start, bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Forgets the bytes read so far; the next element is copied from its start.
     */
    public void reset() {
        mSavedLen = 0;
        mSavedAtMark = -1;
    }
}
