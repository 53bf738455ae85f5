/*
 * Packs time-format options into one int of bit flags plus three digit counts. The flags form nine
 * groups (basic, date, year, time, local/UTC, interval type, start/end point, recurrence and
 * midnight), each with a mask covering its bits; the groups do not overlap. Query methods test one
 * bit, require several bits together, or compare a whole group to one value. The ...All methods
 * return true only when no bit of their group is set. compareInstantSetting compares two settings
 * while ignoring some bits.
 */
package com.obvivia.metadata;

public class TimeSettings
{
    /**
     * 0x1F is the union of the five basic bits 0x1 to 0x10.
     */
    static final int cBASIC_MASK = 0x1F;
    static final int cBASIC_DATE = 1;
    static final int cBASIC_TIME = 2;
    static final int cBASIC_DATE_TIME = 4;
    static final int cBASIC_INTERVAL = 8;
    static final int cBASIC_REC_INTERVAL = 0x10;

    /**
     * 0x3E0 is the union of the five date bits 0x20 to 0x200.
     */
    static final int cDATE_MASK = 0x3E0;
    static final int cDATE_YEAR = 0x20;
    static final int cDATE_MONTH = 0x40;
    static final int cDATE_WEEK = 0x80;
    static final int cDATE_DAY = 0x100;
    static final int cDATE_CENTURY = 0x200;

    /**
     * 0x3C00 is 0x400 | 0x800 | 0x1000 | 0x2000.
     */
    static final int cYEAR_MASK = 0x3C00;
    static final int cYEAR_BASIC = 0x400;
    static final int cYEAR_PROLEPTIC = 0x800;
    static final int cYEAR_NEGATIVE = 0x1000;
    static final int cYEAR_LARGE = 0x2000;

    /**
     * 0x3C000 is 0x4000 | 0x8000 | 0x10000 | 0x20000.
     */
    static final int cTIME_MASK = 0x3C000;
    static final int cTIME_HOUR = 0x4000;
    static final int cTIME_MINUTE = 0x8000;
    static final int cTIME_SECOND = 0x10000;
    static final int cTIME_FRACTION = 0x20000;

    /**
     * 0x1C0000 is 0x40000 | 0x80000 | 0x100000.
     */
    static final int cLOCAL_OR_UTC_MASK = 0x1C0000;
    static final int cLOCAL_OR_UTC_LOCAL = 0x40000;
    static final int cLOCAL_OR_UTC_UTC = 0x80000;
    static final int cLOCAL_OR_UTC_LD = 0x100000;

    /**
     * 0xE00000 is 0x200000 | 0x400000 | 0x800000. Duration is the lowest bit of the group even
     * though it is listed last.
     */
    static final int cINTERVAL_TYPE_MASK = 0xE00000;
    static final int cINTERVAL_TYPE_START = 0x400000;
    static final int cINTERVAL_TYPE_END = 0x800000;
    static final int cINTERVAL_TYPE_DURATION = 0x200000;

    /**
     * 0x3000000 is 0x1000000 | 0x2000000.
     */
    static final int cSE_POINT_TIME_MASK = 0x3000000;
    static final int cSE_POINT_DATE = 0x1000000;
    static final int cSE_POINT_TIME = 0x2000000;

    static final int cRECURRENCE_MASK = 0xC000000;
    static final int cRECURRENCE_UNLIM = 0x4000000;
    static final int cRECURRENCE_DIGITS = 0x8000000;

    /**
     * 0x30000000 is the highest group, so every flag value fits in a positive int.
     */
    static final int cMIDNIGHT_MASK = 0x30000000;
    static final int cMIDNIGHT_START = 0x10000000;
    static final int cMIDNIGHT_END = 0x20000000;
    
    /**
     * A bitwise OR of the constants above. The constructor stores it unchecked, so any combination
     * of bits is possible.
     */
    protected int mFlags;
    /**
     * The three digit counts are only stored and returned. compareInstantSetting requires all
     * three to match exactly.
     */
    protected int mYear_digits;
    protected int mTime_digits;
    protected int mRecurrence_digits;

    
    /**
     * Creates a new instance of TimeSettings
     * @param flags
     * @param year_digits
     * @param time_digits
     * @param recurrence_digits
     */
    public TimeSettings(int flags, int year_digits, int time_digits,
        int recurrence_digits)
    {
        mFlags = flags;
        mYear_digits = year_digits;
        mTime_digits = time_digits;
        mRecurrence_digits = recurrence_digits;
    }


    public boolean isBasicDate()
    {
        return ((mFlags & cBASIC_DATE) != 0);
    }


