/*
 * Parses ISO 8601 text into an ISO8601TimeInterface holder and formats such holders back to text,
 * always addressing fields by number through set and get, with UNDEFINED marking an absent field.
 * Fixed layouts for date, time of day and date time are read with readNumber and checkSeparator.
 * Durations and free-form time instants run character-driven state machines fed by
 * nextDurationToken and nextTimeToken. parseGenericISO8601Value strips a recurrence prefix and
 * splits an interval at the solidus before calling those parsers. The formatters read the same
 * field numbers back, and the canonical string methods rewrite the text itself.
 */
package com.obvivia.util;

import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.GenericISO8601ValueInterface;
import com.obvivia.asn1.ISO8601Duration;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.asn1.ISO8601TimeInterface;
import com.obvivia.metadata.TypeInfo;

/**
 *
 * This class implements ISO8601 time parsing and formatting routines.
 *
 */


public class ISO8601TimeFormat
{
    /**
     * Token codes returned by nextDurationToken and nextTimeToken and switched on by the two
     * state-machine parsers.
     */
    final static int T_NUMBER = 0;
    final static int T_HYPHEN = 1;

    /**
     * T_YMWDHS has the same value as T_HYPHEN. Each parser's switch still tells them apart,
     * because nextDurationToken never returns T_HYPHEN and nextTimeToken never returns T_YMWDHS.
     */
    final static int T_YMWDHS = 1;
    final static int T_T = 2;
    final static int T_DOT = 3;
    final static int T_EOF = 4;
    final static int T_UNKNOWN = 5;

    final static int T_COLON = 9;
    final static int T_CENTURY = 6;
    final static int T_WEEK = 7;
    final static int T_PLUS = 8;
    final static int T_Z = 10;

    /**
     * Parser states: S_INIT expects a fresh number or designator, S_INTEGER is inside the digits
     * of a number, and S_FRACTION is inside the digits after a dot or comma.
     */
    final static int S_INIT = 0;
    final static int S_INTEGER = 1;
    final static int S_FRACTION = 2;

    /**
     * Marker for a field that was not given. The parsers store it for absent fields, and the
     * formatters skip it or stop at it.
     */
    final static int UNDEFINED = Integer.MIN_VALUE;
    /**
     * Message labels indexed by the same field numbers used with set and get for 1 to 9, year
     * through second. Entry 10 is the label checkDigits uses for the time difference, whose value
     * is stored in field 12.
     */
    static private String[] fieldNames = { "", "year", "month", "week", "day of month", "day of year",
            "day of week", "hour", "minute", "second", "time difference" };

    /**
     * This method reads integer numbers from the given string.
     * 
     * @param value
     *            The string with fixed-digits integer
     * @param index
     *            Index of the first digit
     * @param digitCount
     *            Expected number of digits
     * @param end
     *            the end of value to parse
     * 
     * @return - integer number read
     * @exception NumberFormatException
     *                - exception that describes error
     */
    static final int readNumber(String value, int index, int digitCount, int end) throws NumberFormatException
    {
        // The bound is checked up front, so charAt never runs past end; the message reports end,
        // not index. Example: "2023-05" with index 5 and digitCount 2 passes with end 7, while end
        // 6 fails.
        if (index + digitCount > end)
            throw new NumberFormatException("position " + end + ": need more digits");

        int result = 0;
        int nIdx;
        char c;
        for (int i = 0; i < digitCount; i++) {
            nIdx = index + i;
            c = value.charAt(nIdx);
            // Character.digit accepts any Unicode decimal digit, not only ASCII 0 to 9, and gives
            // -1 for anything else.
            int n = Character.digit(c, 10);
            if (n == -1) {
                throw new NumberFormatException("position " + nIdx + ": unexpected character '" + c + "'");
            }
            // Digits accumulate most significant first: "0512" gives 0, 5, 51, 512. Leading zeros
            // are therefore allowed, and the fixed width is enforced by digitCount alone.
            result = result * 10 + n;
        }
        return result;
    }

    /**
     * This method checks the given character in the string.
     * 
     * @exception BadTimeFormatException -
     *                exception that describes error
     */
    static final void checkSeparator(String value, int index, char sep, int end) throws BadTimeFormatException
    {
        // index + 1 > end means the separator position itself lies at or past end. A value that
        // stops right before a separator therefore fails here rather than in charAt.
        if (index + 1 > end)
            throw new BadTimeFormatException("position " + end + ": unexpected end of value");

        char c = value.charAt(index);
        if (c != sep) {
            throw new BadTimeFormatException("position " + index + ": expected '" + sep + "' found '" + c + "'");
        }
    }

    /**
     * This method parses ISO8601 dates
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            object that holds the parsed value
     * @return ISO8601TimeInterface object
     * @exception BadTimeFormatException -
     *                exception that describes error
     */
    public final static ISO8601TimeInterface parseISO8601Date(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
        return parseISO8601Date(value, isoti, false);
    }

    /**
     * Reads exactly YYYY-MM-DD, or YYYYMMDD when canonicalSubset is true. Only digits, separators
     * and total length are checked, so a value such as month 13 is passed to set as read.
     */
    public final static ISO8601TimeInterface 
    		parseISO8601Date(String value, ISO8601TimeInterface isoti, boolean canonicalSubset)
            throws BadTimeFormatException
    {
        ISO8601TimeInterface result = isoti;
        try {
            int end = value.length();
            int offset = 0;
            // The year is fixed at four digits, so a signed or five-digit year fails in readNumber
            // or at the following separator.
            int year = readNumber(value, offset, 4, end);
            offset += 4;
            // In the canonical subset there is no separator, so offset advances only past digits;
            // otherwise offset++ inside the call steps over the checked hyphen.
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, '-', end);
            }
                
