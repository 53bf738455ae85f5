package com.obvivia.util;

import com.obvivia.asn1.AbstractTime;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.UTCTime;

/**
 * <b>ASN1TimeFormat</b> provides utility functions to retrieve the strings corresponding
 * to ASN.1 Time values and, conversely, to build ASN.1 Time values from strings.
 **/
public class ASN1TimeFormat {

    // token symbols
    static final int T_NUMBER = 0;
    static final int T_SIGN = 1;
    static final int T_Z = 2;
    static final int T_DOT = 3;
    static final int T_EOF = 4;
    static final int T_UNKNOWN = 5;

    /**
     * Append n to the string buffer using exactly 'length' characters.
     *
     * @param buffer string buffer to which to append string representation of n
     * @param n      number to be printed
     * @param length number of digits to be appended
     * @returns if false, n is negative or has more than 'length' digits.
     **/
    static final boolean appendNumber(StringBuffer buffer, int n, int length) {
        // Both failure paths return before appending, so the buffer is unchanged when false is
        // returned. Example: n 7 with length 2 appends "07"; n 123 with length 2 fails.
        if (n < 0) {
            return false;
        }

        String rep = Integer.toString(n);
        int len = rep.length();
        if (len > length) {
            return false;
        }

        for (; len < length; len++) {
            buffer.append('0');
        }
        buffer.append(rep);

        return true;
    }

    /**
     * Append the String representation of an AbstractTime's Month, Day, Hour, Minute and Second
     * to the string buffer using exactly 2 characters each.
     *
     * @param buffer string buffer to which to append
     * @param time   value containing the fields to be printed
     * @throws BadTimeValueException if a value doesn't obey the X.680 specification
     **/
    static final void appendMDHMS(StringBuffer buffer, AbstractTime time)
            throws BadTimeValueException {
        // Each field only has to fit in 0-99; calendar ranges are not checked, so a month of 13 is
        // printed as "13".
        int m = time.getMonth();
        if (!ASN1TimeFormat.appendNumber(buffer, m, 2)) {
            throw new BadTimeValueException("Month = " + m);
        }

        int d = time.getDay();
        if (!ASN1TimeFormat.appendNumber(buffer, d, 2)) {
            throw new BadTimeValueException("Day = " + d);
        }

        int h = time.getHour();
        if (!ASN1TimeFormat.appendNumber(buffer, h, 2)) {
            throw new BadTimeValueException("Hour = " + h);
        }

        int m2 = time.getMinute();
        if (!ASN1TimeFormat.appendNumber(buffer, m2, 2)) {
            throw new BadTimeValueException("Minute = " + m2);
        }

        int s = time.getSecond();
        if (!ASN1TimeFormat.appendNumber(buffer, s, 2)) {
            throw new BadTimeValueException("Second = " + s);
        }
    }

    /**
     * Append a minute differential to the string buffer
     * using one character for the sign and 2 for each HHMM components.
     *
     * @param buffer string buffer to which to append
     * @param diff   minute differential to be printed
     * @throws BadTimeValueException if a value doesn't obey the X.680 specification
     **/
    static final void appendDifferential(StringBuffer buffer, int diff)
            throws BadTimeValueException {
        // A zero differential appends nothing. Example: -330 appends "-0530". For
        // Integer.MIN_VALUE the negation stays negative and appendNumber rejects it; 100 hours or
        // more is rejected as well.
        int value = diff;
        if (diff < 0) {
            buffer.append('-');
            value = -diff;
        } else if (diff > 0) {
            buffer.append('+');
        }

        if (value > 0) {
            int h = value / 60;
            int m = value % 60;

            if (!ASN1TimeFormat.appendNumber(buffer, h, 2) || !ASN1TimeFormat.appendNumber(buffer, m, 2)) {
                throw new BadTimeValueException("Minute differential = " + diff);
            }
        }
    }

    /**
     * Get the token symbol at the specified position.
     *
     * @param str pointer to start of the string to be parsed
     * @param k   index in str which should be considered the current position
     * @param n   length of str
     * @return token symbol: number, sign, dot, Z, eof or unknown
     **/
    static final int nextToken(String str, int k, int n) {
        int t;
        // Positions at or past n give T_EOF, so callers may probe beyond the string without a
        // bounds check. Both '.' and ',' count as the decimal mark.
        if (k < n) {
            char c = str.charAt(k);
            if (c >= '0' && c <= '9') {
                t = ASN1TimeFormat.T_NUMBER;
            } else if (c == '.' || c == ',') {
                t = ASN1TimeFormat.T_DOT;
            } else if (c == '+' || c == '-') {
                t = ASN1TimeFormat.T_SIGN;
            } else if (c == 'Z') {
                t = ASN1TimeFormat.T_Z;
            } else {
                t = ASN1TimeFormat.T_UNKNOWN;
            }
        } else {
            t = ASN1TimeFormat.T_EOF;
        }

        return t;
    }

