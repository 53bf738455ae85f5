package com.obvivia.coders.exer;

import com.obvivia.asn1.XERWriter;
import com.obvivia.coders.EncoderException;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.HexTool;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * Buffered XML writer: bytes collect in mBuffer and go to mSink only on flushBuffer, so buffered
 * output is lost unless something flushes it.
 */
abstract class XmlOutputStream extends OutputStream implements XERWriter {
	//---------------------------------------------------------------
	private static final int cHSTRING_LINE_LENGTH = 32;	

	protected OutputStream mSink = null;
	protected byte[] mBuffer = null;
	protected int mBufPos = 0;
	protected int mBufLen = 0;
	protected long mBytesFlushed = 0;
	protected boolean mIsBase64Translation = false;
	protected int mNestingLevel = 0;
	protected boolean mAddNewline = false;
	protected boolean mConvertToUTF8 = false;
	
	//---------------------------------------------------------------
	static final int cREPLACE_AMP = 0x00000001; //ampersand
	static final int cREPLACE_LT = 0x00000002; //lessthan
	static final int cREPLACE_GT = 0x00000004; //greaterthan
	static final int cREPLACE_APOS = 0x00000008; //apostrophe
	static final int cREPLACE_QUOT = 0x00000010; //quote
	static final int cREPLACE_WHITESPACE = 0x00000040; //whitespace characters 0x09 0x0A 0x0D
	static final int cMAX_WIDTH = 6;
	
	/**
	 * Filter for attribute values quoted with apostrophes: the delimiter and tab, LF and CR are
	 * escaped, so those whitespace characters survive as character references.
	 */
	static final int cREPLACE_ATTRIBUTE_APOS = cREPLACE_AMP | cREPLACE_LT | cREPLACE_GT | cREPLACE_APOS | cREPLACE_WHITESPACE;
	static final int cREPLACE_ATTRIBUTE_QUOT = cREPLACE_AMP | cREPLACE_LT | cREPLACE_GT | cREPLACE_QUOT | cREPLACE_WHITESPACE;
	/**
	 * Element content needs only &, < and > escaped; quotes and whitespace pass through unchanged.
	 */
	static final int cREPLACE_ELEMENT_CONTENT = cREPLACE_AMP | cREPLACE_LT | cREPLACE_GT;	
	
	static final int cCOMPLAIN_WHITESPACE = 0x00000020;//throw an exception if there's a space character
	protected int mReplacementFilter = 0;
	/**
	 * Indexed by ch - 9, so tab (9), LF (10) and CR (13) map to slots 0, 1 and 4. Slots 2 and 3
	 * are never read, because only 9, 10 and 13 reach the lookup.
	 */
	static final String hex_seq[] = {"&#x9;", "&#xA;", "" , "" , "&#xD;"};
	protected static int cINDENT_WIDTH = 2;

