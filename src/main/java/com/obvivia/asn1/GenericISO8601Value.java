package com.obvivia.asn1;

import com.obvivia.metadata.TimeSettings;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.ISO8601TimeFormat;

/**
 * A parsed ISO 8601 value of any form: a time point, a duration, an interval of two parts
 * (start/end, start/duration or duration/end) or a recurring interval ("R5/..."). Each part is
 * held in an ISO8601Time.
 */
public class GenericISO8601Value implements GenericISO8601ValueInterface {

    // Bits of TimeSettings used to describe intervals (the same values as in TimeSettings).
    private static final int cBASIC_INTERVAL = 0x8;
    private static final int cBASIC_REC_INTERVAL = 0x10;
    private static final int cINTERVAL_TYPE_DURATION = 0x200000;
    private static final int cINTERVAL_TYPE_START = 0x400000;
    private static final int cINTERVAL_TYPE_END = 0x800000;
    private static final int cSE_POINT_DATE = 0x1000000;
    private static final int cSE_POINT_TIME = 0x2000000;
    private static final int cRECURRENCE_UNLIM = 0x4000000;
    private static final int cRECURRENCE_DIGITS = 0x8000000;

    private ISO8601Time mTime1;
    private ISO8601Time mTime2;
    private ISO8601Time mDuration1;
    private ISO8601Time mDuration2;

    /**
     * The recurrence count, or -1 for a value that does not recur; 0 with no digits means an
     * unlimited number of recurrences.
     */
    private int mRecurrenceCount = -1;
    private int mRecurrenceDigits = 0;

    public GenericISO8601Value() {
    }

    public GenericISO8601Value(String value) throws BadTimeFormatException {
        setValue(value);
    }

    /**
     * Parses an ISO 8601 value into this holder, replacing its former contents.
     */
    public void setValue(String value) throws BadTimeFormatException {
        ISO8601TimeFormat.parseGenericISO8601Value(value, this);
    }

    public void clear() {
        mTime1 = mTime2 = mDuration1 = mDuration2 = null;
        mRecurrenceCount = -1;
        mRecurrenceDigits = 0;
    }

    public void setRecurrenceCount(int count) {
        mRecurrenceCount = count;
    }

    public void setRecurrenceDigits(int digits) {
        mRecurrenceDigits = digits;
    }

    public ISO8601TimeInterface setTime1() {
        return mTime1 = new ISO8601Time();
    }

    public ISO8601TimeInterface setTime2() {
        return mTime2 = new ISO8601Time();
    }

    public ISO8601TimeInterface setDuration1() {
        return mDuration1 = newDuration();
    }

    public ISO8601TimeInterface setDuration2() {
        return mDuration2 = newDuration();
    }

    /**
     * The parser fills a duration part without marking it as one, so it is marked here.
     */
    private static ISO8601Time newDuration() {
        ISO8601Time duration = new ISO8601Time();
        duration.setDuration(true);
        return duration;
    }

    /**
     * Returns the first time point, or null when the value starts with a duration.
     */
    public ISO8601TimeInterface getTime1() {
        return mTime1;
    }

    /**
     * Returns the time point after the solidus, or null.
     */
    public ISO8601TimeInterface getTime2() {
        return mTime2;
    }

    /**
     * Returns the duration before the solidus (or the lone duration), or null.
     */
    public ISO8601TimeInterface getDuration1() {
        return mDuration1;
    }

    /**
     * Returns the settings of the value: those of the lone time point or duration, or for an
     * interval its kind, the kind of its time points and its recurrence.
     */
    public TimeSettings getTimeSettings() {
        boolean interval = (mTime1 != null || mDuration1 != null)
            && (mTime2 != null || mDuration2 != null);
        if (!interval && mRecurrenceCount < 0) {
            return (mTime1 != null) ? mTime1.getTimeSettings()
                : (mDuration1 != null) ? mDuration1.getTimeSettings() : null;
        }
        int flags = (mRecurrenceCount >= 0) ? cBASIC_REC_INTERVAL : cBASIC_INTERVAL;
        if (mTime1 != null) {
            flags |= cINTERVAL_TYPE_START;
        }
        if (mTime2 != null) {
            flags |= cINTERVAL_TYPE_END;
        }
        if (mDuration1 != null || mDuration2 != null) {
            flags |= cINTERVAL_TYPE_DURATION;
        }
        ISO8601Time point = (mTime1 != null) ? mTime1 : mTime2;
        int yearDigits = 0;
        int timeDigits = 0;
        if (point != null) {
            TimeSettings ps = point.getTimeSettings();
            if (ps.isBasicDate() || ps.isBasicDateTime()) {
                flags |= cSE_POINT_DATE;
            }
            if (ps.isBasicTime() || ps.isBasicDateTime()) {
                flags |= cSE_POINT_TIME;
            }
            yearDigits = ps.getYearDigits();
            timeDigits = ps.getTimeDigits();
        }
        if (mRecurrenceCount >= 0) {
            flags |= (mRecurrenceDigits > 0) ? cRECURRENCE_DIGITS : cRECURRENCE_UNLIM;
        }
        return new TimeSettings(flags, yearDigits, timeDigits, mRecurrenceDigits);
    }
}
