/*
 * PER-encodes and decodes HugeUTF8String16 values as UTF-8 octets carried in length-prefixed
 * fragments, streaming the characters from or into a CharStorage. encode reads each character and
 * writes its UTF-8 bytes through a FragmentedOutputStream, whose complete() ends the last fragment
 * and supplies the returned value. decode pulls characters through UTF8Reader from a
 * FragmentedInputStream until it reports -1, rejects values above 65535, and treats leftover
 * padding bits as an invalid encoding. The streams, reader and writer are closed in finally
 * blocks, so they are released on failure too.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeUTF8String16;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Reader;
import com.obvivia.util.UTF8Writer;

import java.io.IOException;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.io.Writer;

//=============================================================================
// PerHugeUTF8String
//
// Class used to PER encode/decode HugeUTF8String16 objects to/from
// a BitStream.
//=============================================================================
final
class PerHugeUTF8String extends PerCoderPrimitive
{
	//=========================================================================
	// Class attributes
	//=========================================================================

	// Singleton instance
	static PerCoderPrimitive c_primitive = new PerHugeUTF8String ()
		;

	static PerCoderPrimitive getInstance ()
		{
		return c_primitive;
		}

	//=========================================================================
	// PER Encoding
	//=========================================================================

    //=====================================================================
    // Method: encode
    //
    // Description:
    //  This method encodes Huge UTF8 strings.  The characters are
    // read from the string's character storage and written as UTF-8
    // through a fragmenting output stream.
    //=====================================================================
    int encode (PerCoder         coder,
    		AbstractData     data,
    		TypeInfo         info,
    		OutputBitStream  stream)
        throws EncoderException
	{
	try
	    {
	    HugeUTF8String16 stringVal = (HugeUTF8String16)data;
	    int              length    = stringVal.getSize ();
	    CharStorage      chars     = stringVal.charStorageValue();

	    // A negative size is rejected before any fragment is started.
	    if (length < 0)
		{
		throw new EncoderException (ExceptionDescriptor._indef_len_VIF, null);
		}

	    FragmentedOutputStream foStream;
	    foStream = new FragmentedOutputStream (coder, stream);
	    int 	position = 0;
	    try
		{
		// start our traversal
		int 	ch = 0;
		Reader 	reader = chars.getReader();
		try
		    {
		    // position counts characters so a conversion error can report where it happened; after
		    // the loop it is overwritten by the value from complete().
		    for (;position < length; position++)
			{
			ch =  reader.read();
			UTF8Writer.writeChar (ch, foStream);
			}

			/*
			 * Finish the last fragment.
			 */
			position = foStream.complete ();
		    }
		catch (UTFDataFormatException utfEx)
		    {
		    // ch and position identify the character that UTF8Writer could not convert.
		    Throwable cause = new EncoderException
			(ExceptionDescriptor._UTF8_bad_conversion,
			 null,
			 "character " + ch + "at position " + position);
		    throw EncoderException.wrapException (cause, utfEx);
		    }
		finally
		    {
		    reader.close();
		    }
		}
	    finally
		{
		// Runs after the reader's own finally, so the reader is closed first and the fragment
		// stream second, even on failure.
		foStream.close ();
		}

	    if (coder.tracingEnabled ())
		{
		// The trace size is the character count times 8, not the number of UTF-8 bytes written.
		coder.trace(new PerTracePrimitive
		    (length * 8,0,false,false,true));
		coder.trace (new PerTraceContents
		    ("<ValueInFile>"));
		}
	    // The result is what foStream.complete() returned, not the character count.
	    return position;
	    }
	catch (Exception ex)
	    {
	    throw EncoderException.wrapException (ex);
	    }
	}

	//=========================================================================
	// PER Decoding
	//=========================================================================
	//=====================================================================
	// Method: decode
	//
	// Description:
	//  This method decodes UTF-8 characters from the fragmented
	// input and stores them in the character storage allocated by
	// the coder.
	//=====================================================================
	AbstractData decode (PerCoder coder, InputBitStream stream,
			     AbstractData data, TypeInfo info)
        throws DecoderException
    {
	try
	    {
	    FragmentedInputStream fis = new FragmentedInputStream (coder, stream);
	    CharStorage chars = (CharStorage) coder.allocate(data, 1);
	    try
		{
		Writer writer = chars.getWriter(false);
		try
		    {
		    while (true)
			{
			int ch = UTF8Reader.readChar (fis);
			// -1 marks the end of the fragmented input.
			if (ch == -1)
			    {
			    break ;
			    }
			else if (ch < 0 || ch > 65535)
			    {
			    throw new UTFDataFormatException ("character is too big for UCS-2");
			    }
			else
			    {
			    writer.write(ch);
			    }
			}

		    /*
		     * Leftover padding bits mean the encoding is invalid.
		     */
		    int padding = fis.complete ();
		    // Bits left over after the last character mean the octets did not end on a character
		    // boundary.
		    if (padding > 0)
			{
			throw new DecoderException (ExceptionDescriptor._inval_enc,
						    null, Integer.toString (padding)
						    + " extra padding bits");
			}
		    }
		catch (UTFDataFormatException utfEx)
		    {
		    Throwable cause = new DecoderException
			(ExceptionDescriptor._bad_UTF8_char, null,
			 utfEx.getMessage());
		    throw DecoderException.wrapException (cause, utfEx);
		    }
		catch (IOException ioEx)
		    {
		    Throwable cause = new DecoderException
			(ExceptionDescriptor._inval_enc, null, ioEx.getMessage());
		    throw DecoderException.wrapException (cause, ioEx);
		    }
		finally
		    {
		    writer.close();
		    }

		if (coder.tracingEnabled ())
		    {
		    int length = ((HugeUTF8String16)data).getSize();

		    coder.trace (new PerTracePrimitive(length * 8,
						       0,
						       false,
						       false,
						       true));
		    coder.trace(new PerTraceContents("<ValueInFile>"));
		    }
		}
	    finally
		{
		fis.close();
		}
	    ((HugeUTF8String16)data).setValue(chars);
	    return data;
	    }
	catch (Exception ex)
	    {
	    throw DecoderException.wrapException (ex);
	    }
	}
}
