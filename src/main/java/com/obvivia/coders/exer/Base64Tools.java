package com.obvivia.coders.exer;

import com.obvivia.coders.DecoderException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 2045 alphabet) for the BASE64 encoding instruction: a decoder that skips XML
 * white space, and an output stream that encodes what is written to it.
 */
public class Base64Tools {

    static final byte[] cALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    // characters of one output line; longer values continue on the next line
    static final int cLINE_LENGTH = 76;

    private Base64Tools() {
    }

    private static int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }

    /**
     * Decodes base64 text; white space anywhere is ignored, '=' padding ends the value.
     *
     * @exception DecoderException a character outside the alphabet, or a last group of a single
     *            character
     */
    public static byte[] decode(byte[] text) throws DecoderException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length * 3 / 4);
        int bits = 0;
        int count = 0;
        boolean padding = false;
        for (int i = 0; i < text.length; i++) {
            int c = text[i] & 0xFF;
            if (EXerChars.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                padding = true;
                continue;
            }
            int v = valueOf(c);
            if (v < 0 || padding) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    "invalid base64 character '" + (char) c + "'");
            }
            bits = (bits << 6) | v;
            if (++count == 4) {
                out.write(bits >> 16);
                out.write(bits >> 8);
                out.write(bits);
                bits = 0;
                count = 0;
            }
        }
        if (count == 1) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "truncated base64 value");
        }
        if (count == 2) {
            out.write(bits >> 4);
        } else if (count == 3) {
            out.write(bits >> 10);
            out.write(bits >> 2);
        }
        return out.toByteArray();
    }

    /**
     * Writes the base64 form of the bytes written to it to a sink. Lines are broken after 76
     * characters and continue after a newline and the given indentation; a negative indentation
     * writes one line. close() writes the last group with its padding but leaves the sink open.
     */
    public static class Base64EncoderOutputStream extends OutputStream {

        private final OutputStream mSink;
        private final int mIndent;
        private int mBits = 0;
        private int mCount = 0;
        private int mColumn = 0;

        public Base64EncoderOutputStream(OutputStream sink, int indent) {
            mSink = sink;
            mIndent = indent;
        }

        public OutputStream getSink() {
            return mSink;
        }

        public void write(int b) throws IOException {
            mBits = (mBits << 8) | (b & 0xFF);
            if (++mCount == 3) {
                writeGroup(4);
            }
        }

        private void writeGroup(int chars) throws IOException {
            // the group is left-aligned in 24 bits; chars 2 or 3 are followed by padding
            int bits = mBits << (8 * (3 - mCount));
            if (mIndent >= 0 && mColumn == cLINE_LENGTH) {
                mSink.write('\n');
                for (int i = 0; i < mIndent; i++) {
                    mSink.write(' ');
                }
                mColumn = 0;
            }
            for (int i = 0; i < 4; i++) {
                mSink.write(i < chars ? cALPHABET[(bits >> (18 - 6 * i)) & 0x3F] : '=');
            }
            mColumn += 4;
            mBits = 0;
            mCount = 0;
        }

        public void flush() throws IOException {
            mSink.flush();
        }

        public void close() throws IOException {
            if (mCount > 0) {
                writeGroup(mCount + 1);
            }
        }
    }
}