            int month = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, '-', end);
            }
            int day = readNumber(value, offset, 2, end);
            offset += 2;
            // Anything after the day, such as a time part, is rejected; "2023-05-01" ends exactly
            // at offset 10.
            if (offset != end) {
                throw new BadTimeFormatException("position " + offset + ": unexpected extra characters");
            }

            // Fields are written only after the whole string has passed, so a failing value leaves
            // isoti untouched by this call. Numbers 1, 2 and 4 are year, month and day of month.
            result.set(1, year);
            result.set(2, month);
            result.set(4, day);
        }
        catch (NumberFormatException e) {
            // readNumber reports digit problems as NumberFormatException; they are rewrapped so
            // callers deal with one exception type.
            throw new BadTimeFormatException(e.getMessage());
        }

        return result;
    }

    /**
     * This method parses ISO8601 Time Of Day
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            object that holds the parsed value
     * @return ISO8601TimeInterface object
     * @exception BadTimeFormatException -
     *                exception that describes error
     */
    public final static ISO8601TimeInterface parseISO8601TimeOfDay(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
        return parseISO8601TimeOfDay(value, isoti, false);
    }

    /**
     * Same fixed-layout scheme as parseISO8601Date, for HH:MM:SS or HHMMSS in the canonical
     * subset, writing hour, minute and second to fields 7, 8 and 9. No fraction or zone is
     * accepted, because any extra character fails the end check.
     */
    public final static ISO8601TimeInterface 
    		parseISO8601TimeOfDay(String value, ISO8601TimeInterface isoti, boolean canonicalSubset)
            throws BadTimeFormatException
    {
        ISO8601TimeInterface result = isoti;
        try {
            int end = value.length();
            int offset = 0;
            int hour = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, ':', end);
            }
            int minute = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, ':', end);
            }

            int second = readNumber(value, offset, 2, end);
            offset += 2;
            if (offset != end) {
                throw new BadTimeFormatException("position " + offset + ": unexpected extra characters");
            }

            result.set(7, hour);
            result.set(8, minute);
            result.set(9, second);
        }
        catch (NumberFormatException e) {
            throw new BadTimeFormatException(e.getMessage());
        }

        return result;
    }

    /**
     * This method parses ISO8601 date time
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            object that holds the parsed value
     * @return ISO8601TimeInterface object
     * @exception BadTimeFormatException -
     *                exception that describes error
     */
    public final static ISO8601TimeInterface parseISO8601DateTime(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
    	return parseISO8601DateTime(value, isoti, false);
    }

    /**
     * Combines the date and time layouts: YYYY-MM-DDTHH:MM:SS, or 14 bare digits in the canonical
     * subset, where even the T is dropped. Example: "20230501103000" in canonical mode gives year
     * 2023, month 5, day 1, hour 10, minute 30, second 0.
     */
    public final static ISO8601TimeInterface 
    		parseISO8601DateTime(String value, ISO8601TimeInterface isoti, boolean canonicalSubset)
            throws BadTimeFormatException
    {
        ISO8601TimeInterface result = isoti;
        try {
            int end = value.length();
            int offset = 0;
            int year = readNumber(value, offset, 4, end);
            offset += 4;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, '-', end);
            }
            int month = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, '-', end);
            }
            int day = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, 'T', end);
            }
            int hour = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, ':', end);
            }
            int minute = readNumber(value, offset, 2, end);
            offset += 2;
            if (!canonicalSubset)
            {
                checkSeparator(value, offset++, ':', end);
            }
            int second = readNumber(value, offset, 2, end);
            offset += 2;
            if (offset != end) {
                throw new BadTimeFormatException("position " + offset + ": unexpected extra characters");
            }

            // All six fields are set together after validation, so a partial result never reaches
            // isoti.
            result.set(1, year);
            result.set(2, month);
            result.set(4, day);
            result.set(7, hour);
            result.set(8, minute);
            result.set(9, second);
        }
        catch (NumberFormatException e) {
            throw new BadTimeFormatException(e.getMessage());
        }

        return result;
    }

    /**
     * This method processes next token in the string.
     * 
     * @param value
     *            The string to read
     * @param index
     *            The index of the token delimiter
     * @param end -
     *            end of the value
     * 
     * @return - new state
     */
    static final int nextDurationToken(String value, int index, int end)
    {
        int newCond;
        // Positions at or past end read as T_EOF, which lets callers probe offset + 1 without a
        // bounds check. Only upper-case designators are recognized. W gets the same token as Y, M,
        // D, H and S, and the parser tells them apart by the character itself.
        if (index < end) {
            char c = value.charAt(index);
            if (c >= '0' && c <= '9')
                newCond = T_NUMBER;
            else if (c == '.' || c == ',')
                newCond = T_DOT;
            else if (c == 'Y' || c == 'M' || c == 'D' || c == 'H' || c == 'S')
                newCond = T_YMWDHS;
            else if (c == 'W')
                newCond = T_YMWDHS;
            else if (c == 'T')
                newCond = T_T;
            else
                newCond = T_UNKNOWN;
        }
        else
            newCond = T_EOF;
        return newCond;
    }

    /**
     * This method parses ISO8601 duration value.
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            ISO8601 object to hold decoded value
     * 
     * @return ISO8601TimeInterface containing parsed data
     * 
     * @exception BadTimeFormatException -
     *                error occurred
     * 
     */
    public final static ISO8601TimeInterface parseISO8601Duration(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
        return parseISO8601Duration(value, isoti, false);
    }

    /**
     * Parses the whole string; the leading P is required unless canonicalSubset is true.
     */
    public final static ISO8601TimeInterface 
    		parseISO8601Duration(String value, ISO8601TimeInterface isoti, boolean canonicalSubset)
            throws BadTimeFormatException
    {
        return parseISO8601Duration(value, isoti, canonicalSubset, 0, value.length());
    }

    /**
     * Parses the duration in value[offset, end), so interval parsing can hand over one side of a
     * solidus without copying. Numbers accumulate until a designator assigns them to a field. Each
     * designator fills the earlier missing components with 0, which enforces the Y M D order
     * before T and the H M S order after it. W or S must be the last character.
     */
    public final static ISO8601TimeInterface parseISO8601Duration(String value, ISO8601TimeInterface isoti, 
    		boolean canonicalSubset, int offset, int end)
            throws BadTimeFormatException
    {
        int state = S_INIT;
        int newCond;
        // integerPart holds the number being read. fractionPart and fractionDigits hold the single
        // fraction allowed, which may appear on the last component only.
        int integerPart = UNDEFINED;
        int fractionDigits = UNDEFINED;
        int fractionPart = UNDEFINED;

        // All fields start UNDEFINED. On return, components before the last one given hold their
        // value or 0, and those after it stay UNDEFINED; formatISO8601Duration walks exactly this
        // shape.
        int seconds = UNDEFINED;
        int minutes = UNDEFINED;
        int hours = UNDEFINED;
        int years = UNDEFINED;
        int months = UNDEFINED;
        int weeks = UNDEFINED;
        int days = UNDEFINED;
        boolean afterT = false;
        // firstUnit stays true until the first digit of the current number has been read, so the
        // leading-zero test skips that first digit.
        boolean firstUnit = true;
        boolean done = false;
        String err = null;
        
        // In the canonical subset there is no P, and parsing starts at offset directly.
        if ((!canonicalSubset) && value.charAt(offset) != 'P')
            throw new BadTimeFormatException("position " + offset + ": durations should start with P character");
        else if (!canonicalSubset) 
            offset ++;
        
        // A bare P leaves nothing to read. The recorded error is thrown at the end of the first
        // loop pass, after the T_EOF case has run.
        if (offset == end) {
            err = "unexpected end of value";
        }

        // Each pass classifies the character at offset, updates the state, then throws at the
        // first recorded error, so err is null at the top of every pass.
        while (!done) {
            newCond = nextDurationToken(value, offset, end);
            switch (newCond) {
            case T_NUMBER:
                switch (state) {
                // Falls through into S_INTEGER, so the first digit is added to the freshly zeroed
                // integerPart.
                case S_INIT:
                    state = S_INTEGER;
                    firstUnit = true;
                    integerPart = 0;
                case S_INTEGER: // break is not required here
                    integerPart = integerPart * 10 + value.charAt(offset) - '0';
                    // A second or later digit that leaves the value still 0 means the number began
                    // with 0 and continued, as in P00D, which fails at the second 0. A lone 0, as
                    // in P0D, is accepted.
                    if ((!firstUnit) && (integerPart == 0)) {
                        err = "the integral part of a designation shall not contain leading zeros";
                    }
                    firstUnit = false;
                    break;

                case S_FRACTION:
                    // Fraction digits are kept as one integer plus a digit count, so 050 gives
                    // fractionPart 50 and fractionDigits 3.
                    fractionPart = fractionPart * 10 + value.charAt(offset) - '0';
                    fractionDigits++;
                    break;
                default:
                    err = "malformed duration value";
                }
                break;

            case T_YMWDHS:
                // A designator is valid only right after digits. In S_INIT, for example straight
                // after P or after another designator, it is malformed.
                if (state == S_INTEGER || state == S_FRACTION) {
                    // check what this number designates
                    if (!afterT) {
                        // Before T only Y, M, W and D are accepted; H or S there reaches the
                        // default error.
                        switch (value.charAt(offset)) {
                        case 'Y':
                            if (years != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                years = integerPart;
                            }

                            break;
                        case 'M':
                            if (months != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                // Setting years to 0 when missing makes any later Y a duplicate,
                                // so P1M1Y fails at Y.
                                months = integerPart;
                                if (years == UNDEFINED) {
                                    years = 0;
                                }
                            }
                            break;
                        case 'W':
                            // Any earlier Y, M or D has set years, so W must stand alone. done
                            // then forces W to be the last character, as in P2W.
                            if (years != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                done = true;
                                weeks = integerPart;
                            }
                            break;
                        case 'D':
                            if (days != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                // Filling months and years with 0 makes a later Y or M a
                                // duplicate, which enforces the Y M D order: P1D1M fails at M.
                                if (months == UNDEFINED) {
                                    months = 0;
                                }
                                days = integerPart;
                                if (years == UNDEFINED) {
                                    years = 0;
                                }
                            }
                            break;
                        default:
                            err = "unexpected duration field";
                        }
                        
                    }
                    else {
                        // After T only H, M and S are accepted. The same zero-filling keeps the H
                        // M S order, and S sets done because nothing may follow seconds.
                        switch (value.charAt(offset)) {
                        case 'H':
                            if (hours != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                hours = integerPart;
                            }
                            break;
                        case 'M':
                            if (minutes != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                minutes = integerPart;
                                if (hours == UNDEFINED) {
                                    hours = 0;
                                }
                            }
                            break;
                        case 'S':
                            if (seconds != UNDEFINED) {
                                err = "unexpected duration field";
                            }
                            else {
                                done = true;
                                if (minutes == UNDEFINED) {
                                    minutes = 0;
                                }
                                if (hours == UNDEFINED) {
                                    hours = 0;
                                }
                                seconds = integerPart;
                            }
                            break;
                        default:
                            err = "unexpected duration field";
                        }
                    }

                    // A fraction is allowed only on the last component. A designator after a
                    // fraction sets done, and the extra-character check then rejects anything that
                    // follows. So P1.5DT2H fails, PT1.5S passes, and P1.D fails for having no
                    // fraction digits.
                    if (state == S_FRACTION) {
                        if (fractionDigits == 0) {
                            err = "no digits in fractional part";
                        }
                        else {
                            done = true;
                        }
                    }
                    // The number has been consumed, so the next digit starts a new one.
                    state = S_INIT;
                }
                else {
                    // T_YMWDHS
                    err = "malformed duration value";
                }
                break;
            case T_DOT:
                // Only a number already under way can take a fraction, so .5S or a second dot is
                // rejected.
                if (state == S_INTEGER) {
                    // change to state fraction
                    state = S_FRACTION;
                    // int integerPart complete, start fractional
                    fractionPart = 0;
                    fractionDigits = 0;
                }
                else {
                    err = "unexpected dot or comma found";
                }
                break;
            case T_T:
                // T is accepted once, between components, and switches the designator set to H, M
                // and S.
                if (state == S_INIT && !afterT) {
                    int next = nextDurationToken(value, offset + 1, end);
                    // A T at the end of the value records an error, which is thrown at the end of
                    // this pass.
                    if (next == T_EOF) {
                        // "T" alone
                        err = "expected digits";
                    }
                    // Date components not yet given are set to 0, so the formatter finds a
                    // complete date chain before the time part. For example, PT30M leaves years,
                    // months and days at 0.
                    if (years == UNDEFINED) {
                        years = 0;
                        months = 0;
                        days = 0;
                    }
                    else if (months == UNDEFINED) {
                        months = 0;
                        days = 0;
                    }
                    else if (days == UNDEFINED) {
                        days = 0;
                    }
                    afterT = true;
                }
                else {
                    err = "unexpected T separator";
                }
                break;
            case T_EOF:
                // Digits without a designator, as in P12, end in S_INTEGER or S_FRACTION and fail
                // here.
                if (state != S_INIT) {
                    err = "unexpected end of value";
                }
                else {
                    done = true;
                }
                break;
            case T_UNKNOWN:
                err = "invalid character in duration value";
                break;
            default:
            // should never happen
            }

            // Once done, offset steps past the designator, and any character left before end is an
            // error. After T_EOF this probes beyond end, which nextDurationToken again reports as
            // T_EOF.
            if (err == null && done) {
                offset++;
                if (nextDurationToken(value, offset, end) != T_EOF) {
                    err = "extra characters at the end of duration value: " + value.charAt(offset);
                }
            }

            if (err != null) {
                // The reported position is that of the offending character, or one past it when
                // the error came from the extra-character check.
                throw new BadTimeFormatException("position " + offset + ": " + err);
            }

            offset++;
        }
        
        // Field 3 holds weeks, and fields 11 and 10 hold the fraction value and its digit count.
        // The same fraction pair is used whichever component carried the fraction.
        isoti.set(1, years);
        isoti.set(2, months);
        isoti.set(4, days);
        isoti.set(3, weeks);
        isoti.set(7, hours);
        isoti.set(8, minutes);
        isoti.set(9, seconds);
        isoti.set(11, fractionPart);
        isoti.set(10, fractionDigits);
        return isoti;
    }

    /**
     * This method parses ISO8601 value. ISO8601 value can be either duration or absolute time value.
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            holder for parsed value
     * @return ISO8601TimeInterface object
     * @exception BadTimeFormatException -
     *                exception that describes error
     */
    public final static ISO8601TimeInterface parseISO8601Time(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
        // A leading P selects the duration parser and anything else the time instant parser. Both
        // read the whole string in the non-canonical form, and the duration flag is set only after
        // parsing has succeeded.
        if (value.charAt(0) == 'P') {
            // duration
            parseISO8601Duration(value, isoti);
            isoti.setDuration(true);
        }
        else {
            // time instant
            parseISO8601TimeInstant(value, isoti);
            isoti.setDuration(false);
        }

        return isoti;
    }

    /**
     * This method processes next token in the string.
     * 
     * @param value
     *            The string to read
     * @param index
     *            The index of the token delimiter
     * 
     * @return - new state
     */
    static final int nextTimeToken(String value, int index, int end)
    {
        int newCond;
        // Works like nextDurationToken, but recognizes the time-instant punctuation: hyphen,
        // colon, plus, dot or comma, and the upper-case W, T, Z and C. Positions at or past end
        // give T_EOF.
        if (index < end) {
            char c = value.charAt(index);
            if (c >= '0' && c <= '9')
                newCond = T_NUMBER;
            else if (c == '-')
                newCond = T_HYPHEN;
            else if (c == ':')
                newCond = T_COLON;
            else if (c == '.' || c == ',')
                newCond = T_DOT;
            else if (c == 'W')
                newCond = T_WEEK;
            else if (c == 'T')
                newCond = T_T;
            else if (c == '+')
                newCond = T_PLUS;
            else if (c == 'Z')
                newCond = T_Z;
            else if (c == 'C')
                newCond = T_CENTURY;
            else
                newCond = T_UNKNOWN;
        }
        else
            newCond = T_EOF;
        return newCond;
    }

    /**
     * This method parses ISO8601 time instant value.
     * 
     * @param value -
     *            String to parse
     * @param isoti -
     *            ISO8601 object to hold decoded value
     * 
     * @return ISO8601TimeInterface containing parsed data
     * 
     * @exception BadTimeFormatException -
     *                error occurred
     * 
     * @see ISO8601TimeFormat
     */

    public final static ISO8601TimeInterface parseISO8601TimeInstant(String value, ISO8601TimeInterface isoti)
            throws BadTimeFormatException
    {
    	return parseISO8601TimeInstant(value, isoti, 0, value.length());
    	
    }

    /**
     * Parses a time instant in value[offset, end): calendar, week or ordinal dates, a century,
     * reduced precision, a time of day with a fraction on its last component, and a Z or signed
     * time difference. After an optional sign, a lookahead decides whether the text starts with
     * the date or the time part. A token loop then fills local variables, and all fields 1 to 15
     * of isoti are written at the end.
     */
    public final static ISO8601TimeInterface parseISO8601TimeInstant(String value, ISO8601TimeInterface isoti,  
    		int offset, int end)
            throws BadTimeFormatException
    {
        int state = S_INIT;
        int newCond;
        int integerPart = UNDEFINED;
        int weekPart = UNDEFINED;
        int yearPart = UNDEFINED;
        int monthPart = UNDEFINED;
        int dayPart = UNDEFINED;
        int dayOfWeekPart = UNDEFINED;
        int dayOfYearPart = UNDEFINED;
        int fractionDigits = UNDEFINED;
        int fractionPart = UNDEFINED;

        int seconds = UNDEFINED;
        int minutes = UNDEFINED;
        int hours = UNDEFINED;
        boolean zSet = false;
        // tdm is the time difference in minutes. tdmNegative records a difference started by a
        // hyphen and is applied only when the fields are stored.
        int tdm = UNDEFINED;
        boolean tdmNegative = false;
        // tpart counts the time components finished in the current group (0 hours, 1 minutes, 2
        // seconds) and restarts at 0 for the hours of a time difference.
        int tpart = 0;
        // cdigits is the digit count of the century or year. It is stored in field 15 so the
        // formatter can keep widths other than 2 or 4.
        int cdigits = UNDEFINED;
        int centuryPart = UNDEFINED;
        // part counts the digits of the number being read; checkDigits compares it with the width
        // each field needs.
        int part = 0;
        // number of date components already read
        int datePart = 0;
        boolean afterT = false;
        boolean done = false;
        // time difference is being read
        boolean tdSeen = false;
        // weekSeen makes the number after the first hyphen a week and the number after the second
        // hyphen a day of week.
        boolean weekSeen = false;
        String err = null;
        boolean negative = false;
        
        // A leading minus negates the year or century when the fields are stored; a leading plus
        // is accepted and ignored.
        if (value.charAt(offset) == '-')
        {        
            offset ++;
            negative = true;
        }
        else if (value.charAt(offset) == '+')
        {
            offset ++;
        }
        
        // decide whether the value starts with the time part
        int pos = value.indexOf('T', offset);
        // When a T appears at or before end, the value begins with a date, and T switches to the
        // time part later. Otherwise the value starts with a time if it has a colon, dot, comma or
        // plus after its first character. The same holds for a hyphen exactly two characters in,
        // as in 12-05, or exactly two characters in all, as in 12. Anything else, such as 1985 or
        // 1985-04, starts as a date.
        if (pos != -1 && pos <= end)
        {
            // the T separator switches to the time part later
            afterT = false;
        }
        else 
        {
            pos = value.indexOf(':', offset);
            if (pos > offset && pos < end)
            {
                afterT = true;
            }
            else 
            {
                pos = value.indexOf('.', offset);
                if (pos > offset && pos < end)
                {
                    afterT = true;
                }
                else 
                {
                    pos = value.indexOf(',', offset);
                    if (pos > offset && pos < end)
                    {
                        afterT = true;
                    }
                    else {
                        pos = value.indexOf('+', offset);
                        if (pos > offset && pos < end)
                        {
                            afterT = true;
                        }
                        else {
                            pos = value.indexOf('-', offset);
                            if (pos - offset == 2)
                            {
                                afterT = true;
                            }
                            else if ((end - offset) == 2)
                            {
                                afterT = true;
                            }
                        }
                    }
                }
                
            }
        }
        
        // A minus sign belongs only to a year or century, so it is rejected for a value that
        // starts with a time. The error is thrown at the end of the first loop pass.
        if (negative && afterT)
        {
            err = "expected digits for hours component but found '-'";
        }
        
        // Each pass handles one character. Errors collect in err and are thrown with a position at
        // the end of the pass, while checkDigits throws at once without a position.
        while (!done) {
            newCond = nextTimeToken(value, offset, end);
            switch (newCond) {
            case T_NUMBER:
                switch (state) {
                // Falls through into S_INTEGER, so the first digit is counted and added.
                case S_INIT:
                    state = S_INTEGER;
                    integerPart = 0;
                    part = 0;
                case S_INTEGER: 
                    part ++;
                    integerPart = integerPart * 10 + value.charAt(offset) - '0';
                    break;
                case S_FRACTION:
                    fractionDigits ++;
                    fractionPart = fractionPart * 10 + value.charAt(offset) - '0';
                    break;
                default:
                    err = "malformed time value";
                }
                break;

            // A hyphen closes the current number. In the date part it ends a year, then a month or
            // week. In the time part it ends the current time component and starts a negative time
            // difference.
            case T_HYPHEN:
                if (state == S_INTEGER)
                {
                    // fixate integer part
                    if (!afterT)
                    {
                        // The year takes any number of digits, recorded in cdigits. For 2023-05,
                        // 2023 is stored with 4 digits, and month 05 is stored when the value
                        // ends.
                        if (datePart == 0)
                        {
                            yearPart = integerPart;
                            cdigits = part;
                        }
                        else if (datePart == 1)
                        {
                            if (weekSeen)
                            {
                                // The field number given to checkDigits only selects the message
                                // label; here 3 is week and 2 is month, and both need two digits.
                                weekPart = checkDigits(part, 2, 3, integerPart);
                            }
                            else
                            {
                                monthPart = checkDigits(part, 2, 2, integerPart);
                            }
                        }
                        else
                        {
                            // A third date hyphen, as in 2023-05-01-, is rejected.
                            err = "unexpected hyphen character";
                        }
                        datePart ++;
                    }
                    else
                    {
                        if (tdSeen)
                        {
                            err = "unexpected hyphen character";
                        }
                        else 
                        {
                            // tpart decides whether the finished component goes to hours, minutes
                            // or seconds, and is then reset so the difference's own hours start at
                            // 0. Example 12-05: hours become 12, tdm becomes 300 at the end, and
                            // -300 is stored.
                            switch (tpart)
                            {
                                case 0:
                                    hours = checkDigits(part, 2, 7, integerPart);
                                    break;
                                case 1:
                                    minutes = checkDigits(part, 2, 8, integerPart);
                                    break;
                                case 2:
                                    seconds = checkDigits(part, 2, 9, integerPart);
                                    break;
                            }
                            
                            tpart = 0;
                            tdSeen = true;
                            tdmNegative = true;
                        }
                    }
                }
                else if (state == S_FRACTION)
                {
                    // After a fraction, the component was already stored at the dot and tpart
                    // reset there, so only the negative difference starts.
                    tdSeen = true;
                    tdmNegative = true;
                }
                else
                {
                    // A hyphen with no number before it, such as after W or after another hyphen,
                    // is rejected.
                    err = "unexpected hyphen character";
                }
                // Every hyphen consumes the pending number, even on error.
                state = S_INIT;
                break;
            case T_COLON:
                {
                    // errorString starts as the colon error. The accepted paths replace it with
                    // err, which is then copied back, so any other state keeps the colon error.
                    String errorString = "unexpected colon character";
                    if (state == S_INTEGER && afterT)
                    {
                        if (!tdSeen)
                        {
                            // A colon may follow hours or minutes; a colon after seconds (tpart 2)
                            // is rejected.
                            if (tpart == 0)
                            {
                                hours = checkDigits(part, 2, 7, integerPart);
                            }
                            else if (tpart == 1)
                            {
                                minutes = checkDigits(part, 2, 8, integerPart);
                            }
                            else
                            {
                                err = "unexpected colon character";
                            }
                        }
                        else
                        {
                            // Within a time difference only the hours may be followed by a colon.
                            // For +05:30, tdm becomes 300 here and 30 is added at the end.
                            if (tpart == 0)
                            {
                                tdm = integerPart * 60;
                            }
                            else
                            {
                                err = "unexpected colon character";
                            }
                        }
                        
                        tpart ++;
                        errorString = err;
                    }
                    else if (state == S_INTEGER && !afterT && datePart == 0)
                    {
                        // A colon right after the first number of the date part takes that number
                        // as two-digit hours and switches to the time part.
                        hours = checkDigits(part, 2, 7, integerPart);
                        tpart ++;
                        errorString = err;
                        afterT = true;
                    }
                    state = S_INIT;
                    err = errorString;
                }
                break;
                
            case T_CENTURY:
                // C after the first number of the date part makes that number a century of any
                // digit count, as in 19C. The value may end right after it, as the T_EOF case
                // allows.
                if (state == S_INTEGER && !afterT && datePart == 0)
                {
                    centuryPart = integerPart;
                    cdigits = part;
                    state = S_INIT;
                }
                else
                {
                    err = "unexpected century designator";
                }
                break;
                
            case T_WEEK:
                // W is accepted once, and only right after the year's hyphen, as in 2023-W05-3.
                if (state == S_INIT && !afterT && datePart == 1 && !weekSeen)
                {
                    state = S_INIT;
                    weekSeen = true;
                }
                else
                {
                    err = "unexpected week designator";
                }
                break;
            case T_T:
                {
                    // err is null here. It is saved so the accepted paths can restore it over the
                    // default T error.
                    String savedErr = err;
                    err = "unexpected T character";
                    if (state == S_INIT)
                    {
                        // A T straight after a designator is accepted only after a century, as in
                        // 20CT10. Any other S_INIT use, such as after a hyphen, keeps the error.
                        if (centuryPart != UNDEFINED)
                        {
                            err = savedErr;
                            afterT = true;
                        }
                    }
                    else if (state == S_INTEGER && !afterT)
                    {
                        // The number before T ends the date. After one hyphen without W it is a
                        // three-digit day of year (2023-123T10). After two hyphens it is a
                        // one-digit day of week with W, or a two-digit day otherwise. A year alone
                        // before T keeps the error.
                        if (datePart == 1 && !weekSeen)
                        {
                            dayOfYearPart = checkDigits(part, 3, 5, integerPart);
                            err = savedErr;
                        }
                        else if (datePart == 2)
                        {
                            if (weekSeen)
                            {
                                dayOfWeekPart = checkDigits(part, 1, 6, integerPart);
                            }
                            else 
                            {
                                dayPart = checkDigits(part, 2, 4, integerPart);
                            }
                            err = savedErr;
                        }
                        afterT = true;
                    }
                    
                    // A T that ends the value has no time after it, and fails.
                    if (nextTimeToken(value, offset + 1, end) == T_EOF) {
                        err =  "expected digits";
                    }
                    
                    state = S_INIT;
                }
                break;

            case T_Z:
                // Z always ends the value, since done is set below. Before any time part it is
                // accepted only after a lone first number, which becomes a two-digit hour, as in
                // 12Z.
                if (!afterT)
                {
                    if (state == S_INTEGER && datePart == 0)
                    {
                        hours = checkDigits(part, 2, 7, integerPart);
                        zSet = true;
                    }
                    else
                    {
                        err = "unexpected Z character";
                    }
                }
                else
                {
                    // In the time part, Z stores the pending component, or follows a fraction
                    // whose component was stored at the dot. After a time difference it is
                    // rejected.
                    if (state == S_INTEGER && !tdSeen)
                    {
                        switch (tpart)
                        {
                            case 0:
                                hours = checkDigits(part, 2, 7, integerPart);
                                break;
                            case 1:
                                minutes = checkDigits(part, 2, 8, integerPart);
                                break;
                            case 2:
                                seconds = checkDigits(part, 2, 9, integerPart);
                                break;
                        }
                        
                        zSet = true;
                    }
                    else if (state == S_FRACTION)
                    {
                        zSet = true;
                    }
                    else {
                        err = "unexpected Z character";
                    }
                }
                done = true;
                break;
            case T_PLUS:
                // A plus ends the current time component and starts a positive time difference;
                // only one difference is allowed.
                if (afterT && !tdSeen) {
                    if (state == S_INTEGER)
                    {
                        switch (tpart)
                        {
                            case 0:
                                hours = checkDigits(part, 2, 7, integerPart);
                                break;
                            case 1:
                                minutes = checkDigits(part, 2, 8, integerPart);
                                break;
                            case 2:
                                seconds = checkDigits(part, 2, 9, integerPart);
                                break;
                        }
                        
                        tpart = 0;
                        tdSeen = true;
                    }
                    else if (state == S_FRACTION)
                    {
                        tpart = 0;
                        tdSeen = true;
                    }
                    else if (state == S_INTEGER && datePart == 0)
                    {
                        hours = checkDigits(part, 2, 7, integerPart);
                    }
                    else
                    {
                        err = "unexpected plus sign";
                    }
                }
                else if (state == S_INTEGER && !afterT && datePart == 0)
                {
                    // In the date part, a plus right after a lone first number takes that number
                    // as two-digit hours.
                    hours = checkDigits(part, 2, 7, integerPart);
                }
                else
                {
                    err = "unexpected plus sign";
                }
                state = S_INIT;
                break;
                
            case T_DOT:
            	// A dot or comma is valid only on a time component before the difference. The
            	// component is stored now, and tpart is reset because only a difference may follow
            	// the fraction. Example 10:30,5 stores minutes 30 with fraction 5 of 1 digit.
            	if (state == S_INTEGER && afterT && !tdSeen) {
                    switch (tpart)
                    {
                        case 0:
                            hours = checkDigits(part, 2, 7, integerPart);
                            break;
                        case 1:
                            minutes = checkDigits(part, 2, 8, integerPart);
                            break;
                        case 2:
                            seconds = checkDigits(part, 2, 9, integerPart);
                            break;
                    }
                    tpart = 0;
                    // change to state fraction
                    state = S_FRACTION;
                    // int integerPart complete, start fractional
                    fractionPart = 0;
                    fractionDigits = 0;
                }
                else {
                    err = "unexpected dot or comma found";
                }
                break;
            case T_EOF:
                // At the end the pending number is assigned by context, which is how reduced
                // precision works: 1985 is a year, 1985-04 a month, 1985-102 a day of year,
                // 1985-W15 a week, and 10 a bare hour.
                if (state == S_INTEGER)
                {
                    if (!afterT)
                    {
                        if (datePart == 0)
                        {
                            yearPart = integerPart;
                            cdigits = part;
                        }
                        else if (datePart == 1)
                        {
                            if (weekSeen)
                            {
                                weekPart = checkDigits(part, 2, 3, integerPart);
                            }
                            else if (part == 2)
                            {
                                // After a single hyphen, two digits mean a month, and any other
                                // count must be three digits for a day of year.
                                monthPart = integerPart;
                            }
                            else
                            {
                                dayOfYearPart = checkDigits(part, 3, 5, integerPart);
                            }
                        }
                        else if (datePart == 2)
                        {
                            if (weekSeen)
                            {
                                dayOfWeekPart = checkDigits(part, 1, 6, integerPart);
                            }
                            else
                            {
                                dayPart = checkDigits(part, 2, 4, integerPart);
                            }
                        }                        
                    }
                    else if (!tdSeen)
                    {
                        switch (tpart)
                        {
                            case 0:
                                hours = checkDigits(part, 2, 7, integerPart);
                                break;
                            case 1:
                                minutes = checkDigits(part, 2, 8, integerPart);
                                break;
                            case 2:
                                seconds = checkDigits(part, 2, 9, integerPart);
                                break;
                        }
                    }
                    else
                    {
                        // hours or minutes of the time difference
                        checkDigits(part, 2, fieldNames.length - 1, integerPart);
                        // With the two-digit check done, hours set tdm in minutes and minutes are
                        // added: +05:30 gives 300 at the colon and 330 here.
                        if (tpart == 0)
                        {
                            tdm = integerPart * 60;
                        }
                        else if (tpart == 1)
                        {
                            tdm += integerPart;
                        }
                    }
                }
                else if (state == S_FRACTION)
                {
                    // A dot with no digits after it, as in 10:30., is rejected.
                    if (fractionDigits == 0)
                    {
                        err = "no digits in fractional part";
                    }
                    
                }
                else if (state == S_INIT)
                {
                    // Ending right after a designator is allowed only after a century, as in 19C.
                    if (centuryPart == UNDEFINED)
                    {
                        err = "unexpected end of value";
                    }
                }
                else
                {
                    err = "unexpected end of value";
                }
                done = true;
                break;
            case T_UNKNOWN:
                err = "invalid character in time value";
                break;
            default:
            // should never happen
            }

            // Once done, offset moves past the final character, and any character left before end
            // fails.
            if (err == null && done) {
                offset++;
                if (nextTimeToken(value, offset, end) != T_EOF) {
                    err =  "extra characters at the end of time value: " + value.charAt(offset);
                }
            }

            if (err != null) {
                throw new BadTimeFormatException("position " + offset + ": " + err);
            }

            offset++;
        }

        // Signs are applied only now. The leading minus negates the century and year. tdmNegative
        // negates the difference, which leaves UNDEFINED unchanged because negating
        // Integer.MIN_VALUE yields itself. Field 13 is 1 for Z, and field 15 holds the century or
        // year digit count.
        isoti.set(14, negative && centuryPart != UNDEFINED ? -centuryPart : centuryPart); // century
        isoti.set(1, negative && yearPart != UNDEFINED ? -yearPart : yearPart);
        isoti.set(2, monthPart);
        isoti.set(3, weekPart);
        isoti.set(4, dayPart);
        isoti.set(5, dayOfYearPart);
        isoti.set(6, dayOfWeekPart);
        isoti.set(7, hours);
        isoti.set(8, minutes);
        isoti.set(9, seconds);
        isoti.set(11, fractionPart);
        isoti.set(10, fractionDigits);
        isoti.set(12, tdmNegative ? -tdm : tdm); // time difference in minutes
        isoti.set(13, zSet ? 1 : UNDEFINED); // UTC designator
        isoti.set(15, cdigits); // digits in the century or year
        return isoti;
    }
    
    /**
     * field indexes fieldNames only for the message. The value is returned unchanged so callers
     * can check and assign in one step.
     */
    private static int checkDigits(int digits, int expected, int field, int value) throws BadTimeFormatException
    {
        // Example: checkDigits(3, 2, 8, 305) throws with the label minute, while checkDigits(2, 2,
        // 8, 30) returns 30.
        if (digits != expected)
        {
            throw new BadTimeFormatException("Field \"" +fieldNames[field] + "\" is expected to contain " + expected + " digits");
        }
        return value;
    }
    
    /**
     * This method parses GenericISO8601Value
     * 
     * @param value -
     *            String to parse
     * @param gisovi -
     *            holder for parsed value
     * 
     * @return GenericISO8601ValueInterface object
     * 
     * @exception BadTimeFormatException -
     *                exception that describes error
     */

    public final static GenericISO8601ValueInterface 
             parseGenericISO8601Value(String value, GenericISO8601ValueInterface gisovi)
    throws BadTimeFormatException
    {
        int recurrenceCount = UNDEFINED;
        int recurrenceDigits = 0;
        int offset = 0;
        int end = value.length();
        
        // clear is called before the empty check, so it runs even for a value that is then
        // rejected.
        gisovi.clear();
        
        if (value.length() == 0) {
            throw new BadTimeFormatException("unexpected end of value");
        }
        
        // A leading R introduces a recurrence, whose count is the digits between R and the first
        // solidus. R5/ gives count 5 with 1 digit, and R/ gives count 0 with 0 digits. Parsing
        // then continues after that solidus.
        if (value.charAt(offset) == 'R')
        {
            int pos = value.indexOf('/');
            if (pos < 0)
            {
                throw new BadTimeFormatException("Malformed recurrent interval value");
            }
            offset = pos + 1;
            recurrenceDigits = pos - 1;
            if (recurrenceDigits > 0)
            {
                try {
                    // readNumber over [1, pos) rejects any non-digit in the count.
                    recurrenceCount = readNumber(value, 1, recurrenceDigits, pos);
                }
                catch (NumberFormatException e) {
                    throw new BadTimeFormatException(e.getMessage());
                }
            }
            else
            {
                recurrenceCount = 0;
            }
            gisovi.setRecurrenceCount(recurrenceCount);
            gisovi.setRecurrenceDigits(recurrenceDigits);
        }
        // A recurrence with nothing after its solidus, such as R5/, is rejected.
        if (offset >= end)
        {
            throw new BadTimeFormatException("position " + offset + ": unexpected end of value");
        }
        
        // A further solidus splits an interval into two parts. The first part is parsed only up to
        // it, through the offset and end parameters.
        int pos = value.indexOf('/', offset);
        int offset2 = -1;
        int pos2;
        
        if (pos > 0)
        {
            offset2 = pos + 1;
            end = value.length();
            pos2 = pos;
        }
        else
        {
            pos2 = value.length();
        }
        // Each part is a duration when it starts with P and a time instant otherwise.
        if (value.charAt(offset) == 'P')
        {
            parseISO8601Duration(value, gisovi.setDuration1(),  false, offset, pos2);
        }
        else
        {
            // A recurrence over a single part is accepted only for a duration, so R5/2023-05-01
            // fails here.
            if (recurrenceCount != UNDEFINED && pos < 0)
            {
                throw new BadTimeFormatException("expected solidus ('/')  component but found end of value");
            }
            parseISO8601TimeInstant(value, gisovi.setTime1(),  offset, pos2);
        }
        
        // Without a solidus, the value is a single duration or time.
        if (offset2 < 0)
        {
            return gisovi;
        }
        // A trailing solidus with nothing after it is rejected.
        if (offset2 >= end)
        {
            throw new BadTimeFormatException("position " + offset2 + ": unexpected end of value");
        }

        if (value.charAt(offset2) == 'P')
        {
            parseISO8601Duration(value, gisovi.setDuration2(),  false, offset2, end);
        }
        else
        {
            parseISO8601TimeInstant(value, gisovi.setTime2(),  offset2, end);
            ISO8601TimeInterface isoTime1 = gisovi.getTime1();
            ISO8601TimeInterface isoTime2 = gisovi.getTime2();
            // the second time inherits the time difference of the first one unless it ends with Z
            if (isoTime1 != null && isoTime1.get(12)
                    != UNDEFINED)
            {
                // The first part's time difference (field 12) is copied only when the second part
                // has neither a difference nor Z (field 13). Example:
                // 2023-05-01T10:00+02:00/2023-05-01T12:00 gives the second time 120 minutes.
                if (isoTime2.get(12) == UNDEFINED && isoTime2.get(13) == UNDEFINED)
                {
                    isoTime2.set(12, 
                            isoTime1.get(12));
                }
                
            }
        }
        
        return gisovi;
        
    }

    /**
     * This method writes month and day to the resulting string
     * 
     * @param res -
     *            string buffer to store formatted value
     * @param isoti -
     *            date and time interface
     * 
     * @return None
     * @exception BadTimeValueException -
     *                exception that describes error
     */
    final static void appendMD(StringBuffer res, ISO8601TimeInterface isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        // Month, then day of month, each handed to ASN1TimeFormat.appendNumber with width 2. A
        // false result becomes an exception naming the field and value. The canonical subset omits
        // the hyphen, matching parseISO8601Date.
        int val = isoti.get(2);
        if (!ASN1TimeFormat.appendNumber(res, val, 2)) {
            throw new BadTimeValueException("Month = " + val);
        }
        
        if (!canonicalSubset)
        {
            res.append('-');
        }
        
        val = isoti.get(4);
        if (!ASN1TimeFormat.appendNumber(res, val, 2)) {
            throw new BadTimeValueException("Day = " + val);
        }
    }

    /**
     * This method writes hour, minute and second to the resulting string
     * 
     * @param res -
     *            string buffer to store formatted value
     * @param isoti -
     *            date and time interface
     * 
     * @return None
     * @exception BadTimeValueException -
     *                exception that describes error
     * 
     */
    final static void appendHMS(StringBuffer res, ISO8601TimeInterface isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        // Fields 7, 8 and 9 are written with width 2, joined by colons unless canonicalSubset is
        // true, in the layout parseISO8601TimeOfDay reads.
        int val = isoti.get(7);
        if (!ASN1TimeFormat.appendNumber(res, val, 2)) {
            throw new BadTimeValueException("Hour = " + val);
        }
        if (!canonicalSubset)
        {
            res.append(':');
        }
        val = isoti.get(8);
        if (!ASN1TimeFormat.appendNumber(res, val, 2)) {
            throw new BadTimeValueException("Minute = " + val);
        }
        
        if (!canonicalSubset)
        {
            res.append(':');
        }
        val = isoti.get(9);
        if (!ASN1TimeFormat.appendNumber(res, val, 2)) {
            throw new BadTimeValueException("Second = " + val);
        }
    }

    /**
     * This method formats ISO8601 date value.
     * 
     * @param isoti -
     *            ISO8601 time specification
     * 
     * @return formatted value
     * 
     * @exception BadTimeValueException -
     *                error occurred
     * 
     */
    public final static String formatISO8601Date(ISO8601TimeInterface isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        StringBuffer res = new StringBuffer();
        // The year is written with width 4 before appendMD adds month and day, giving 2023-05-01,
        // or 20230501 in the canonical subset.
        int val = isoti.get(1);
        if (!ASN1TimeFormat.appendNumber(res, val, 4)) {
            throw new BadTimeValueException("Year = " + val);
        }
        
        if (!canonicalSubset)
        {
            res.append('-');
        }
        
        appendMD(res, isoti, canonicalSubset);
        return res.toString();
    }

    /**
     * This method formats ISO8601 date and time value.
     * 
     * @param isoti -
     *            ISO8601 time specification
     * 
     * @return formatted value
     * 
     * @exception BadTimeValueException -
     *                error occurred
     * 
     */
    public final static String formatISO8601DateTime(ISO8601TimeInterface isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        StringBuffer res = new StringBuffer();
        int val = isoti.get(1);
        if (!ASN1TimeFormat.appendNumber(res, val, 4)) {
            throw new BadTimeValueException("Year = " + val);
        }
        
        if (!canonicalSubset)
        {
            res.append('-');
        }
        appendMD(res, isoti, canonicalSubset);
        
        // The T between date and time is dropped along with the other separators in the canonical
        // subset, giving 14 digits.
        if (!canonicalSubset)
        {
            res.append('T');
        }
        appendHMS(res, isoti, canonicalSubset);
        return res.toString();
    }

    /**
     * This method formats ISO8601 time of date value.
     * 
     * @param isoti -
     *            ISO8601 time specification
     * 
     * @return formatted value
     * 
     * @exception BadTimeValueException -
     *                error occurred
     * 
     */
    public final static String formatISO8601TimeOfDay(ISO8601TimeInterface isoti, boolean canonicalSubset)
    throws BadTimeValueException
    {
        StringBuffer res = new StringBuffer();
        appendHMS(res, isoti, canonicalSubset);
        return res.toString();
    }

    /**
     * This method formats ISO8601 duration value.
     * 
     * @param isoti -
     *            ISO8601 time specification
     * 
     * @param canonicalSubset - true if subset should be applied
     * 
     * @return formatted value
     * 
     * @exception BadTimeValueException -
     *                error occurred
     * 
     */
    public final static String formatISO8601Duration(ISO8601TimeInterface isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        StringBuffer res = new StringBuffer();
        char designator = ' ';
        int val;
        // nonzero tells whether the previous component wrote digits, and that component's
        // designator is appended only then, so zero components vanish. designator is the letter
        // still owed for the last component; it is appended after any fraction.
        boolean nonzero = false;

        if (!canonicalSubset)
        {
            res.append('P');
        }
        
        // A week value excludes every other component, matching the parser, which accepts W only
        // alone: P2W.
        if ((val = isoti.get(3)) != UNDEFINED) {
            res.append(Integer.toString(val));
            nonzero = true;
            designator = 'W';
        }
        else {
            // first period excluding hours
            val = isoti.get(1);
            // Year 0 writes nothing. The nested checks then walk month, day, hour, minute and
            // second, stopping at the first UNDEFINED, which matches the zero-filled prefix the
            // parser leaves.
            if (val != 0) {
                res.append(Integer.toString(val));
                nonzero = true;
            }
            designator = 'Y';
            // months are allowed if year is present
            if ((val = isoti.get(2)) != UNDEFINED) {
                if (nonzero) {
                    res.append('Y');
                }
                if (val != 0) {
                    res.append(Integer.toString(val));
                    nonzero = true;
                }
                else {
                    // A zero component writes nothing, so P1Y0M3D becomes P1Y3D: after 1 the
                    // pending Y is written, the zero month leaves nonzero false, and day 3 follows
                    // without an M.
                    nonzero = false;
                }
                designator = 'M';
                if ((val = isoti.get(4)) != UNDEFINED) {
                    if (nonzero) {
                        res.append('M');
                    }
                    if (val != 0) {
                        res.append(Integer.toString(val));
                        nonzero = true;
                    }
                    else {
                        nonzero = false;
                    }
                    designator = 'D';
                    // second period with hours
                    if ((val = isoti.get(7)) != UNDEFINED) {
                        // time exists lets write the T and hours
                        if (nonzero) {
                            res.append('D');
                        }
                        // T is written whenever hours are defined, even at 0. So PT30M keeps its T
                        // although years, months, days and hours are all 0.
                        res.append('T');
                        if (val != 0) {
                            res.append(Integer.toString(val));
                            nonzero = true;
                        }
                        else {
                            nonzero = false;
                        }
                        designator = 'H';
                        if ((val = isoti.get(8)) != UNDEFINED) {
                            if (nonzero) {
                                res.append('H');
                            }
                            if (val != 0) {
                                res.append(Integer.toString(val));
                                nonzero = true;
                            }
                            else {
                                nonzero = false;
                            }
                            designator = 'M';
                            if ((val = isoti.get(9)) != UNDEFINED) {
                                if (nonzero) {
                                    res.append('M');
                                }
                                if (val != 0) {
                                    res.append(Integer.toString(val));
                                    nonzero = true;
                                }
                                else {
                                    nonzero = false;
                                }
                                designator = 'S';
                            }
                        }
                    }
                }
            }
        }
        
        // When the last component wrote nothing, a 0 is written before the final designator: P0D
        // stays P0D, and P1Y0M gives P1Y0M.
        if (!nonzero)
        {
            res.append('0');
        }
        // if fraction seconds exist
        if ((val = isoti.get(11)) != UNDEFINED) {
            // The fraction is left-padded with zeros to the digit count in field 10, so value 50
            // with 3 digits gives .050. It sits before the last designator, as in PT1.050S.
            res.append('.');
            int scale = isoti.get(10);
            String fsec = Integer.toString(val);
            for (int i = fsec.length(); i < scale; i++) {
                res.append('0');
            }
            res.append(fsec);
        }

        return res.append(designator).toString();
    }

    /**
     * This method formats abstract ISO8601 time specification.
     * 
     * @param isoti -
     *            ISO8601 time specification
     * 
     * @return formatted value
     * 
     * @exception BadTimeValueException -
     *                error occurred
     * 
     * @see ISO8601TimeFormat
     */
    public final static String formatAbstractISO8601Time(AbstractISO8601Time isoti) throws BadTimeValueException
    {
    	return formatAbstractISO8601Time(isoti, false);
    }

    public final static String formatAbstractISO8601Time(AbstractISO8601Time isoti, boolean canonicalSubset) throws BadTimeValueException
    {
        // A null isoti or missing type info gives tag 0, which ends in the exception below.
        TypeInfo info = isoti != null ? isoti.getBuiltinTypeInfo() : null;
        // Tag 14 is formatted field by field below. Tags 31 to 34 go to the fixed-layout
        // formatters with canonicalSubset passed through, and any other tag, including 0, throws.
        short tag = info != null ? info.getTags().getTag(0) : 0;
        switch (tag) {
        case 14:
            // TIME, always in the extended format the parser reads: a duration, or the date and
            // time fields that the value holds (century, calendar, week or ordinal date, reduced
            // precision) with its fraction and zone
            if (isoti.isDuration()) {
                return formatISO8601Duration(isoti, false);
            }
            // Parallel arrays give, for each field number in output order, the separator written
            // before it when text already exists and its usual digit width. Example:
            // 2023-W05-3T10:30Z has year, week, day of week, hour and minute, and comes out
            // unchanged.
            int[] fields = { 14, 1, 2, 3, 4, 6, 5, 7, 8, 9 };
            String[] marks = { "", "", "-", "-W", "-", "-", "-", "T", ":", ":" };
            int[] widths = { 2, 4, 2, 2, 2, 1, 3, 2, 2, 2 };
            StringBuffer res = new StringBuffer();
            for (int i = 0; i < fields.length; i++) {
                int val = isoti.get(fields[i]);
                if (val != UNDEFINED) {
                    // The first field written gets no separator, so a time-only value such as
                    // 10:30 starts without T.
                    res.append(res.length() == 0 ? "" : marks[i]);
                    int width = widths[i];
                    // a century or year that is negative or longer than usual keeps its sign and digits
                    if (i < 2 && (val < 0 || isoti.get(15) > width)) {
                        res.append(val < 0 ? '-' : '+');
                        width = isoti.get(15);
                    }
                    if (!ASN1TimeFormat.appendNumber(res, Math.abs(val), width)) {
                        throw new BadTimeValueException((i == 0 ? "century" : fieldNames[fields[i]]) + " = " + val);
                    }
                    // The century gets its C designator back, as in 19C.
                    res.append(i == 0 ? "C" : "");
                }
            }
            // A value with no date or time field at all is rejected, even if it has a fraction or
            // zone.
            if (res.length() == 0) {
                throw new BadTimeValueException("ISO8601TimeInterface value is bad");
            }
            String time = res.toString();
            // The fraction is printed with as many digits as field 10 records: %03d of 50 gives
            // .050.
            if (isoti.get(11) != UNDEFINED) {
                time += String.format(".%0" + isoti.get(10) + "d", isoti.get(11));
            }
            int diff = isoti.get(12);
            // A time difference in minutes is split into signed hours and minutes, so -330 gives
            // -05:30. It takes precedence, and Z is written only when no difference is stored.
            if (diff != UNDEFINED) {
                return time + String.format("%c%02d:%02d", diff < 0 ? '-' : '+', Math.abs(diff) / 60,
                        Math.abs(diff) % 60);
            }
            return isoti.get(13) != UNDEFINED ? time + 'Z' : time;
        case 31:
            // Date
            return formatISO8601Date(isoti, canonicalSubset);
        case 32:
            // Time_of_Day
            return formatISO8601TimeOfDay(isoti, canonicalSubset);
        case 33:
            // dateTime
            return formatISO8601DateTime(isoti, canonicalSubset);
        case 34:
            // Duration
            return formatISO8601Duration(isoti, canonicalSubset);
        default:
            throw new BadTimeValueException("ISO8601TimeInterface value is bad");
        }
    }
    
    public final static String formatISO8601String(ISO8601String value) throws BadTimeValueException
    {
        return value.stringValue();
    }
    
    /**
     * Produces a canonical form by rewriting the string. Commas become dots, durations are
     * reparsed and reformatted, and time instants lose a :00 minutes part of their time
     * difference. In an interval, the second time drops a time difference equal to the first
     * one's. The recurrence prefix is copied as written.
     */
    public final static String formatCanonicalISO8601String(ISO8601String value) throws BadTimeValueException
    {
        String cvString = value.stringValue();
        int ending = cvString.length();
        cvString = cvString.replace(',', '.');
        int time1Offset = 0;
        int time2Offset = -1;
        int time2Length = ending;
        String recurrence = "";
        // The recurrence prefix up to and including the first solidus is kept verbatim, for
        // example R5/.
        if (cvString.charAt(time1Offset) == 'R')
        {
            time1Offset = cvString.indexOf('/') + 1;
            recurrence = cvString.substring(0, time1Offset);
        }
        int pos = cvString.indexOf('/', time1Offset);
        
        // pos ends the first part in both branches: it is the solidus when there is a second part,
        // and the string length otherwise.
        if (pos > 0)
        {
            // first time value ends at pos
            time2Offset = pos + 1;
            time2Length = cvString.length();
        }
        else
        {
            // first time value ends at ending
            pos = cvString.length();
            time2Offset = -1;
        }
        
        String time1;
        boolean time1Duration = false;
        
        // Durations are normalized through the parser and formatter, so P1Y0M3D becomes P1Y3D, and
        // a parse failure becomes BadTimeValueException.
        if (cvString.charAt(time1Offset) == 'P')
        {
            ISO8601TimeInterface isoti = new ISO8601Duration();
            try {
                parseISO8601Duration(cvString, isoti, false, time1Offset, pos);
                time1Duration = true;
                time1 = formatISO8601Duration(isoti, false);
            } catch (BadTimeFormatException e) {
                throw new BadTimeValueException(e.getMessage());
            }
        }
        else {
            // Time instants are not parsed here, only trimmed by formatCanonicalTimeInstant.
            time1 = formatCanonicalTimeInstant(cvString, time1Offset, pos);
        }
        
        if (time2Offset < 0)
        {
            time1 = recurrence + time1;
            return time1;
        }

        String time2;
        int time1Length = time1.length();
        if (cvString.charAt(time2Offset) == 'P')
        {
            ISO8601TimeInterface isoti = new ISO8601Duration();
            try {
                parseISO8601Duration(cvString, isoti, false, time2Offset, time2Length);
                time2 = formatISO8601Duration(isoti, false);
            } catch (BadTimeFormatException e) {
                throw new BadTimeValueException(e.getMessage());
            }
        }
        else
        {
            time2 = formatCanonicalTimeInstant(cvString, time2Offset, time2Length);
            int time2Length1 = time2.length();
            
            // drop the time difference of the second time if it repeats the first one
            if (!time1Duration && time1Length == time2Length1 && time2Length1 > 4)
            {
                // Only two time instants of equal canonical length are compared, so the same
                // offset addresses both tails. The character three from the end is a sign for a
                // short difference such as +02. It is a colon when minutes were kept, with the
                // sign then six from the end, or it is a date hyphen.
                int timeDiffOffset = time2Length1 - 3;
                char c2 = time1.charAt(timeDiffOffset);
                // A hyphen in a value with no colon or dot and longer than 6 characters is read as
                // the day separator of a date, as in 2023-05-01, and turns the comparison off.
                if (c2 == '-')
                {
                    if (time1.indexOf(':') < 0 && time1.indexOf('.') < 0 && time1Length > 6)
                    {
                        c2 = 0;
                    }
                }
                else if (c2 == ':')
                {
                    // With a colon, the sign is looked for six from the end. In 10:30:45 that
                    // position holds a colon, so nothing is dropped.
                    if (time1Length > 7)
                    {
                        timeDiffOffset = time1Length - 6;
                        c2 = time1.charAt(timeDiffOffset);
                    }
                }
                if (c2 == '-' || c2 == '+')
                {
                    String time1Tail = time1.substring(timeDiffOffset, time1Length);
                    String time2Tail = time2.substring(timeDiffOffset, time2Length1);
                    // Example: 2023-05-01T10:00+02:00/2023-05-01T12:00+02:00 canonicalizes both
                    // tails to +02, which match, giving 2023-05-01T10:00+02/2023-05-01T12:00.
                    if (time1Tail.equals(time2Tail))
                    {
                        time2 = time2.substring(0, timeDiffOffset);
                    }
                }
            }
        }
        
            
        cvString = recurrence + time1 + '/' + time2;
        return cvString;
    }
    
    /**
     * length is an end index within cvString, not a count from timeOffset, so for the second part
     * of an interval the length > 7 test uses absolute positions.
     */
    public final static String formatCanonicalTimeInstant(String cvString, int timeOffset, int length)
    {
        if (length > 7)
        {
            int tdOffset = length - 6;
            char c1 = cvString.charAt(tdOffset);
            int pos = length - 1;
            // a zero minutes part of the time difference is dropped
            if (cvString.charAt(pos) == '0' && cvString.charAt(pos - 1) == '0' && 
                    cvString.charAt(pos - 2) == ':' && (c1 == '+' || c1 == '-'))
            {
                // Only :00 following a sign six characters from the end is dropped. So 10:00+05:00
                // becomes 10:00+05, while 10:00:00 keeps its seconds because that position holds a
                // colon.
                length -= 3;
            }
        }
        return cvString.substring(timeOffset, length);
    }
}
