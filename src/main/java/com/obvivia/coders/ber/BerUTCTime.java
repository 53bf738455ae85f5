package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.UTCTime;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;

/**
 * Encodes a UTCTime as its characters, e.g. "910506234540Z".
 */
public class BerUTCTime extends BerTime {

    public static BerUTCTime c_primitive = new BerUTCTime();

    protected BerUTCTime() {}

    String format(BerCoder coder, AbstractData data) throws BadTimeValueException {
        UTCTime time = (UTCTime) data;
        // compatibility flag 4: "YYMMDDhhmm" without zero seconds
        return truncateZeroSeconds(coder, 4, time.getSecond() == 0,
                ASN1TimeFormat.formatUTCTime(time), 10);
    }

    void parse(String text, AbstractData data, boolean canonical) throws BadTimeFormatException {
        if (canonical) {
            ASN1TimeFormat.parseCanonicalUTCTime(text, (UTCTime) data);
        } else {
            ASN1TimeFormat.parseUTCTime(text, (UTCTime) data);
        }
    }
}
