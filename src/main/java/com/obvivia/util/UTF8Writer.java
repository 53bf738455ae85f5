package com.obvivia.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes characters in UTF-8 (the original 1 to 6 octet form, so every non-negative int has an
 * encoding). Subclasses take the octets through write(int).
 */
public abstract class UTF8Writer extends OutputStream {

    /**
     * The number of octets of the character's encoding, or -1 if it has none.
     */
    public static int charWidth(int ch) {
        if (ch < 0)
            return -1;
        if (ch < 0x80)
            return 1;
        if (ch < 0x800)
            return 2;
        if (ch < 0x10000)
            return 3;
        if (ch < 0x200000)
            return 4;
        if (ch < 0x4000000)
            return 5;
        return 6;
    }

    /**
     * Writes the character to this writer; returns the number of octets.
     */
    public int writeChar(int ch) throws IOException {
        return writeChar(ch, this);
    }

    /**
     * Writes the character to the stream; returns the number of octets.
     *
     * @exception java.io.UTFDataFormatException the character has no encoding
     */
    public static int writeChar(int ch, OutputStream out) throws IOException {
        int width = charWidth(ch);

        if (width < 0)
            throw new java.io.UTFDataFormatException("character " + ch + " has no UTF-8 form");
        if (width == 1) {
            out.write(ch);
            return 1;
        }
        // lead octet: width one-bits, a zero bit, then the top bits of the character
        out.write(((0xFF00 >> width) & 0xFF) | (ch >>> (6 * (width - 1))));
        for (int i = width - 2; i >= 0; i--)
            out.write(0x80 | ((ch >>> (6 * i)) & 0x3F));
        return width;
    }
}
