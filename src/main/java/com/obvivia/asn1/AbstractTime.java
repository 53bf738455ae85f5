package com.obvivia.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  An abstract implementation for date and time types.
 */
public abstract class AbstractTime extends AbstractData
{
    /**
     *  The member that stores the year being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mYear;

    /**
     *  The member that stores the month being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mMonth;

    /**
     *  The member that stores the day being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mDay;

    /**
     *  The member that stores the hour being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mHour;

    /**
     *  The member that stores the minute being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mMinute;

    /**
     *  The member that stores the second being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mSecond;

    /**
     *  The member that stores the minute differential being
     *  wrapped by this instance of AbstractTime.
     */
    protected int mMinDiff;


    /**
     *  The default constructor for the <code>AbstractTime</code>
     *  class. This constructor is protected in order to forbid
     *  instantiation.
     */
    protected AbstractTime()
    {
    }


    /**
     *  Initializes an instance of the <code>AbstractTime</code> class
     *  with the specified time values.
     *
     *  @param  y           an integer representing a year.
     *  @param  m           an integer representing a month.
     *  @param  d           an integer representing a day.
     *  @param  h           an integer representing an hour.
     *  @param  min         an integer representing a minute.
     *  @param  s           an integer representing a second.
     *  @param  diff        an integer representing a minute differential.
     */
    protected AbstractTime(int y, int m, int d,
                           int h, int min, int s, int diff)
    {
        // Each field goes through its setter. setMinuteDifferential is not final, so a subclass
        // override runs here, before the subclass's own field initializers and constructor body
        // have run.
        setYear(y);
        setMonth(m);
        setDay(d);
        setHour(h);
        setMinute(min);
        setSecond(s);
        setMinuteDifferential(diff);
    }


    /**
     *  Initializes an instance of the <code>AbstractTime</code> class
     *  with the specified time values.
     *
     *  @param  values      an array of integers representing year, month, day,
     *                      hour, minute, second and minute differential,
     *                      respectively.
     */
    protected AbstractTime(int[] values)
    {
        // The array needs at least seven elements, in the order year, month, day, hour, minute,
        // second, minute differential. Extra elements are ignored.
        setValue(values);
    }


    /**
     *  Gets the year wrapped by this instance.
     *
     *  @return the wrapped year.
     */
    public final int getYear()
    {
        return mYear;
    }


    /**
     *  Gets the month wrapped by this instance.
     *
     *  @return the wrapped month.
     */
    public final int getMonth()
    {
        return mMonth;
    }

    /**
     *  Gets the day wrapped by this instance.
     *
     *  @return the wrapped day.
     */
    public final int getDay()
    {
        return mDay;
    }


    /**
     *  Gets the hour wrapped by this instance.
     *
     *  @return the wrapped hour.
     */
    public final int getHour()
    {
        return mHour;
    }


    /**
     *  Gets the minute wrapped by this instance.
     *
     *  @return the wrapped minute.
     */
    public final int getMinute()
    {
        return mMinute;
    }


    /**
     *  Gets the second wrapped by this instance.
     *
     *  @return the wrapped second.
     */
    public final int getSecond()
    {
        return mSecond;
    }

    /**
     *  Gets the minute differential wrapped by this instance.
     *
     *  @return                 the wrapped minute differential.
     */
    public final int getMinuteDifferential()
    {
        return mMinDiff;
    }


    /**
     *  Sets the year of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  y           an integer representing a year.
     */
    public final void setYear(int y)
    {
        mYear = y;
    }


    /**
     *  Sets the month of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  m           an integer representing a month.
     */
    public final void setMonth(int m)
    {
        mMonth = m;
    }


    /**
     *  Sets the day of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  d           an integer representing a day.
     */
    public final void setDay(int d)
    {
        mDay = d;
    }


    /**
     *  Sets the hour of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  h          an integer representing an hour.
     */
    public final void setHour(int h)
    {
        mHour = h;
    }


    /**
     *  Sets the minute of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  min         an integer representing a minute.
     */
    public final void setMinute(int min)
    {
        mMinute = min;
    }


    /**
     *  Sets the second of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  s           an integer representing a second.
     */
    public final void setSecond(int s)
    {
        mSecond = s;
    }


    /**
     *  Sets the minute differential of this type instance. The specified value
     *  must be in the range for this instance.
     *
     *  @param  diff        an integer representing a minute differential.
     */
    public void setMinuteDifferential(int diff)
    {
        mMinDiff = diff;
    }


    /**
     *  Sets the year, month, day, hour, minute, second and minute differential
     *  of this type instance. The specified time values must be
     *  in the range for this instance.
     *
     *  @param  values      an array of integers representing year, month, day,
     *                      hour, minute, second and minute differential,
     *                      respectively.
     */
    public final void setValue(int[] values)
    {
        // A null array throws NullPointerException. A shorter array throws
        // ArrayIndexOutOfBoundsException only after the fields before the missing index are set. A
        // four-element array changes year to hour and leaves minute, second and differential as
        // they were.
        setYear(values[0]);
        setMonth(values[1]);
        setDay(values[2]);
        setHour(values[3]);
        setMinute(values[4]);
        setSecond(values[5]);
        setMinuteDifferential(values[6]);
    }


    /**
     *  Converts this type instance to an int array representation of the
     *  time values wrapped by this type instance.
     *
     *  @return             a new int array containing the time values of this
     *                      type instance.
     */
    public int[] intArrayValue()
    {
        // The order matches what setValue expects, so setValue(intArrayValue()) restores the same
        // fields. A new array is built on each call, so changing it does not touch this instance.
        return new int[] {mYear, mMonth, mDay, mHour, mMinute, mSecond, mMinDiff};
    }