    public boolean isBasicTime()
    {
        return ((mFlags & cBASIC_TIME) != 0);
    }


    public boolean isBasicDateTime()
    {
        return ((mFlags & cBASIC_DATE_TIME) != 0);
    }


    public boolean isBasicInterval()
    {
        return ((mFlags & cBASIC_INTERVAL) != 0);
    }


    public boolean isBasicRecurrentInterval()
    {
        return ((mFlags & cBASIC_REC_INTERVAL) != 0);
    }


    /**
     * True when none of the five basic bits is set. For example, flags 0x20, which has only the
     * year bit, give true.
     */
    public boolean isBasicAll()
    {
        return ((mFlags & cBASIC_MASK) == 0);
    }


    public final boolean isDateYear()
    {
        return ((mFlags & cDATE_YEAR) != 0);
    }


    /**
     * Both bits must be set: 0x60 gives true, while 0x40 (month without year) gives false.
     */
    public final boolean isDateYearMonth()
    {
        return (((mFlags & cDATE_YEAR) != 0) &&
            ((mFlags & cDATE_MONTH) != 0));
    }


    /**
     * The week bit is not examined, so 0x1E0 (year, month, week and day) also gives true.
     */
    public final boolean isDateYearMonthDay()
    {
        return (((mFlags & cDATE_YEAR) != 0) &&
            ((mFlags & cDATE_MONTH) != 0) && ((mFlags & cDATE_DAY) != 0));
    }


    /**
     * True also when day is set, so every value accepted by isDateYearWeekDay passes here too.
     */
    public final boolean isDateYearWeek()
    {
        return (((mFlags & cDATE_YEAR) != 0) && ((mFlags & cDATE_WEEK) != 0));
    }


    public final boolean isDateYearWeekDay()
    {
        return (((mFlags & cDATE_YEAR) != 0) && ((mFlags & cDATE_WEEK) != 0) &&
            ((mFlags & cDATE_DAY) != 0));
    }


    /**
     * True also when month or week is set as well, so 0x160 satisfies both this method and
     * isDateYearMonthDay.
     */
    public final boolean isDateYearDay()
    {
        return (((mFlags & cDATE_YEAR) != 0) && ((mFlags & cDATE_DAY) != 0));
    }


    public final boolean isDateCentury()
    {
        return ((mFlags & cDATE_CENTURY) != 0);
    }


    public final boolean isDateAll()
    {
        return ((mFlags & cDATE_MASK) == 0);
    }


    public final boolean isYearBasic()
    {
        return ((mFlags & cYEAR_BASIC) != 0);
    }


    public final boolean isYearProleptic()
    {
        return ((mFlags & cYEAR_PROLEPTIC) != 0);
    }


    public final boolean isYearNegative()
    {
        return ((mFlags & cYEAR_NEGATIVE) != 0);
    }


    public final boolean isYearLarge()
    {
        return ((mFlags & cYEAR_LARGE) != 0);
    }


    public final boolean isYearAll()
    {
        return ((mFlags & cYEAR_MASK) == 0);
    }


    public final int getYearDigits()
    {
    	return mYear_digits;
    }	


    public final boolean isTimeHour()
    {
        return ((mFlags & cTIME_HOUR) != 0);
    }


    public final boolean isTimeHourMinute()
    {
        return (((mFlags & cTIME_HOUR) != 0) &&
            ((mFlags & cTIME_MINUTE) != 0));
    }


    public final boolean isTimeHourMinuteSecond()
    {
        return (((mFlags & cTIME_HOUR) != 0) &&
            ((mFlags & cTIME_MINUTE) != 0) &&
            ((mFlags & cTIME_SECOND) != 0));
    }


    /**
     * Tested on its own, independent of the hour, minute and second bits.
     */
    public final boolean isTimeFraction()
    {
        return ((mFlags & cTIME_FRACTION) != 0);
    }


    public final boolean isTimeAll()
    {
        return ((mFlags & cTIME_MASK) == 0);
    }


    public final int getTimeDigits()
    {
    	return mTime_digits;
    }	

    
    public final boolean isTimeLocal()
    {
        return ((mFlags & cLOCAL_OR_UTC_LOCAL) != 0);
    }


    public final boolean isTimeUTC()
    {
        return ((mFlags & cLOCAL_OR_UTC_UTC) != 0);
    }


    public final boolean isTimeLocalAndDifference()
    {
        return ((mFlags & cLOCAL_OR_UTC_LD) != 0);
    }


