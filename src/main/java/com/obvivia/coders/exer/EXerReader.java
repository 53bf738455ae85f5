/*
 * Wraps an input stream so a decoder can save a read position and later return to it. When the
 * wrapped stream supports marking, savePos and restorePos use its mark and reset. Otherwise every
 * byte read after savePos is also copied into mChars, and restorePos rewinds mOutPos so that read
 * replays those bytes before reading from the stream again. mark and reset snapshot the wrapped
 * stream and the buffer indices together.
 */
package com.obvivia.coders.exer;

import com.obvivia.coders.DecoderException;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that can save and restore its read position.
 */
public class EXerReader extends InputStream {

    /**
     * Starting capacity of the replay buffer; read doubles it whenever it is full.
     */
    protected static final int cMAX_SAVED_CHARS = 32;

    protected boolean mPosSaved = false;
    protected int mInPos = 0;
    protected int mOutPos = 0;
    protected boolean mMark = false;
    protected boolean mMarkSupported = false;
    protected boolean mMarked = false;
    protected boolean mEmpty = true;
    protected int mSavedPos = 0;
    protected int mMarkedInPos = 0;
    protected int mMarkedOutPos = 0;

    /**
     * Holds one byte per char between mOutPos, the next to replay, and mInPos, the next free slot;
     * mEmpty is true when the two meet.
     */
    protected char[] mChars;
    protected InputStream mIn;

    public EXerReader(InputStream inStream) {
        mIn = inStream;
        mChars = new char[cMAX_SAVED_CHARS];
        mOutPos = 0;
        mInPos = 0;
        mMarkSupported = (inStream != null) && inStream.markSupported();
    }

    public int read() throws IOException {
        if (!mEmpty) {
            int ch = mChars[mOutPos++];
            mEmpty = (mOutPos == mInPos);
            // The indices return to zero only when no save or mark may still need the buffered
            // bytes.
            if (mEmpty && !mMark && !mMarked) {
                // reset our indices when empty
                mInPos = 0;
                mOutPos = 0;
            }
            return ch;
        } 
        else {
            int ch = mIn.read();
            if (mMark && ch != -1) {
                if (mInPos == mChars.length) {
                    // enlarge buffer
                    char[] temp = new char[mChars.length << 1];
                    System.arraycopy(mChars, 0, temp, 0, mChars.length);
                    mChars = temp;
                }
                mChars[mInPos++] = (char) ch;
            }
            return ch;
        }
    }

    public int getChar() throws DecoderException, IOException {
        // Decodes one UTF-8 character through this reader, so replayed bytes are decoded too; end
        // of input is an error here rather than -1.
        int ch = UTF8Reader.readChar(this);
        if (ch == -1) {
            throw new DecoderException(ExceptionDescriptor._more_input,null);
        }
        return ch;
    }

    public void savePos() {
        // The wrapped stream's mark is used only while no mark() is active, since a second mark on
        // the stream would replace the first.
        if (mMarkSupported && !mMarked) {
            mIn.mark(Integer.MAX_VALUE);
            mPosSaved = true;
        } else {
            mMark = true;
            mSavedPos = mOutPos;
            mEmpty = (mOutPos == mInPos);
        }
    }

    public void restorePos() throws IOException {
        if (mPosSaved) {
            mIn.reset();
            mPosSaved = false;
        } else {
            mMark = false;
            mOutPos = mSavedPos;
            mEmpty = (mOutPos == mInPos);
        }
    }

    public boolean markSupported() {
        return mMarkSupported;
    }

    public void mark(int readlimit) {
        mMarkedOutPos = mOutPos;
        mMarkedInPos = mInPos;
        mIn.mark(readlimit);
        mMarked = true;
        mEmpty = (mOutPos == mInPos);
    }

    public void reset() throws IOException {
        mIn.reset();
        mOutPos = mMarkedOutPos;
        mInPos = mMarkedInPos;
        mMarked = false;
        mEmpty = (mOutPos == mInPos);
    }

    /**
     * Does nothing.
     */
    public void setMark() {
    }
}
