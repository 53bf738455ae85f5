package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UTF8String32;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.BerUTF8String;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Writer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @internal
 */
public class CerUTF8String extends BerUTF8String {

/*******************************************************************
*     Data fields
*******************************************************************/

   public static CerUTF8String c_primitive = new CerUTF8String();
   protected CerUTF8String() { }


/*-------------------------------------------------------------------------
 * getForm(BerCoder coder,   <--  reference to the coder
 *                AbstractData data, <--  reference to packet element
 *                   TypeInfo tInfo     <--  A reference to type info field
 * returns form indicator
 *-----------------------------------------------------------------------*/
    public int getForm(BerCoder _coder,
                    AbstractData data,
                    TypeInfo tInfo) throws IOException
   {
      // The form does not depend on the value or the type info.
      return 2;
   }


/*-------------------------------------------------------------------------
 * encode(BerCoder _coder.    <--  reference to the coder
 *               AbstractData data,   <--  reference to packet element
 *               TypeInfo     tInfo,  <--  Marshalled type information
 *               OutputStream stream)        <--  reference to an output stream
 *
 * returns number of bytes in encoding
 *-----------------------------------------------------------------------*/
   public long encode(BerCoder _coder,
                         AbstractData data,
                         TypeInfo tInfo,
                         OutputStream stream)
      throws EncoderException, IOException
   {
      AbstractString ref = (AbstractString)data;    /* recast to concrete type   */
      CerCoder          coder = (CerCoder)_coder;

      int contentType;
      int width;
      int len = 0;
      CerContentWriter writer;
      // The character count, not the byte count.
      int size = ref.getSize();

      //
      // Determine the number of bytes for the encoding
      //
      for (int i = 0; i < size;  ++i)
      {
         // The content length must be passed to beginContent before any byte is written, so widths
         // are summed first. An unencodable character therefore fails before output starts.
         width = UTF8Writer.charWidth (ref.getChar(i));
         if (width != -1)
            len += width;
         else
            throw new EncoderException(
               ExceptionDescriptor._UTF8_bad_conversion, null,
               "character " + ref.getChar(i) + "at position " +i);
      }

      // Selected by the string's concrete class and passed to beginContent as is.
      contentType = ( ref instanceof UTF8String32 || ref instanceof UTF8String16) ?
            CerContentWriter.c_CT_OCTETS : CerContentWriter.c_CT_CHARS;
      writer = coder.beginContent (stream, coder.getInnermostTag(tInfo), len, contentType);
      //
      // Do the actual encoding
      //
      for (int i = 0; i < size;  ++i)
         UTF8Writer.writeChar (ref.getChar(i), writer);

      // The value from endContent is returned as the encoding length.
      return (coder.endContent (writer));
   }

}
