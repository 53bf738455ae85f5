package com.obvivia.coders.xer;

import com.obvivia.asn1.XERWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * Utility class to assist with writing XER-encoded data to an output stream.
 * It writes bytes into the provided output stream, encoding strings using a
 * UTF-8 encoding that will work with any XML document.
 * 
 */
public class XerWriter extends OutputStream implements XERWriter
{
  /*
   * Utility class to act as a buffered output stream that will write to an
   * unspecified output stream. It will encode bytes using a UTF-8 encoding
   * that will work for any XML document.
   */

  static final int cMAX_WIDTH = 6; // max UTF encoding
  /**
   * Bytes reach the sink only when the buffer is full, when a block bypasses the buffer, or on
   * flush().
   */
  protected OutputStream mSink = null;
  protected byte[] mBuffer = null;
  protected int mBufPos = 0;
  protected int mBufLen = 0;
  /**
   * A start tag held back so that an endTag right after it can produce "<tag/>". Every write first
   * emits it as "<tag>".
   */
  protected String mStartTag = null; // accumulated start tag

  public XerWriter(OutputStream sink)
  {
    this(sink, 512);
  }

  public XerWriter(OutputStream sink, int bufLen)
  {
    // The buffer must hold one maximal encoded character, because write(String) and writeChar only
    // flush to make room for cMAX_WIDTH bytes.
    if (bufLen < cMAX_WIDTH)
      throw new IllegalArgumentException("Buffer size must be > " + cMAX_WIDTH);
    mSink = sink;
    mBuffer = new byte[bufLen];
    mBufPos = 0;
    mBufLen = bufLen;
  }

  /**
   * Hands the buffered bytes to the sink but does not flush the sink itself.
   */
  private void flushBuffer() throws IOException
  {
    mSink.write(mBuffer, 0, mBufPos);
    mBufPos = 0;
  }

  // required by OutputStream
  public void write(int b) throws IOException
  {
    // The pending start tag goes out first so that output order matches call order.
    if (mStartTag != null)
      flushStartTag();
    if (mBufPos >= mBufLen)
      flushBuffer();
    mBuffer[mBufPos++] = (byte)b;
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
    {
      return;
    }
    if (mStartTag != null)
      flushStartTag();
    // When the block does not fit, the buffered bytes go first to keep order. A block at least as
    // long as the buffer then goes straight to the sink; with a 512-byte buffer, a 600-byte block
    // bypasses it.
    if (mBufPos + len > mBufLen)
    {
      flushBuffer();
      if (len >= mBufLen)
      {
        mSink.write(b, off, len);
        return;
      }
    }
    System.arraycopy(b, off, mBuffer, mBufPos, len);
    mBufPos += len;
  }

  public void flush() throws IOException
  {
    if (mBufPos > 0)
      flushBuffer();
    mSink.flush();
  }