	//---------------------------------------------------------------
	public XmlOutputStream(OutputStream stream, int bufLen)
	{
		// Six bytes is both the longest replacement ("&quot;", "&apos;") and the longest UTF-8
		// form written here, so any single unit fits after one flush.
		if (bufLen < cMAX_WIDTH)
			throw new IllegalArgumentException("Buffer size must be > " + cMAX_WIDTH);

		mSink = stream;
		mBuffer = new byte[bufLen];
		mBufPos = 0; //next write location within mBuffer
		mBytesFlushed = 0; //number of total bytes in mSink class (updated after flushBuffer call)
		mBufLen = bufLen; //usable size of mBuffer
	}
	//---------------------------------------------------------------
	public XmlOutputStream(OutputStream stream)
	{
		this(stream, 512);
	}
	//---------------------------------------------------------------
	public boolean setUTF8Conversion(boolean useUTF8)
	{
		// The previous setting is returned so a caller can restore it.
		boolean old = mConvertToUTF8;
		mConvertToUTF8 = useUTF8;
		return old;
	}
	//---------------------------------------------------------------
	/**
	 * Specifies which characters need to have some sort of replacement done
	 * To have no replacements, pass in 0 (zero)
	 * @param replFilter bit field filter containing replacement codes
	 * <UL><LI>cREPLACE_AMP</LI>
	 * <LI>cREPLACE_LT</LI>
	 * <LI>cREPLACE_GT</LI>
	 * <LI>cREPLACE_APOS</LI>
	 * <LI>cREPLACE_QUOT</LI>
	 * <LI>cREPLACE_WHITESPACE</LI>
	 * <LI>cCOMPLAIN_WHITESPACE</LI></UL>
	 */
	public void setReplacementFilter(int replFilter)
	{
		mReplacementFilter = replFilter;
	}
	//---------------------------------------------------------------
	public int getReplacementFilter()
	{
		return mReplacementFilter;
	}
	//---------------------------------------------------------------
	protected void flushBuffer() throws IOException
	{
		mSink.write(mBuffer, 0, mBufPos);
		// Counts bytes handed to mSink. While Base64 translation is on, these are the bytes before
		// Base64 encoding.
		mBytesFlushed += mBufPos;
		mBufPos = 0;
	}
	//---------------------------------------------------------------
	protected void writeReplacement(String data) throws IOException
	{
		int len = data.length();
		// One flush is enough only because no replacement string is longer than cMAX_WIDTH, which
		// the constructor guarantees fits in the buffer.
		if ((mBufPos + len) >= mBufLen)
			flushBuffer();
		for (int i=0; i<len; i++)
		{
			char ch = data.charAt(i);
			mBuffer[mBufPos++] = (byte)ch;
		}
	}
	//---------------------------------------------------------------
	public void write(int ch) throws IOException
	{
		//no character replacement is done here
		if (mBufPos >= mBufLen) //room for one more byte in buffer?
			flushBuffer();
		mBuffer[mBufPos++] = (byte)ch;
	}
	//---------------------------------------------------------------
	public void writeChar(int ch) throws IOException, EncoderException
	{
		// In Base64 mode without UTF-8 conversion the value goes out as a raw byte and no
		// replacement is done.
		if (mIsBase64Translation && !mConvertToUTF8)
		{
			write(ch);
			return;
		}
		if (!mIsBase64Translation)
		{
			switch (ch)
			{
			case 32:	//if this bit is set and a white space char is encountered,
				//throw an exception (if we're not in BASE64 translation mode)
			case 9: 	//check for character replacement
			case 13:
			case 10:
				// The complaint check comes before the replacement check, so cCOMPLAIN_WHITESPACE
				// wins even when cREPLACE_WHITESPACE is also set.
				if ((mReplacementFilter & cCOMPLAIN_WHITESPACE) != 0 && !mIsBase64Translation )
					throw new EncoderException(ExceptionDescriptor._xml_list_ws, null);
				if ((mReplacementFilter & cREPLACE_WHITESPACE) != 0 && ch != 32/*, which is always significant*/)
				{
					writeReplacement(hex_seq[ch - 9]);
					return;
				}
				break;
			case 38: //&
				if ((mReplacementFilter & cREPLACE_AMP) != 0)
				{
					writeReplacement("&amp;");
					return;
				}
				break;
			case 60: //<
				if ((mReplacementFilter & cREPLACE_LT) != 0)
				{
					writeReplacement("&lt;");
					return;
				}
				break;
			case 62: //>
				if ((mReplacementFilter & cREPLACE_GT) != 0)
				{
					writeReplacement("&gt;");
					return;
				}
				break;
			case 39: //'
				if ((mReplacementFilter & cREPLACE_APOS) != 0)
				{
					writeReplacement("&apos;");
					return;
				}
				break;
			case 34: //"
				if ((mReplacementFilter & cREPLACE_QUOT) != 0)
				{
					writeReplacement("&quot;");
					return;
				}
				break;
			}
		}
		if (!mConvertToUTF8)
		{
			if (mBufPos >= mBufLen) //room for one more byte in buffer?
				flushBuffer();
			// Only the low 8 bits of ch are stored.
			mBuffer[mBufPos++] = (byte)ch;
			return;
		}

		int ucs4=ch;

		/* Verify that the value is allowed in UTF-8 */
		if(ucs4<0)
		{
			throw new UTFDataFormatException("bad UCS-4 character");
		}
		/* Check for necessary buffer length (with high probability) */
		if(mBufPos+cMAX_WIDTH>mBufLen) flushBuffer();
		// Example: U+00E9 becomes C3 A9, and U+20AC becomes E2 82 AC.
		if(ucs4<=0x7f)
		{
			mBuffer[mBufPos++] = (byte)ucs4;
		}
		else if(ucs4<=0x7ff)
		{
			mBuffer[mBufPos++] = (byte)(0xc0 | (ucs4>>6));
			mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
		}
		else if( (ucs4 < 0xd800) || (ucs4 > 0xdfff && ucs4 < 0xfffe ))
		{
			mBuffer[mBufPos++] = (byte)(0xe0 | (ucs4>>12));
			mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
			mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
		}
		else
		{
			/* surrogates, U+FFFE and U+FFFF are not allowed */
			if(ucs4<=0xffff)
			{
				throw new UTFDataFormatException("bad UCS-4 character");
			}
			// Values above 0xFFFF use the 4- to 6-byte forms, with 0xF0, 0xF8 or 0xFC lead bytes.
			if(ucs4<=0x1fffff)
			{
				mBuffer[mBufPos++] = (byte)(0xf0 | (ucs4>>18));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
			}
			else if(ucs4<=0x3ffffff)
			{
				mBuffer[mBufPos++] = (byte)(0xf8 | (ucs4>>24));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>18)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
			}
			else if(ucs4<=0x7fffffff)
			{
				mBuffer[mBufPos++] = (byte)(0xfc | (ucs4>>30));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>24)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>18)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
				mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
			}
			else
			{
				throw new UTFDataFormatException("bad UCS-4 character");
			}
		}
		return;
	}
	//---------------------------------------------------------------
	public void write(String data) throws IOException, EncoderException
	{
		if (mConvertToUTF8)
			writeStringConvUTF8(data);
		else
			writeRawString(data);
	}

	//---------------------------------------------------------------
	private void writeStringConvUTF8(String data) throws IOException, UTFDataFormatException, EncoderException
	{
		// Null and empty strings write nothing.
		if (data == null)
			return;
		int len = data.length();
		if (len == 0)
			return;
		int ch;
		for (int i=0; i<len; i++)
		{	
			ch = data.charAt(i);
			switch (ch)
			{
			case 32:	//if this bit is set and a white space char is encountered,
				//throw an exception (if we're not in BASE64 translation mode)
			case 9: 	//check for character replacement
			case 13:
			case 10:
				// Unlike writeChar, replacements here also apply in Base64 mode.
				if ((mReplacementFilter & cCOMPLAIN_WHITESPACE) != 0 && !mIsBase64Translation)
					throw new EncoderException(ExceptionDescriptor._xml_list_ws, null);
				if ((mReplacementFilter & cREPLACE_WHITESPACE) != 0 && ch != 32/*, which is always significant*/)
				{
					writeReplacement(hex_seq[ch - 9]);
					continue;
				}
				break;
			case 38: //&
				if ((mReplacementFilter & cREPLACE_AMP) != 0)
				{
					writeReplacement("&amp;");
					continue;
				}
				break;
			case 60: //<
				if ((mReplacementFilter & cREPLACE_LT) != 0)
				{
					writeReplacement("&lt;");
					continue;
				}
				break;
			case 62: //>
				if ((mReplacementFilter & cREPLACE_GT) != 0)
				{
					writeReplacement("&gt;");
					continue;
				}
				break;
			case 39: //'
				if ((mReplacementFilter & cREPLACE_APOS) != 0)
				{
					writeReplacement("&apos;");
					continue;
				}
				break;
			case 34: //"
				if ((mReplacementFilter & cREPLACE_QUOT) != 0)
				{
					writeReplacement("&quot;");
					continue;
				}
				break;
			}
			// A String holds UTF-16 units, so a character beyond U+FFFF arrives as a surrogate
			// pair and is rejected by the final else.
			int ucs4 = ch;
			/* Check for necessary buffer length (with high probability) */
			if(mBufPos+cMAX_WIDTH>mBufLen) flushBuffer();
			if(ucs4<=0x7f)
			{
				mBuffer[mBufPos++] = (byte)ucs4;
			}
			else if(ucs4<=0x7ff)
			{
				mBuffer[mBufPos++] = (byte)(0xc0 | (ucs4>>6));
				mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
			}
			else if( (ucs4 < 0xd800) || (ucs4 > 0xdfff && ucs4 < 0xfffe ))
			{
				if(ucs4<=0xffff)
				{
					mBuffer[mBufPos++] = (byte)(0xe0 | (ucs4>>12));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
				}
				else if(ucs4<=0x1fffff)
				{
					mBuffer[mBufPos++] = (byte)(0xf0 | (ucs4>>18));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
				}
				else if(ucs4<=0x3ffffff)
				{
					mBuffer[mBufPos++] = (byte)(0xf8 | (ucs4>>24));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>18)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
				}
				else if(ucs4<=0x7fffffff)
				{
					mBuffer[mBufPos++] = (byte)(0xfc | (ucs4>>30));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>24)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>18)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>12)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | ((ucs4>>6)&0x3f));
					mBuffer[mBufPos++] = (byte)(0x80 | (ucs4&0x3f));
				}
				else
				{
					throw new UTFDataFormatException("bad UCS-4 character");
				}
			}
			else /* surrogates, U+FFFE and U+FFFF */
			{
				throw new UTFDataFormatException("bad UCS-4 character");
			}
		} //for each char in data
		return;
	}
	//---------------------------------------------------------------
	long getBytesWritten()
	{
		// Includes bytes still sitting in mBuffer that have not yet been flushed.
		return mBytesFlushed + mBufPos;
	}
	//---------------------------------------------------------------
	public void addBase64Translation() throws IOException
	{
		// Flushing first keeps bytes already buffered out of the Base64 wrapper.
		flushBuffer();
		// The wrapper gets the current indent width, e.g. nesting level 3 gives 6 columns.
		mSink = new Base64Tools.Base64EncoderOutputStream(mSink, mNestingLevel * cINDENT_WIDTH);
		mIsBase64Translation = true;
	}
	//---------------------------------------------------------------
	public void removeBase64Translation() throws IOException
	{
		// Buffered bytes must reach the wrapper before it is closed and unwrapped. This must pair
		// with an earlier addBase64Translation, or the cast fails.
		flushBuffer();
		mSink.close();
		mSink = ((Base64Tools.Base64EncoderOutputStream)mSink).getSink();
		mIsBase64Translation = false;
	}
	//---------------------------------------------------------------
	private void writeRawString(String data) throws IOException, EncoderException
	{
		// A null data throws NullPointerException here, unlike the UTF-8 path.
		int len = data.length();
		byte ch;
		for (int i=0; i<len; i++)
		{	
			// Only the low 8 bits of each char are kept, so chars of 0x80 and above become
			// negative bytes.
			ch = (byte)data.charAt(i);
			switch (ch)
			{
			case 32:	//if this bit is set and a white space char is encountered,
				//throw an exception (if we're not in BASE64 translation mode)
			case 9: 	//check for character replacement
			case 13:
			case 10:
				if ((mReplacementFilter & cCOMPLAIN_WHITESPACE) != 0 && !mIsBase64Translation)
					throw new EncoderException(ExceptionDescriptor._xml_list_ws, null);
				if ((mReplacementFilter & cREPLACE_WHITESPACE) != 0 && ch != 32/*, which is always significant*/)
				{
					writeReplacement(hex_seq[ch - 9]);
					continue;
				}
				break;
			case 38: //&
				if ((mReplacementFilter & cREPLACE_AMP) != 0)
				{
					writeReplacement("&amp;");
					continue;
				}
				break;
			case 60: //<
				if ((mReplacementFilter & cREPLACE_LT) != 0)
				{
					writeReplacement("&lt;");
					continue;
				}
				break;
			case 62: //>
				if ((mReplacementFilter & cREPLACE_GT) != 0)
				{
					writeReplacement("&gt;");
					continue;
				}
				break;
			case 39: //'
				if ((mReplacementFilter & cREPLACE_APOS) != 0)
				{
					writeReplacement("&apos;");
					continue;
				}
				break;
			case 34: //"
				if ((mReplacementFilter & cREPLACE_QUOT) != 0)
				{
					writeReplacement("&quot;");
					continue;
				}
				break;
			}
			if (mBufPos >= mBufLen) //room for one more byte in buffer?
				flushBuffer();
			mBuffer[mBufPos++] = ch;
		}
	}
	//---------------------------------------------------------------
	public void addNewline()
	{
		mAddNewline = true;
	}
	//---------------------------------------------------------------
	public void newLineIndent() throws IOException
	{
		// Compact output gets no newline and no indentation.
		if (isCompact())
			return;
		// Goes through write(int), so the newline and spaces are never replaced.
		write('\n');
		// Example: nesting level 2 gives "\n" followed by 4 spaces.
		int indentWidth = mNestingLevel * cINDENT_WIDTH;
		for (int i=0; i<indentWidth; i++)
			write(' ');
	}
	//---------------------------------------------------------------
	public void writeEncoding(byte[] encoding, int offset, int len,
			boolean addWhitespace) throws IOException
	{
		// Reads encoding[offset] through encoding[offset+len-1].
		for (int i = offset; i < offset+len; ++i)
		{
			//newlines in the encoding become an indented newline
			if (addWhitespace && (char)encoding[i] == '\n')
			{
				newLineIndent();
			}
			else
				write((int)encoding[i]);
		}
	}
	//---------------------------------------------------------------
	void writeHstring(byte[] encoding, int offset, int len) throws IOException
	{
		for (int i=0; i<len; i++)
		{
			byte octet = encoding[offset + i];
			// The mask undoes sign extension: (byte)0xA5 >> 4 is 0xFA, and & 0xf gives 0xA. Each
			// byte yields two hex digits, high nibble first.
			write(HexTool.hexDigit((octet >> 4) & 0xf));
			write(HexTool.hexDigit(octet & 0xf));
		}
	}
	/**
	 * Returns whether the encoding should be "compact". I.e, with no whitespace or newlines.
	 * The implementing classes can override this, but the default is to return false (not compact).
	 * @return boolean, true if the encoding should be compact
	 */
	boolean isCompact()
	{
		return false;
	}
	//---------------------------------------------------------------
	abstract boolean whitespacesNotSignificant();
}
