package com.obvivia.coders.ber;

import java.io.OutputStream;

/**
 * Turns the octets of a BMPString (two per character, most significant first) into characters.
 * An odd last octet has no character and is dropped.
 */
class String16Converter extends OutputStream {

    private StringBuilder mChars;
    // the first octet of a character, or -1 when none is pending
    private int mHigh = -1;

    String16Converter(int capacity) {
        mChars = new StringBuilder(capacity);
    }

    public void write(int b) {
        if (mHigh < 0) {
            mHigh = b & 0xFF;
        } else {
            mChars.append((char) ((mHigh << 8) | (b & 0xFF)));
            mHigh = -1;
        }
    }

    public String toString() {
        return mChars.toString();
    }
}