  public void write(String s) throws IOException
  {
    int sLen = s.length();
    if (sLen == 0)
    {
      return;
    }
    if (mStartTag != null)
      flushStartTag();
    // Each char is one UTF-16 unit, encoded alone. For example, 0xe9 becomes 0xc3 0xa9.
    for (int sPos = 0; sPos < sLen; sPos++)
    {
      // make room for the widest possible encoding
      if (mBufPos + cMAX_WIDTH > mBufLen)
      {
        flushBuffer();
      }
      // encode character in UTF-8
      char c4 = s.charAt(sPos);
      if (c4 <= 0x7f)
        mBuffer[mBufPos++] = (byte)c4;
      else if (c4 <= 0x7ff)
      {
        mBuffer[mBufPos++] = (byte)(0xc0 | (c4 >> 6));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else
      /*
       * check for invalid UCS-4 encodings that have leading surrogate
       * characters not followed by trailing characters or vice versa
       */
      if (c4 >= 0xd800 && (c4 <= 0xdfff || c4 >= 0xfffe)) // invalid unicode
      // character
      {
        // Surrogates 0xd800-0xdfff, 0xfffe and 0xffff are rejected. Pairs are not combined, so any
        // character above 0xffff in a String throws here. Characters already encoded stay in the
        // buffer.
        throw new UTFDataFormatException("bad UCS-4 character");
      }
      else if (c4 <= 0xffff)
      {
        // Example: 0x20ac becomes 0xe2 0x82 0xac.
        mBuffer[mBufPos++] = (byte)(0xe0 | (c4 >> 12));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else if (c4 <= 0x1fffff)
      {
        mBuffer[mBufPos++] = (byte)(0xf0 | (c4 >> 18));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else if (c4 <= 0x3ffffff)
      {
        mBuffer[mBufPos++] = (byte)(0xf8 | (c4 >> 24));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 18) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else if (c4 <= 0x7fffffff)
      {
        mBuffer[mBufPos++] = (byte)(0xfc | (c4 >> 30));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 24) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 18) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else
      // very large unicode character
      {
        throw new UTFDataFormatException("bad UCS-4 character");
      }
    }
  }

  /**
   * Takes a code point as an int, so values above 0xffff are encoded directly in 4 to 6 bytes.
   * Negative values, surrogates, 0xfffe and 0xffff throw.
   */
  public void writeChar(int ucs4) throws IOException
  {
    if (mStartTag != null)
      flushStartTag();
    if (mBufPos + cMAX_WIDTH > mBufLen)
    {
      flushBuffer();
    }
    // encode character in UTF-8
    int c4 = ucs4;
    if (c4 < 0)// invalid Unicode character
    {
      throw new UTFDataFormatException("bad UCS-4 character");
    }
    else if (c4 <= 0x7f)
      mBuffer[mBufPos++] = (byte)c4;
    else if (c4 <= 0x7ff)
    {
      mBuffer[mBufPos++] = (byte)(0xc0 | (c4 >> 6));
      mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
    }
    else
    /*
     * check for invalid UCS-4 encodings that have leading surrogate
     * characters not followed by trailing characters or vice versa;
     * characters above 0xffff are encoded in 4 to 6 bytes
     */
    if (c4 >= 0xd800 && (c4 <= 0xdfff || c4 >= 0xfffe))
    {
      if (c4 <= 0xffff) // invalid unicode character
      {
        throw new UTFDataFormatException("bad UCS-4 character");
      }
      if (c4 <= 0x1fffff)
      {
        // Example: 0x1f600 becomes 0xf0 0x9f 0x98 0x80.
        mBuffer[mBufPos++] = (byte)(0xf0 | (c4 >> 18));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else if (c4 <= 0x3ffffff)
      {
        mBuffer[mBufPos++] = (byte)(0xf8 | (c4 >> 24));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 18) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
      else
      {
        if (c4 > 0x7fffffff)
        // very large unicode character
        {
          throw new UTFDataFormatException("bad UCS-4 character");
        }
        // The six-byte form covers values up to 0x7fffffff. Negative values were rejected above.
        mBuffer[mBufPos++] = (byte)(0xfc | (c4 >> 30));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 24) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 18) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 12) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
        mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
      }
    }
    else
    {
      mBuffer[mBufPos++] = (byte)(0xe0 | (c4 >> 12));
      mBuffer[mBufPos++] = (byte)(0x80 | ((c4 >> 6) & 0x3f));
      mBuffer[mBufPos++] = (byte)(0x80 | (c4 & 0x3f));
    }
  }

  /**
   * A null tag is ignored. An earlier pending tag is written before this one replaces it.
   */
  public void startTag(String tag) throws IOException
  {
    if (tag == null)
      return;
    if (mStartTag != null)
      flushStartTag();
    mStartTag = tag;
  }

  public void flushStartTag() throws IOException
  {
    String tag = mStartTag;
    // Cleared before writing, because otherwise write(int) would see the tag still pending and try
    // to flush it again. With no pending tag, write(String) gets null.
    mStartTag = null;
    write('<');
    write(tag);
    write('>');
  }

  public void endTag(String tag) throws IOException
  {
    if (tag == null)
      return;
    // A pending start tag means the element has no content, so "<tag/>" is written using the name
    // passed here. The field is cleared first so that emptyElement's writes do not emit it as
    // "<tag>".
    if (mStartTag != null)
    {
      mStartTag = null;
      emptyElement(tag);
    }
    else
    {
      write('<');
      write('/');
      write(tag);
      write('>');
    }
  }

  /**
   * Any pending start tag is emitted by the first write() below, before "<".
   */
  public void emptyElement(String tag) throws IOException
  {
    if (tag == null)
      return;
    write('<');
    write(tag);
    write('/');
    write('>');
  }
}
