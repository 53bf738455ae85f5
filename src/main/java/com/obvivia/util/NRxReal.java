package com.obvivia.util;

import java.math.BigDecimal;

/**
 * A decimal number in one of the ISO 6093 forms NR1 ("123"), NR2 ("12.3" or "12,3") or
 * NR3 ("1.23E2"), as held by DecimalReal. Leading and trailing spaces and a plus sign are
 * accepted. Values are compared numerically, so different spellings of one number are equal.
 */
public class NRxReal {

    private final BigDecimal mValue;

    /**
     * @exception NumberFormatException the text is no NR1, NR2 or NR3 number
     */
    public NRxReal(String value) {
        // "1." and ".5" are valid NR2 forms; BigDecimal accepts both, and a leading sign
        mValue = new BigDecimal(value.trim().replace(',', '.'));
    }

    /**
     * Returns a negative number, zero or a positive number as this value is less than, equal to
     * or greater than the other.
     */
    public int compareTo(NRxReal other) {
        return mValue.compareTo(other.mValue);
    }
}
