/*
 * Supplies UTCTime to EXerTime through two hooks. formatTime turns a value into text with
 * ASN1TimeFormat.formatUTCTime, and parseTime reads text into the given UTCTime with parseUTCTime.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractTime;
import com.obvivia.asn1.UTCTime;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;

/**
 * UTCTime: the characters of the value, YYMMDDhhmm[ss](Z|+hhmm|-hhmm).
 */
final class EXerUTCTime extends EXerTime {

    static EXerPrimitive c_primitive = new EXerUTCTime();

    String formatTime(AbstractTime aTimeValue) throws BadTimeValueException {
        // The cast throws ClassCastException for any time value that is not a UTCTime.
        return ASN1TimeFormat.formatUTCTime((UTCTime) aTimeValue);
    }

    AbstractTime parseTime(String aEncoding, AbstractTime aTimeType) throws BadTimeFormatException {
        return ASN1TimeFormat.parseUTCTime(aEncoding, (UTCTime) aTimeType);
    }
}
