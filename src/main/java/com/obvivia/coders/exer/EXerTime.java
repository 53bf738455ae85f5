/*
 * Converts ASN.1 time values to and from their EXer text form, leaving the exact text layout to
 * subclasses through formatTime and parseTime. Encoding optionally range-checks the fields,
 * formats them, traces the text and writes it as character content. Decoding reads the text,
 * parses it into a time value, traces it and optionally range-checks the result. Failures are
 * turned into coder exceptions: bad field values become bad-time errors, and unparseable text
 * becomes an invalid-encoding error.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractTime;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

// Base class for the time types; subclasses supply the text format and parsing.
abstract class EXerTime extends EXerPrimitive
{
   /**
    * Expects aValue to be an AbstractTime; any other type fails the cast and reaches the generic
    * catch, which wraps it.
    */
   protected void encode(EXerCoder aCoder, AbstractData aValue, TypeInfo aTypeInfo, EXerWriter aWriter)
                                                                                  throws EncoderException
   {
      try
      {
         AbstractTime vTimeValue = ((AbstractTime)aValue);

         // Validate the time fields if constraint checking is enabled:
         if (aCoder.constraintsEnabled())
         {
            // Runs before formatTime, so an out-of-range field stops encoding before any text
            // reaches the writer.
            validateTime(vTimeValue);
         }

         String vEncoding = formatTime(vTimeValue);
         
         // Trace the encoded text:
         if (aCoder.tracingEnabled())
         {
            int vTraceLimit = aCoder.traceLimit();
            aCoder.trace(new EXerTraceContents(Debug.debugChars(vEncoding, 0,
               vEncoding.length(), vTraceLimit)));
         }

         // Write out the contents of this type:
         aWriter.characters(vEncoding, EXerWriter.cTEXT);
      }
      catch (BadTimeValueException e)
      {
         // This catch must stay ahead of the generic Exception catch, or range errors would lose
         // their bad-time descriptor.
         throw new EncoderException(ExceptionDescriptor._bad_time,
                                    null, e.getMessage());
      }
      catch (Exception e)
      {
         throw EncoderException.wrapException(e);
      }
   }

   /**
    * Checks each field only against fixed bounds, so a day of 31 passes for any month and a second
    * of 60 is rejected. The year is never checked. Returns true or throws on the first failing
    * field.
    */
   boolean validateTime(AbstractTime aTimeValue)
                                   throws BadTimeValueException
   {
      // Validate month:
      int vMonth = aTimeValue.getMonth();
      if (vMonth < 1 || vMonth > 12)
      {
         throw new BadTimeValueException("Month = " +vMonth);
      }

      // Validate day:
      int vDay = aTimeValue.getDay();
      if (vDay < 1 || vDay > 31)
      {
         throw new BadTimeValueException("Day = " +vDay);
      }

      // Validate hour:
      int vHour = aTimeValue.getHour();
      if (vHour < 0 || vHour > 23)
      {
         throw new BadTimeValueException("Hour = " +vHour);
      }

      // Validate minute:
      int vMinute = aTimeValue.getMinute();
      if (vMinute < 0 || vMinute > 59)
      {
         throw new BadTimeValueException("Minute = " +vMinute);
      }

      // Validate second:
      int vSecond = aTimeValue.getSecond();
      if (vSecond < 0 || vSecond > 59)
      {
         throw new BadTimeValueException("Second = " +vSecond);
      }
      
      return true;
   }

   protected AbstractData decode(EXerCoder aCoder, AbstractData aValue, TypeInfo aTypeInfo, EXerReader aReader)
                                                                          throws DecoderException, IOException
   {
      AbstractTime vTimeValue = (AbstractTime)aValue;

      try
      {
         // Whitespace in the element text is replaced before parsing, so parseTime sees normalized
         // text.
         String vEncoding = aCoder.getString(aReader, ETokenizer.cREPLACE_WHITESPACE);

         // The parser's result replaces the incoming value and is what gets returned.
         vTimeValue = parseTime(vEncoding, vTimeValue);

         // Trace the text that was read in & decoded:
         if (aCoder.tracingEnabled())
         {
            int vTraceLimit = aCoder.traceLimit();
            aCoder.trace(new EXerTraceContents(Debug.debugChars(vEncoding, 0,
               vEncoding.length(), vTraceLimit)));
         }

         // Validate constraints of type after decoding text (if that feature is enabled):
         if (aCoder.constraintsEnabled())
         {
            validateTime(vTimeValue);
         }
         
         return vTimeValue;
      }
      catch (BadTimeValueException e)
      {
         throw new DecoderException(ExceptionDescriptor._bad_time,
                                    null, e.getMessage());
      }
      catch (BadTimeFormatException e)
      {
         // Malformed text maps to an invalid-encoding error, while out-of-range fields map to
         // bad-time; IOException from the reader is not caught.
         throw new DecoderException(ExceptionDescriptor._inval_enc,
                                    null, e.getMessage());
      }
   }

   abstract String formatTime(AbstractTime aTimeValue) throws BadTimeValueException;
   abstract AbstractTime parseTime(String aEncoding, AbstractTime aTimeType) throws BadTimeFormatException;
}
