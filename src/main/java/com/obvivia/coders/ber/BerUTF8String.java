/*
 * Encodes a character string as BER UTF-8 contents octets and decodes them back into a
 * UTF8String16 or UTF8String32. When the coder is not using definite length, encoding runs
 * forward: it sums each character's width, writes the length, then writes the bytes. Otherwise it
 * writes only the bytes, last character first, and returns their count. Decoding reads the
 * contents, then walks them twice, once to count characters and once to fill an array of that
 * size.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UTF8String32;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Writer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class BerUTF8String extends BerPrimitive {
    /**
     * A shared instance; the class holds no state of its own.
     */
    public static BerUTF8String c_primitive = new BerUTF8String();

    protected BerUTF8String() {}

    public long encode(BerCoder coder,
                       AbstractData data,
                       TypeInfo typeinfo,
                       OutputStream out)
        throws EncoderException, IOException
    {
        AbstractString str = (AbstractString) data;
        int              width;
        int              totallength = 0;
        long             encodedLength = 0;
        int              numChars;

        numChars = str.getSize();
        BerUTF8Writer trans = new BerUTF8Writer(out);
        if(!coder.usingDefiniteLength()) {
            // Pass 1 - compute the length of the UTF8 representation
            for (int c=0; c<numChars; c++) {
                // With UTF-8 widths, "A", U+00E9 and U+20AC give 1, 2 and 3, so totallength
                // becomes 6.
                width = UTF8Writer.charWidth(str.getChar(c));
                // A width of -1 means the character has no UTF-8 form; the error names the
                // character and its index.
                if (width == -1) {
                    String  param = new StringBuffer().append("character ").append(str.getChar(c)).append("at position ").append(c).toString();
                    throw new EncoderException(ExceptionDescriptor._UTF8_bad_conversion,null,param);
                }
                else
                    totallength += width;
            }

            // Append the length to encoding
            encodedLength += coder.encodeLength(totallength,out);

            // Pass 2 - copy UTF8 representations into position
            if (coder.tracingEnabled()) {
                // The string's concrete class picks the trace routine that matches how its
                // characters are held.
                if (str instanceof UTF8String32)
                    BerDebug.debugWideChars(((UTF8String32)str).intArrayValue(),0/*start*/,numChars,coder);
                else if (str instanceof UTF8String16)
                    BerDebug.debugWideChars(((UTF8String16)str).stringValue(),0/*start*/,numChars,coder);
                else 
                    BerDebug.debugString(((UTF8String)str).stringValue(),coder);
            }
	
            for (int c=0; c<numChars; c++) {
                trans.writeChar(str.getChar(c));
            }
            // Add the number of bytes written
            encodedLength += trans.getBytesWritten();
        } 
        else {
            if (coder.tracingEnabled()) {
                if (str instanceof UTF8String32)
                    BerDebug.debugWideChars(((UTF8String32)str).intArrayValue(),0/*start*/,numChars,coder);
                else if (str instanceof UTF8String16)
                    BerDebug.debugWideChars(((UTF8String16)str).stringValue(),0/*start*/,numChars,coder);
                else 
                    BerDebug.debugString(((UTF8String)str).stringValue(),coder);
            }
	
            // Characters are written in reverse order
            for(int c = numChars-1; c>=0; c--) {
                // Each character's bytes still go out as one forward block, so a stream that
                // places every write before the previous one, as OSSRevOutputStream does, ends
                // with the characters in reading order.
                trans.writeChar(str.getChar(c));
            }
            encodedLength += trans.getBytesWritten();
        }
        // Return the total number of bytes written
        return (encodedLength);
    }

    public AbstractData decode(BerCoder coder,
                               AbstractData data,
                               TypeInfo typeinfo,
                               DecoderInputStream inStream)
        throws DecoderException, IOException {
        byte input[] = null;
        input = coder.decodeBytes(inStream,false,true);
        BerUTF8Reader trans = new BerUTF8Reader(input);
        try {
            // Any target other than UTF8String16 is treated as UTF8String32.
            if (data instanceof  UTF8String16)
                readChars(trans,coder,(UTF8String16)data);
            else {
                readChars(trans,coder,(UTF8String32)data);
            }
        } catch (UTFDataFormatException e) {
            throw new DecoderException(ExceptionDescriptor._bad_UTF8_char,null,e.getMessage());
        } catch (IOException ioe) {
            throw new DecoderException(ExceptionDescriptor._inval_enc,null,ioe.getMessage());
        }
        return data;
    }

    void readChars(BerUTF8Reader trans, BerCoder coder, UTF8String16 str) throws IOException {
        char[] chars;
        int    cnt = 0;
        int    c;
        int    ii = 0;

        // Count the number of characters
        while (trans.readChar()!=-1) cnt++;

        // Allocate character array
        chars = new char[cnt];
        // Rewinds to the first byte so the second pass fills the array sized by the first.
        trans.reset();

        // Now read the characters for real
        c = trans.readChar();
        while(c!=-1) {
            // UTF8String16 holds one char per character, so a code point above 0xFFFF, such as
            // 0x1F600, is rejected rather than split.
            if (c<0 || c>0xFFFF)
                throw new UTFDataFormatException("character is too big for UCS-2");
            chars[ii++] = (char)c;
            c = trans.readChar();
        }
        str.setValue(chars);
    }    

    void readChars(BerUTF8Reader trans, BerCoder coder, UTF8String32 str) throws IOException {
        int[] chars;
        int    cnt = 0;
        int    c;
        int    ii = 0;

        // Count the number of characters
        while (trans.readChar()!=-1) cnt++;

        // Allocate the integer array
        chars = new int[cnt];
        trans.reset();

        // Now read the characters for real
        c = trans.readChar();
        while(c!=-1) {
            // Code points are stored whole, with no range check here.
            chars[ii++] = c;
            c = trans.readChar();
        }
        str.setValue(chars);
    }    

}
