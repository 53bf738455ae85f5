/*
 * Formats and parses GeneralizedTime values for the shared BER time coder. format builds the full
 * text with ASN1TimeFormat and passes it to truncateZeroSeconds along with whether both seconds
 * and milliseconds are zero and the cut length 12. parse fills the given value from the text,
 * using the stricter canonical parser only when canonical is true.
 */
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

    String format(BerCoder coder, AbstractData data) throws BadTimeValueException {
        GeneralizedTime time = (GeneralizedTime) data;
        // compatibility flag 2: "YYYYMMDDhhmm" without zero seconds
        return truncateZeroSeconds(coder, 2, time.getSecond() == 0 && time.getMillisecond() == 0,
                ASN1TimeFormat.formatGeneralizedTime(time), 12);
    }

    void parse(String text, AbstractData data, boolean canonical) throws BadTimeFormatException {
        if (canonical) {
            ASN1TimeFormat.parseCanonicalGeneralizedTime(text, (GeneralizedTime) data);
        } else {
            ASN1TimeFormat.parseGeneralizedTime(text, (GeneralizedTime) data);
        }
    }
}
