package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;

/**
 * Encodes a GeneralizedTime as its characters, e.g. "19920521000000Z".
 */
public class BerGeneralizedTime extends BerTime {

    public static BerGeneralizedTime c_primitive = new BerGeneralizedTime();

    protected BerGeneralizedTime() {}

    String format(AbstractData data, boolean canonical) throws BadTimeValueException {
        return ASN1TimeFormat.formatGeneralizedTime((GeneralizedTime) data);
    }

    void parse(String text, AbstractData data, boolean canonical) throws BadTimeFormatException {
        if (canonical) {
            ASN1TimeFormat.parseCanonicalGeneralizedTime(text, (GeneralizedTime) data);
        } else {
            ASN1TimeFormat.parseGeneralizedTime(text, (GeneralizedTime) data);
        }
    }
}
