package com.obvivia.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

/**
 * Reads UTF-8 encoded characters (the original 1 to 6 octet form) from octets, given as a stream
 * or as a String holding one octet per char. Subclasses supply the octets through read().
 */
public abstract class UTF8Reader extends InputStream {

    /**
     * The number of octets of the character that starts with the given lead octet.
     *
     * @exception UTFDataFormatException the octet cannot start a character
     */
    public static int charWidth(char lead) throws UTFDataFormatException {
        int b = lead & 0xFF;

        if (b < 0x80)
            return 1;
        if (b < 0xC0)
            throw new UTFDataFormatException("continuation octet " + b + " where a character starts");
        if (b < 0xE0)
            return 2;
        if (b < 0xF0)
            return 3;
        if (b < 0xF8)
            return 4;
        if (b < 0xFC)
            return 5;
        if (b < 0xFE)
            return 6;
        throw new UTFDataFormatException("invalid UTF-8 octet " + b);
    }

    /**
     * Decodes the character of the given width starting at offset in a String that holds one
     * octet per char. Returns -1 when offset is at or past the end.
     *
     * @exception UTFDataFormatException the octets are no valid character of that width
     */
    public static int readChar(String octets, int offset, int width)
        throws UTFDataFormatException {
        if (offset >= octets.length())
            return -1;
        if (offset + width > octets.length())
            throw new UTFDataFormatException("truncated character at " + offset);
        int ch = octets.charAt(offset) & (width == 1 ? 0x7F : (0xFF >> (width + 1)));
        for (int i = 1; i < width; i++)
            ch = (ch << 6) | continuation(octets.charAt(offset + i) & 0xFF);
        return ch;
    }

    /**
     * Reads one character from the stream. Returns -1 at the end of the stream before the first
     * octet of a character.
     *
     * @exception UTFDataFormatException the octets are no valid character or end inside one
     */
    public static int readChar(InputStream in) throws IOException {
        return finishChar(in.read(), in);
    }

    /**
     * Reads one character from this reader's octets. Returns -1 at their end, whether read()
     * reports it with -1 or with an EOFException.
     */
    public int readChar() throws IOException {
        int lead;

        try {
            lead = read();
        } catch (EOFException e) {
            return -1;
        }
        return finishChar(lead, this);
    }

    /**
     * Decodes the character that starts with the lead octet (-1 for none) and goes on in the
     * stream.
     */
    private static int finishChar(int lead, InputStream in) throws IOException {
        if (lead < 0)
            return -1;
        int width = charWidth((char) lead);
        int ch = lead & (width == 1 ? 0x7F : (0xFF >> (width + 1)));
        for (int i = 1; i < width; i++) {
            int c = in.read();
            if (c < 0)
                throw new UTFDataFormatException("input ends inside a character");
            ch = (ch << 6) | continuation(c);
        }
        return ch;
    }

    private static int continuation(int b) throws UTFDataFormatException {
        if ((b & 0xC0) != 0x80)
            throw new UTFDataFormatException("octet " + b + " is no continuation octet");
        return b & 0x3F;
    }
}
