/*
 * Catches the bytes the UTF8Writer base emits for one character in a six-byte buffer, then passes
 * them to the stream in a single write and keeps a running total.
 */
package com.obvivia.coders.ber;

import com.obvivia.util.UTF8Writer;

import java.io.IOException;
import java.io.OutputStream;

class BerUTF8Writer extends UTF8Writer
{
    private OutputStream out = null;
    private int nBytes = 0;
    private int nWidth = 0;
    private byte buf[] = new byte[6];

    BerUTF8Writer(OutputStream os) {
        out = os;
    }
    
    public final void write(int b) throws IOException
    {
        buf[nWidth++] = (byte)b;
    }

    final int getBytesWritten() { return nBytes; }

    public int writeChar(int ch) throws IOException {
        // Cleared for each character so buf holds only this character's bytes.
        nWidth = 0;
        super.writeChar(ch);
        if (nWidth == 1) {
            out.write(buf[0]);
        } else
            out.write(buf,0,nWidth);
        nBytes += nWidth;
        return nWidth;
    }
}
