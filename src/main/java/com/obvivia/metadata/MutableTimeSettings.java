/*
 * Writes straight into the protected fields inherited from TimeSettings. The flag setters OR their
 * bits into mFlags, the digit setters replace a count, and clear() zeroes all four fields, so a
 * fresh set of settings starts with clear() and then adds each property.
 */
package com.obvivia.metadata;

/**
 * TimeSettings that can be changed: a time value builds the settings of its own components with
 * it. Each setter adds its bits to those already set; clear() removes them all.
 */
public class MutableTimeSettings extends TimeSettings
{

    public MutableTimeSettings(int flags, int year_digits, int time_digits,
        int recurrence_digits)
    {
        super(flags, year_digits, time_digits, recurrence_digits);
    }


    /**
     * Removes every flag and digit count.
     */
    public void clear()
    {
        // Zeroing the counts as well as the flags matters because the digit setters overwrite and
        // the flag setters only add.
        mFlags = 0;
        mYear_digits = 0;
        mTime_digits = 0;
        mRecurrence_digits = 0;
    }


    public void setBasicDate()
    {
        mFlags |= cBASIC_DATE;
    }


    public void setBasicTime()
    {
        mFlags |= cBASIC_TIME;
    }


    public void setBasicDateTime()
    {
        mFlags |= cBASIC_DATE_TIME;
    }


    public void setBasicInterval()
    {
        mFlags |= cBASIC_INTERVAL;
    }


    public void setDateCentury()
    {
        mFlags |= cDATE_CENTURY;
    }


    public void setDateYear()
    {
        mFlags |= cDATE_YEAR;
    }


    /**
     * Sets the year bit along with the month bit, so the year is always flagged; bits already set,
     * such as week from setDateYearWeek, stay.
     */
    public void setDateYearMonth()
    {
        mFlags |= cDATE_YEAR | cDATE_MONTH;
    }


    public void setDateYearMonthDay()
    {
        mFlags |= cDATE_YEAR | cDATE_MONTH | cDATE_DAY;
    }


    public void setDateYearWeek()
    {
        mFlags |= cDATE_YEAR | cDATE_WEEK;
    }


    public void setDateYearWeekDay()
    {
        mFlags |= cDATE_YEAR | cDATE_WEEK | cDATE_DAY;
    }


    public void setDateYearDay()
    {
        mFlags |= cDATE_YEAR | cDATE_DAY;
    }


    public void setYearBasic()
    {
        mFlags |= cYEAR_BASIC;
    }


    public void setYearProleptic()
    {
        mFlags |= cYEAR_PROLEPTIC;
    }


    public void setYearNegative()
    {
        mFlags |= cYEAR_NEGATIVE;
    }


    public void setYearLarge()
    {
        mFlags |= cYEAR_LARGE;
    }


    /**
     * Unlike the flag setters, this replaces the previous year digit count instead of combining
     * with it.
     */
    public void setYearDigits(int digits)
    {
        mYear_digits = digits;
    }


    public void setTimeHour()
    {
        mFlags |= cTIME_HOUR;
    }


    public void setTimeHourMinute()
    {
        mFlags |= cTIME_HOUR | cTIME_MINUTE;
    }


    /**
     * Includes hour and minute, so a seconds setting never lacks the coarser parts; fraction is
     * added separately by setTimeFraction.
     */
    public void setTimeHourMinuteSecond()
    {
        mFlags |= cTIME_HOUR | cTIME_MINUTE | cTIME_SECOND;
    }


    public void setTimeFraction()
    {
        mFlags |= cTIME_FRACTION;
    }


    public void setTimeDigits(int digits)
    {
        mTime_digits = digits;
    }


    /**
     * The local, UTC and local-plus-difference setters each OR in their own constant; OR never
     * removes bits, so switching between them needs clear() first.
     */
    public void setTimeLocal()
    {
        mFlags |= cLOCAL_OR_UTC_LOCAL;
    }


    public void setTimeUTC()
    {
        mFlags |= cLOCAL_OR_UTC_UTC;
    }


    public void setTimeLocalAndDifference()
    {
        mFlags |= cLOCAL_OR_UTC_LD;
    }


    public void setIntervalTypeDuration()
    {
        mFlags |= cINTERVAL_TYPE_DURATION;
    }


    public void setMidnightStart()
    {
        mFlags |= cMIDNIGHT_START;
    }


    public void setMidnightEnd()
    {
        mFlags |= cMIDNIGHT_END;
    }
}
