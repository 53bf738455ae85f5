package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ISO8601TimeFormat;

/**
 * Encodes DATE, TIME-OF-DAY, DATE-TIME, DURATION and TIME values as their ISO 8601 characters;
 * the canonical rules use the canonical subset of the format for all but TIME.
 */
public class BerISO8601Time extends BerTime {

    public static BerISO8601Time c_primitive = new BerISO8601Time();

    protected BerISO8601Time() {}

    String format(BerCoder coder, AbstractData data) throws BadTimeValueException {
        return ISO8601TimeFormat.formatAbstractISO8601Time((AbstractISO8601Time) data,
                isCanonical(coder));
    }

    void parse(String text, AbstractData data, boolean canonical) throws BadTimeFormatException {
        ((AbstractISO8601Time) data).setValue(text);
    }
}
