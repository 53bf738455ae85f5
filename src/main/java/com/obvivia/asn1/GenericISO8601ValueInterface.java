package com.obvivia.asn1;

/**
 * Holder of a parsed ISO 8601 value of any form: a time, a duration, an interval of two parts or
 * a recurring interval. The set methods make a part present and return it to be filled.
 */
public interface GenericISO8601ValueInterface
{
    void clear();

    void setRecurrenceCount(int count);

    void setRecurrenceDigits(int digits);

    ISO8601TimeInterface setTime1();

    ISO8601TimeInterface setTime2();

    ISO8601TimeInterface setDuration1();

    ISO8601TimeInterface setDuration2();

    ISO8601TimeInterface getTime1();

    ISO8601TimeInterface getTime2();
}
