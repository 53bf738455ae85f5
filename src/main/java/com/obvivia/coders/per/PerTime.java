/*
 * Codes UTCTime and GeneralizedTime values as text. encode formats the value with ASN1TimeFormat
 * and passes the text to encodeTime from PerISO8601String. decode reads the text with decodeTime
 * and parses it back into the same value object. Formatting and parsing errors both become the
 * coder's bad-time exception, with the time library's message attached.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.UTCTime;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for UTCTime and GeneralizedTime, which are VisibleStrings (X.680 46, 47): their
 * text, as PerISO8601String codes it.
 */
final class PerTime extends PerISO8601String
{
    static PerCoderPrimitive c_primitive = new PerTime();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        String text;
        try
        {
            // Any value that is not a UTCTime is cast to GeneralizedTime.
            text = value instanceof UTCTime
                ? ASN1TimeFormat.formatUTCTime((UTCTime) value)
                : ASN1TimeFormat.formatGeneralizedTime((GeneralizedTime) value);
        }
        catch (BadTimeValueException e)
        {
            throw new EncoderException(ExceptionDescriptor._bad_time, null, e.getMessage());
        }
        return encodeTime(coder, text, null, stream);
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        String text = decodeTime(coder, stream, value, typeInfo);
        try
        {
            // The parser fills the value passed in, so decode returns the same object it was
            // given.
            if (value instanceof UTCTime)
                ASN1TimeFormat.parseUTCTime(text, (UTCTime) value);
            else
                ASN1TimeFormat.parseGeneralizedTime(text, (GeneralizedTime) value);
        }
        catch (BadTimeFormatException e)
        {
            // A text whose layout does not match the time type is reported as a decoding error,
            // not passed on as a time-library exception.
            throw new DecoderException(ExceptionDescriptor._bad_time, null, e.getMessage());
        }
        return value;
    }
}