    public final boolean isTimeLocalAll()
    {
        return ((mFlags & cLOCAL_OR_UTC_MASK) == 0);
    }

    
    /**
     * Compares the whole group for equality, so only the duration bit may be set. 0x200000 gives
     * true, while 0x600000 (start plus duration) gives false.
     */
    public final boolean isIntervalTypeDuration()
    {
        return ((mFlags & cINTERVAL_TYPE_MASK) == cINTERVAL_TYPE_DURATION);
    }


    /**
     * Tests the two bits separately, so a value that also has the duration bit set still gives
     * true.
     */
    public final boolean isIntervalTypeStartEnd()
    {
        return (((mFlags & cINTERVAL_TYPE_START) != 0) &&
            ((mFlags & cINTERVAL_TYPE_END) != 0));
    }


    public final boolean isIntervalTypeStartDuration()
    {
        return (((mFlags & cINTERVAL_TYPE_START) != 0) &&
            ((mFlags & cINTERVAL_TYPE_DURATION) != 0));
    }


    public final boolean isIntervalTypeDurationEnd()
    {
        return (((mFlags & cINTERVAL_TYPE_END) != 0) &&
            ((mFlags & cINTERVAL_TYPE_DURATION) != 0));
    }


    public final boolean isIntervalTypeAll()
    {
        return ((mFlags & cINTERVAL_TYPE_MASK) == 0);
    }

    
    /**
     * Equality on the group: 0x1000000 alone gives true. When both bits are set, only
     * isSEPointDateTime holds.
     */
    public final boolean isSEPointDate()
    {
        return ((mFlags & cSE_POINT_TIME_MASK) == cSE_POINT_DATE);
    }


    public final boolean isSEPointTime()
    {
        return ((mFlags & cSE_POINT_TIME_MASK) == cSE_POINT_TIME);
    }


    public final boolean isSEPointDateTime()
    {
        return (((mFlags & cSE_POINT_DATE) != 0) &&
            ((mFlags & cSE_POINT_TIME) != 0));
    }


    public final boolean isSEPointAll()
    {
        return ((mFlags & cSE_POINT_TIME_MASK) == 0);
    }

    
    public final boolean isRecurrenceUnlimited()
    {
        return ((mFlags & cRECURRENCE_UNLIM) != 0);
    }


    public final boolean isRecurrenceDigits()
    {
        return ((mFlags & cRECURRENCE_DIGITS) != 0);
    }


    public final boolean isRecurrenceAll()
    {
        return ((mFlags & cRECURRENCE_MASK) == 0);
    }


    public final int getRecurrenceDigits()
    {
    	return mRecurrence_digits;
    }	

    
    public final boolean isMidnightStart()
    {
        return ((mFlags & cMIDNIGHT_START) != 0);
    }


    public final boolean isMidnightEnd()
    {
        return ((mFlags & cMIDNIGHT_END) != 0);
    }


    public final boolean isMidnightAll()
    {
        return ((mFlags & cMIDNIGHT_MASK) == 0);
    }

    
    /**
     * 
     * @param anotherSetting
     * @return true if the settings are compatible for instants
     */
    public boolean compareInstantSetting(TimeSettings anotherSetting)
    {
    	// ignore midnight, local and local-and-difference settings
    	int resetFlags = TimeSettings.cMIDNIGHT_MASK | TimeSettings.cLOCAL_OR_UTC_LOCAL |
    	TimeSettings.cLOCAL_OR_UTC_LD;

    	// OR-ing the ignored bits into both values sets them on both sides, so differences in
    	// those bits disappear. For example, 0x40000 and 0 both become 0x30140000. The UTC bit
    	// 0x80000 is not ignored.
    	int masked_flags = this.mFlags | resetFlags;
    	int masked_otherFlags = anotherSetting.mFlags | resetFlags;
    	// The check that follows rejects only the case where the other setting has
    	// local-and-difference and this one lacks it. The opposite case passes, so
    	// a.compareInstantSetting(b) can differ from b.compareInstantSetting(a).
    	if (masked_flags != masked_otherFlags)
    		return false;
    	
    	// compare time zone
    	if (!this.isTimeLocalAndDifference() && anotherSetting.isTimeLocalAndDifference())
    		return false;

    	// compare digits
    	if ((this.mYear_digits != anotherSetting.mYear_digits) ||
    		(this.mTime_digits != anotherSetting.mTime_digits) ||
    		(this.mRecurrence_digits != anotherSetting.mRecurrence_digits))
    		return false;
    
    	// Reached only when the unmasked flags agree, the local-and-difference check passes and
    	// all three digit counts are equal.
    	return true;
    }
}
