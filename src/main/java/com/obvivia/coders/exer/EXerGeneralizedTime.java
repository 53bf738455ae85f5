/*
 * Plugs the GeneralizedTime text conversions into EXerTime, passing both formatting and parsing to
 * ASN1TimeFormat.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractTime;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;

/**
 * GeneralizedTime: the characters of the value, YYYYMMDDhh[mm[ss[.fff]]][Z|+hhmm|-hhmm].
 */
final class EXerGeneralizedTime extends EXerTime {

    static EXerPrimitive c_primitive = new EXerGeneralizedTime();

    String formatTime(AbstractTime aTimeValue) throws BadTimeValueException {
        return ASN1TimeFormat.formatGeneralizedTime((GeneralizedTime) aTimeValue);
    }

    /**
     * aTimeType is cast to GeneralizedTime, so it must be one; a malformed string surfaces as
     * BadTimeFormatException.
     */
    AbstractTime parseTime(String aEncoding, AbstractTime aTimeType) throws BadTimeFormatException {
        return ASN1TimeFormat.parseGeneralizedTime(aEncoding, (GeneralizedTime) aTimeType);
    }
}