    /**
     * Converts this type instance to a Date using the default Calendar.
     *
     * @return a new instance of the Date class.
     */
    public final Date toDate() {
        return toDate( Calendar.getInstance() );
    }

    /**
     * Converts this type instance to a Date using the specified Calendar.
     *
     * @param calendar           Calendar used in conversion.
     *
     * @return a new instance of the Date class.
     */
    public Date toDate( Calendar calendar ) {
        // Clearing first stops leftover fields of the caller's calendar, such as the current time,
        // from reaching the result. The passed calendar is changed by this call and keeps the new
        // fields.
        calendar.clear();

        // Calendar months start at 0, so a stored month of 1 becomes Calendar.JANUARY. The year is
        // read through getFourDigitYear, which a subclass may override, not from mYear directly.
        calendar.set(getFourDigitYear(), mMonth - 1, mDay,
                     mHour, mMinute, mSecond);

        // Set the millisecond to 0
        calendar.set(Calendar.MILLISECOND, 0);

        // 60 * 1000 milliseconds in a minute
        calendar.set(Calendar.ZONE_OFFSET, mMinDiff * 60 * 1000);
        calendar.set(Calendar.DST_OFFSET, 0);

        // A minute differential of -300 sets ZONE_OFFSET to -18,000,000 ms. A lenient calendar
        // rolls out-of-range fields forward, so month 13 becomes January of the next year. A
        // non-lenient calendar throws IllegalArgumentException here instead.
        return calendar.getTime();
    }

    /**
     * Gets the four digit representation of the year wrapped by this class.
     *
     * @return  the full four digit year representation of this class.
     */
    public int getFourDigitYear() {
        return mYear;
    }

    /**
     *  A helper method that is used by the <code>equalTo</code> methods of
     *  subclasses to compare time values.
     *
     *  @param  t           an <code>AbstractTime</code> instance to compare
     *                      against this instance.
     *
     *  @return             <code>true</code> if the provided type instance is
     *                      equal to this type instance or <code>false</code>
     *                      if they are not equal.
     */
    protected final boolean doEqualTo(AbstractTime t)
    {
        // Equality is field by field, with the year taken from getFourDigitYear. So 12:00 with
        // differential 0 and 13:00 with differential 60 are not equal here, although doCompareTo
        // returns 0 for them. A null argument gives false.
        return this == t || !(t == null ||
            getFourDigitYear() != t.getFourDigitYear() ||
            mMonth != t.mMonth ||
            mDay != t.mDay ||
            mHour != t.mHour ||
            mMinute != t.mMinute ||
            mSecond != t.mSecond ||
            mMinDiff != t.mMinDiff);
    }


    /**
     *  A helper function to compare the value of this instance to
     *  the value of another time instance.
     *
     *  @param  t           an <code>AbstractTime</code> instance to compare
     *                      against this instance.
     *
     *  @return             0 if the two values are equivalent,
     *                      -1 if this instance is less than the specified instance, or
     *                      1 if this instance is greater than the specified instance.
     */
    protected int doCompareTo(AbstractTime t)
    {
        Calendar x, y;

        // Both calendars use the default time zone and Locale, and the stored differential sets
        // the zone offset. Clearing leaves milliseconds at 0, so only whole seconds are compared.
        // The result is only ever -1, 0 or 1.
        x = Calendar.getInstance();
        y = Calendar.getInstance();

        x.clear();
        x.set(getFourDigitYear(), mMonth - 1, mDay, mHour, mMinute, mSecond);
        y.clear();
        y.set(t.getFourDigitYear(), t.mMonth - 1, t.mDay,
                t.mHour, t.mMinute, t.mSecond);

        // 60 * 1000 milliseconds in a minute
        x.set(Calendar.ZONE_OFFSET, mMinDiff * 60 * 1000);
        y.set(Calendar.ZONE_OFFSET, t.mMinDiff * 60 * 1000);
        x.set(Calendar.DST_OFFSET, 0);
        y.set(Calendar.DST_OFFSET, 0);

        if (x.before(y))
            return -1;

        if (x.after(y))
            return 1;

        return 0;
    }


    /**
     *  A helper function to compare the value of this instance to
     *  another time instance in a particular time zone and using a particular Locale.
     *
     *  @param  t           an <code>AbstractTime</code> instance to compare
     *                      against this instance.
     *  @param  tz          a <code>TimeZone</code> instance in which to compare
     *                      the two time instances.
     *  @param  loc         a <code>Locale</code> instance that defines values of
     *                      TimeZone fields
     *
     *  @return             0 if the two values are equivalent,
     *                      -1 if this instance is less than the specified instance, or
     *                      1 if this instance is greater than the specified instance.
     */
    protected int doCompareTo(AbstractTime t, TimeZone tz, Locale loc)
    {
        Calendar x, y;

        // This works like the one-argument form, but the calendars come from tz and loc. The
        // Locale can select a non-Gregorian Calendar, which reads the year set below by its own
        // rules.
        x = Calendar.getInstance( tz, loc );
        y = Calendar.getInstance( tz, loc );

        x.clear();
        x.set(getFourDigitYear(), mMonth - 1, mDay, mHour, mMinute, mSecond);
        y.clear();
        y.set(t.getFourDigitYear(), t.mMonth - 1, t.mDay,
                t.mHour, t.mMinute, t.mSecond);

        // 60 * 1000 milliseconds in a minute
        x.set(Calendar.ZONE_OFFSET, mMinDiff * 60 * 1000);
        y.set(Calendar.ZONE_OFFSET, t.mMinDiff * 60 * 1000);
        x.set(Calendar.DST_OFFSET, 0);
        y.set(Calendar.DST_OFFSET, 0);

        if (x.before(y))
            return -1;

        if (x.after(y))
            return 1;

        return 0;
    }
}
