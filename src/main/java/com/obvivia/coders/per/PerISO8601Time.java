/*
 * Encodes and decodes ASN.1 ISO 8601 time values in PER by turning them into text and back,
 * reusing the string coding inherited through encodeTime and decodeTime. On encode, the value is
 * range checked if the coder has constraints enabled, then formatted and written. On decode, the
 * text is read, parsed by the parser chosen from the value's first builtin tag, then range
 * checked. Range failures surface as _bad_time and parse failures as _inval_enc.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.ISO8601TimeInterface;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.ISO8601TimeFormat;

public class PerISO8601Time extends PerISO8601String {
  /**
   * Shared instance handed out by getInstance; the class declares no instance fields of its own,
   * so one object serves every call.
   */
  static PerCoderPrimitive c_primitive = new PerISO8601Time();

  static PerCoderPrimitive getInstance() {
    return c_primitive;
  }

  final boolean validateTime(AbstractISO8601Time value)
    throws BadTimeValueException
  {
    TypeInfo typeInfo = (value == null ? null :
                         value.getBuiltinTypeInfo());
    // The first builtin tag decides here whether range checks apply and, in parseTime, which
    // parser runs; with no type info the tag is 0.
    short tag = (typeInfo != null ? typeInfo.getTags().getTag(0) :
			  (short) 0);
    /* Durations (tag 34, or a TIME that holds one) are not range checked */
    if (tag != 34 && !value.isDuration()) {
       int component;

       // A component equal to Integer.MIN_VALUE is skipped, so only the other components are
       // checked; the indexes used are the ones whose messages name year, month, day, hour, minute
       // and second.
       component = value.get(1);
       if (component != Integer.MIN_VALUE) {
          // For example, year 1500 or 10000 throws, while 1582 and 9999 pass.
          if (component < 1582 ||
              component > 9999) {
            throw new BadTimeValueException("The year component of the time value shall be " +
                                            "between 1582 and 9999");
          }
       }

       component = value.get(2);
       if (component != Integer.MIN_VALUE) {
          if (component < 1 ||
              component > 12) {
            throw new BadTimeValueException("The month component of the time value shall be " +
                                            "between 01 and 12");
          }
       }

       component = value.get(4);
       if (component != Integer.MIN_VALUE) {
          if (component < 1 ||
              component > 31) {
            throw new BadTimeValueException("The day component of the time value shall be " +
                                            "between 01 and 31");
          }
       }

       component = value.get(7);
       if (component != Integer.MIN_VALUE) {
          // Hour 24 and, below, second 60 are accepted; each component is checked on its own, so
          // day 31 passes in any month.
          if (component < 0 ||
              component > 24) {
            throw new BadTimeValueException("The hour component of the time value shall be " +
                                            "between 00 and 24");
          }
       }

       component = value.get(8);
       if (component != Integer.MIN_VALUE) {
          if (component < 0 ||
              component > 59) {
            throw new BadTimeValueException("The minute component of the time value shall be " +
                                            "between 00 and 59");
          }
       }

       component = value.get(9);
       if (component != Integer.MIN_VALUE) {
          if (component < 0 ||
              component > 60) {
            throw new BadTimeValueException("The second component of the time value shall be " +
                                            "between 00 and 60");
          }
       }
    }
    return true;
  }

  final int encode(PerCoder coder,
		   AbstractData value,
		   TypeInfo typeInfo,
                   OutputBitStream oStream)
    throws EncoderException
  {
     AbstractISO8601Time timeValue = (AbstractISO8601Time)value;
     try {
        // Validation runs before formatting, so an out-of-range component stops the encode before
        // encodeTime writes anything.
        if (coder.constraintsEnabled())
           validateTime(timeValue);
        String str = ISO8601TimeFormat.formatAbstractISO8601Time(timeValue, false);
        // typeInfo must be a TimeInfo; a failed cast lands in the generic catch below and is
        // wrapped.
        return encodeTime(coder, str, (TimeInfo)typeInfo, oStream);
     } catch (BadTimeValueException e) {
        // This catch must stay ahead of the catch of Exception; the message becomes the _bad_time
        // detail and the original is chained as cause.
        throw EncoderException.wrapException(
           new EncoderException(ExceptionDescriptor._bad_time, null, e.getMessage()), e);
     } catch (Exception ex) {
        throw EncoderException.wrapException(ex);
     }
  }

  final AbstractData decode(PerCoder coder,
                            InputBitStream iStream,
                            AbstractData value,
                            TypeInfo typeInfo)
    throws DecoderException
  {
     AbstractISO8601Time timeValue = (AbstractISO8601Time)value;
     try {
        // The parsed result, cast back, replaces timeValue and is the object validated and
        // returned.
        timeValue = (AbstractISO8601Time)parseTime(decodeTime(coder, iStream, value, typeInfo), timeValue);
        if (coder.constraintsEnabled())
           validateTime(timeValue);
        return timeValue;
     } catch (BadTimeValueException e) {
        throw new DecoderException(ExceptionDescriptor._bad_time, null, e.getMessage());
     } catch (BadTimeFormatException ex2) {
          // Unparseable text is _inval_enc, distinct from _bad_time for a parsed but out-of-range
          // component; a DecoderException from parseTime's default branch is not caught here.
          throw new DecoderException(ExceptionDescriptor._inval_enc, null, ex2.getMessage());
     }
  }

  protected ISO8601TimeInterface parseTime(String str, AbstractISO8601Time value)
     throws com.obvivia.util.BadTimeFormatException, DecoderException
  {
     TypeInfo typeInfo = (value == null ? null :
                          value.getBuiltinTypeInfo());
     // The tag comes from the value passed in, not from any typeInfo; for example tag 33 selects
     // parseISO8601DateTime.
     short tag = (typeInfo != null ? typeInfo.getTags().getTag(0) :
                  (short) 0);
     // Only tags 14 and 31 to 34 are accepted. Any other tag, including 0 when type info is
     // missing, is rejected as _bad_time.
     switch(tag) {
     case 14:
       return ISO8601TimeFormat.parseISO8601Time(str, value);
     case 31:
       return ISO8601TimeFormat.parseISO8601Date(str, value);
     case 32:
       return ISO8601TimeFormat.parseISO8601TimeOfDay(str, value);
     case 33:
       return ISO8601TimeFormat.parseISO8601DateTime(str, value);
     case 34:
       return ISO8601TimeFormat.parseISO8601Duration(str, value);
     default:
       throw new DecoderException(ExceptionDescriptor._bad_time, null, null);
     }
 }
}