    /**
     * Read a fixed number of digits from a string.
     *
     * @param str     pointer to start of the string to be parsed
     * @param k       index in str at the start of the sequence
     * @param len     number of digits to read
     * @param n       length of str
     * @return the integer value parsed
     **/
    static final int readNumber(String str, int k, int len, int n)
            throws NumberFormatException {
        // Fails when fewer than len characters remain; len 0 returns 0 without reading. The
        // message reports n, the string length, as the position. Callers read at most 8 digits,
        // which fits in an int.
        if (k + len > n) {
            throw new NumberFormatException("position " + n + ": need more digits");
        }

        int number = 0;

        for (int i = 0; i < len; i++) {
            int pos = k + i;
            char c = str.charAt(pos);
            int digit = Character.digit(c, 10);
            if (digit == -1) {
                throw new NumberFormatException("position " + pos + ": " +
                        "unexpected character '" + c + "'");
            }
            number = number * 10 + digit;
        }
        return number;
    }

    /**
     * Retrieve a String representation of a GeneralizedTime.
     *
     * @param gt value to be converted into String format
     * @return the String representation
     * @throws BadTimeValueException if a value doesn't obey the X.680 specification
     **/
    public static final String formatGeneralizedTime(GeneralizedTime gt)
            throws BadTimeValueException {
        StringBuffer buffer = new StringBuffer();

        int y = gt.getYear();
        if (!ASN1TimeFormat.appendNumber(buffer, y, 4)) {
            throw new BadTimeValueException("Year = " + y);
        }

        ASN1TimeFormat.appendMDHMS(buffer, gt);

        int ms = gt.getMillisecond();
        if (ms > 0) {
            int decimals = 3;
            buffer.append('.');
            // Trailing zero digits are dropped and the width shrinks with them: 120 gives ".12",
            // 500 gives ".5", 5 gives ".005". A value of 1000 or more ends up wider than decimals
            // and is rejected; zero prints no fraction.
            while (ms % 10 == 0) {
                ms /= 10;
                --decimals;
            }
            if (!ASN1TimeFormat.appendNumber(buffer, ms, decimals)) {
                throw new BadTimeValueException("Millisecond = " + ms);
            }
        } else if (ms < 0) {
            throw new BadTimeValueException("Millisecond = " + ms);
        }

        // A local time with differential 0 prints no suffix at all, matching what the parser reads
        // for a string without one.
        if (gt.getIsUTCTime()) {
            buffer.append('Z');
        } else {
            ASN1TimeFormat.appendDifferential(buffer, gt.getMinuteDifferential());
        }

        return buffer.toString();
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * GeneralizedTime instance, according to the Basic Encoding Rules.
     *
     * @param str String representation of an ASN.1 Time value
     * @param gt  the existing GeneralizedTime instance to receive that value
     * @return <CODE>gt</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    public static final GeneralizedTime parseGeneralizedTime(String str,
                                                             GeneralizedTime gt)
            throws BadTimeFormatException {
        return ASN1TimeFormat.parseGeneralizedTime(str, false, gt);
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * GeneralizedTime instance, according to the Canonical Encoding Rules.
     *
     * @param str String representation of an ASN.1 Time value
     * @param gt  the existing GeneralizedTime instance to receive that value
     * @return <CODE>gt</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    public static final GeneralizedTime parseCanonicalGeneralizedTime(String str,
                                                                      GeneralizedTime gt)
            throws BadTimeFormatException {
        return ASN1TimeFormat.parseGeneralizedTime(str, true, gt);
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * GeneralizedTime instance, according to either the Basic or the Canonical
     * Encoding Rules.
     *
     * @param str       String representation of an ASN.1 Time value
     * @param canonical true when the Canonical Encoding Rules must be used
     * @param gt        the existing GeneralizedTime instance to receive that value
     * @return <CODE>gt</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    private static final GeneralizedTime parseGeneralizedTime(String str,
                                                              boolean canonical,
                                                              GeneralizedTime gt)
            throws BadTimeFormatException {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        int millisecond = 0;
        int minuteDiff = 0;
        boolean isUTC = true;

        int n = str.length();

        try {
        /* default values */
            hour = 0;
            minute = 0;
            second = 0;

            // YYYYMMDD sit at fixed offsets and are always required; the time fields after them
            // are optional in basic mode, and each must be exactly two digits once started.
            year = ASN1TimeFormat.readNumber(str, 0, 4, n);
            month = ASN1TimeFormat.readNumber(str, 4, 2, n);
            day = ASN1TimeFormat.readNumber(str, 6, 2, n);

        /* defaults hour, minute and second to 0 until we know better */
            int curPos = 8;
            // Each optional field is read only while the next character is a digit; a missing
            // field keeps its 0 default.
            int token = ASN1TimeFormat.nextToken(str, curPos, n);

            if (token == ASN1TimeFormat.T_NUMBER) {
                hour = ASN1TimeFormat.readNumber(str, curPos, 2, n);
                token = ASN1TimeFormat.nextToken(str, curPos += 2, n);
            } else if (canonical) {
                throw new BadTimeFormatException("position " + curPos + ": hour " +
                        "digits 'HH' must be present in " +
                        "canonical encodings");
            }

            if (token == ASN1TimeFormat.T_NUMBER) {
                minute = ASN1TimeFormat.readNumber(str, curPos, 2, n);
                token = ASN1TimeFormat.nextToken(str, curPos += 2, n);
            } else if (canonical) {
                throw new BadTimeFormatException("position " + curPos + ": minute " +
                        "digits 'MM' must be present in " +
                        "canonical encodings");
            }

            if (token == ASN1TimeFormat.T_NUMBER) {
                second = ASN1TimeFormat.readNumber(str, curPos, 2, n);
                token = ASN1TimeFormat.nextToken(str, curPos += 2, n);
            } else if (canonical) {
                throw new BadTimeFormatException("position " + curPos + ": second " +
                        "digits 'SS' must be present in " +
                        "canonical encodings");
            }

            if (token == ASN1TimeFormat.T_DOT) {
                int i;

                curPos += 1;

                for (i = curPos; ASN1TimeFormat.nextToken(str, i, n) == ASN1TimeFormat.T_NUMBER; i += 1) {
                }

                // CER rejects an empty fraction and a trailing zero digit: "." and ".50" fail,
                // ".5" passes. In basic mode an empty fraction reads as zero.
                if (canonical && ((curPos == i) || (str.charAt(i - 1) == '0'))) {
                    throw new BadTimeFormatException("position " + curPos + ": " +
                            "non significant bits " +
                            "cannot be present in the " +
                            "decimal part of canonical " +
                            "encodings");
                }

                int dp = i - curPos;
                int place = 0;
                int k;
                int limit;

                // curPos is one past the dot and tells which unit the fraction belongs to: 9 after
                // the date alone (a day), 11 after HH (an hour), 13 after MM (a minute), otherwise
                // after SS (a second). k + 1 is the digit count whose unit first falls below one
                // millisecond.
                if (curPos == 9) {
                    k = 7;
                    limit = 24 * 3600 * 1000 - 1; // 23 hours 59 min 59 sec 999 ms
                } else if (curPos == 11) {
                    k = 6;
                    limit = 60 * 60 * 1000 - 1; // 59 min 59 sec 999 ms
                } else if (curPos == 13) {
                    k = 4;
                    limit = 60 * 1000 - 1; // 59 sec 999ms
                } else {
                    k = 3;
                    limit = 1000 - 1; // 999 ms
                }

                // Digits beyond k + 1 were consumed by the scan above but are ignored here, so
                // they neither fail nor round the value; this also keeps place within 8 digits and
                // int range.
                if (dp > (k + 1)) {
                    dp = k + 1;
                }

                place = ASN1TimeFormat.readNumber(str, curPos, dp, n);

                // A short fraction is padded to k digits, so ".5" after the hour becomes 500000
                // millionths of an hour.
                for (int j = 0; j < k - dp; j += 1) {
                    place *= 10;
                }

                // convert the decimal fraction of the last unit into milliseconds, rounding
                switch (curPos) {
                    // Fraction of a day: 7 digits count units of 8.64 ms, computed as place * 8 +
                    // place * 16 / 25; 8 digits count 0.864 ms, split as 4/5 + 8/125 with the
                    // remainder of the 4/5 step carried. The added 12 and 62 round to nearest.
                    // Example: "20240101.5" gives place 5000000 and 43200000 ms, 12 hours.
                    case 9:
                        if (dp > k) {
                            place = (place * 4 / 5) + ((place * 8 + ((place * 4 % 5) * 25) + 62) / 125);
                        } else {
                            place = place * 8 + ((place * 16 + 12) / 25);
                        }
                        break;
                    // Fraction of an hour: 6 digits count units of 3.6 ms, 7 digits 0.36 ms, each
                    // rounded to nearest. Example: "2024010112.5" gives place 500000 and 1800000
                    // ms, 30 minutes.
                    case 11:
                        if (dp > k) {
                            place = (place * 9 + 12) / 25;
                        } else {
                            place = (place * 18 + 2) / 5;
                        }
                        break;
                    // Fraction of a minute: 4 digits count units of 6 ms exactly; 5 digits count
                    // 0.6 ms, rounded. Example: "202401011230.25" gives place 2500 and 15000 ms.
                    case 13:
                        if (dp > k) {
                            place = (place * 3 + 2) / 5;
                        } else {
                            place *= 6;
                        }
                        break;
                    // Fraction of a second: 3 digits are milliseconds; a fourth digit is rounded
                    // in, so ".1235" gives 124 ms.
                    default:
                        if (dp > k) {
                            place = (place + 5) / 10;
                        }
                        break;
                }

            /* make sure there won't be any intermediary overflow */
                place = (place <= limit ? place : limit);
                millisecond = (place % 1000);

                // Only fields below the fraction's unit receive a share; they were absent from the
                // string and still hold 0, so the sums stay within 0-59 and 0-23.
                if (curPos <= 13) {
                    second += ((place /= 1000) % 60);
                }
                if (curPos <= 11) {
                    minute += ((place /= 60) % 60);
                }
                if (curPos <= 9) {
                    hour += ((place /= 60) % 24);
                }

                // Resume after the last fraction digit, including digits dropped from the value.
                token = ASN1TimeFormat.nextToken(str, curPos = i, n);
            }

            if (token == ASN1TimeFormat.T_Z) {
                curPos += 1;
            } else if (canonical) {
                throw new BadTimeFormatException("position " + curPos + ": " +
                        "UTC format with 'Z' is " +
                        "required in canonical " +
                        "encodings");
            } else if (token == ASN1TimeFormat.T_SIGN) {
                // isUTC briefly flags a '-' sign and is cleared afterwards; any explicit offset,
                // even "+0000", yields a local time with differential rather than 'Z'. Example:
                // "-0530" gives -330, "+0100" gives 60.
                isUTC = false;
                if (str.charAt(curPos) == '-') {
                    isUTC = true;
                }

                curPos += 1;
                minuteDiff = ASN1TimeFormat.readNumber(str, curPos, 2, n) * 60 +
                        ASN1TimeFormat.readNumber(str, curPos + 2, 2, n);
                if (isUTC) {
                    minuteDiff = -minuteDiff;
                }
                isUTC = false;
                curPos += 4;
            } else if (token == ASN1TimeFormat.T_EOF) {
                isUTC = false;
            } else {
                throw new BadTimeFormatException("position " + curPos + ": " +
                        "unexpected character '" + str.charAt(curPos) + "'");
            }

            // The whole string must be consumed; anything after the suffix fails here.
            if (curPos != n) {
                throw new BadTimeFormatException("position " + n + ": unexpected " +
                        "extra characters");
            }

            // Fields are stored only after the whole string parsed, so gt is untouched when an
            // exception is thrown. Values are not range-checked: a month of 13 is stored as read.
            gt.setYear(year);
            gt.setMonth(month);
            gt.setDay(day);
            gt.setHour(hour);
            gt.setMinute(minute);
            gt.setSecond(second);
            gt.setMinuteDifferential(minuteDiff);
            gt.setMillisecond(millisecond);
            gt.setIsUTCTime(isUTC);
        } catch (NumberFormatException e) {
            // readNumber reports short input and bad digits as NumberFormatException; only its
            // message is kept.
            throw new BadTimeFormatException(e.getMessage());
        }

        return gt;
    }

    /**
     * Retrieve a String representation of an UTCTime.
     *
     * @param utc value to be converted into String format
     * @return the String representation
     * @throws BadTimeValueException if a value doesn't obey the X.680 specification
     **/
    public static final String formatUTCTime(UTCTime utc)
            throws BadTimeValueException {
        StringBuffer buffer = new StringBuffer();

        int y = utc.getYear();
        // y < 0 is checked separately because a negative multiple of 100 leaves remainder 0 and
        // would pass appendNumber. 2024 prints as "24".
        if (y < 0 || !ASN1TimeFormat.appendNumber(buffer, y % 100, 2)) {
            throw new BadTimeValueException("Year = " + y);
        }

        ASN1TimeFormat.appendMDHMS(buffer, utc);

        int diff = utc.getMinuteDifferential();
        // A zero differential always prints 'Z'; seconds are always printed by appendMDHMS.
        if (diff == 0) {
            buffer.append('Z');
        } else {
            ASN1TimeFormat.appendDifferential(buffer, diff);
        }

        return buffer.toString();
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * UTCTime instance, according to the Basic Encoding Rules.
     *
     * @param str String representation of an ASN.1 Time value
     * @param utc the existing UTCTime instance to receive that value
     * @return <CODE>utc</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    public static final UTCTime parseUTCTime(String str,
                                             UTCTime utc)
            throws BadTimeFormatException {
        return ASN1TimeFormat.parseUTCTime(str, false, utc);
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * UTCTime instance, according to the Canonical Encoding Rules.
     *
     * @param str String representation of an ASN.1 Time value
     * @param utc the existing UTCTime instance to receive that value
     * @return <CODE>utc</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    public static final UTCTime parseCanonicalUTCTime(String str,
                                                      UTCTime utc)
            throws BadTimeFormatException {
        return ASN1TimeFormat.parseUTCTime(str, true, utc);
    }

    /**
     * Assign the value of an ASN.1 Time String representation to an existing
     * UTCTime instance, according to either the Basic or the Canonical
     * Encoding Rules.
     *
     * @param str       String representation of an ASN.1 Time value
     * @param canonical true when the Canonical Encoding Rules must be used
     * @param utc       the existing UTCTime instance to receive that value
     * @return <CODE>utc</CODE>
     * @throws BadTimeFormatException if <CODE>str</CODE> is not syntactically correct
     **/
    private static final UTCTime parseUTCTime(String str,
                                              boolean canonical,
                                              UTCTime utc)
            throws BadTimeFormatException {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        int minuteDiff;

        int n = str.length();

        try {
        /* default values */
            second = 0;
            minuteDiff = 0;

            // YYMMDDhhmm are fixed and always required; only SS is optional, and only in basic
            // mode. The two-digit year is stored as read, with no century applied.
            year = ASN1TimeFormat.readNumber(str, 0, 2, n);
            month = ASN1TimeFormat.readNumber(str, 2, 2, n);
            day = ASN1TimeFormat.readNumber(str, 4, 2, n);
            hour = ASN1TimeFormat.readNumber(str, 6, 2, n);
            minute = ASN1TimeFormat.readNumber(str, 8, 2, n);

            int curPos = 10;
            int token = ASN1TimeFormat.nextToken(str, curPos, n);

            if (token == ASN1TimeFormat.T_NUMBER) {
                second = ASN1TimeFormat.readNumber(str, curPos, 2, n);
                token = ASN1TimeFormat.nextToken(str, curPos += 2, n);
            } else if (canonical) {
                throw new BadTimeFormatException("position " + 10 + ": second " +
                        "digits 'SS' must be present in " +
                        "canonical encodings");
            }

            if (token == ASN1TimeFormat.T_Z) {
                curPos += 1;
            } else if (canonical) {
                throw new BadTimeFormatException("position " + curPos + ": " +
                        "UTC format with 'Z' is " +
                        "required in canonical " +
                        "encodings");
            } else if (token == ASN1TimeFormat.T_SIGN) {
                boolean negative = false;
                if (str.charAt(curPos) == '-') {
                    negative = true;
                }
                curPos += 1;
                minuteDiff = ASN1TimeFormat.readNumber(str, curPos, 2, n) * 60 +
                        ASN1TimeFormat.readNumber(str, curPos + 2, 2, n);
                if (negative) {
                    minuteDiff = -minuteDiff;
                }
                curPos += 4;
            } else if (token == ASN1TimeFormat.T_EOF) {
                throw new BadTimeFormatException("position " + curPos + ": " +
                        "unexpected end of string");
            } else {
                throw new BadTimeFormatException("position " + curPos + ": " +
                        "unexpected character '" + str.charAt(curPos) + "'");
            }

            if (curPos != n) {
                throw new BadTimeFormatException("position " + n + ": unexpected " +
                        "extra characters");
            }

            utc.setYear(year);
            utc.setMonth(month);
            utc.setDay(day);
            utc.setHour(hour);
            utc.setMinute(minute);
            utc.setSecond(second);
            // "+0000" and "Z" both store differential 0, so the two are not told apart.
            utc.setMinuteDifferential(minuteDiff);
        } catch (NumberFormatException e) {
            throw new BadTimeFormatException(e.getMessage());
        }
        return utc;
    }
}
