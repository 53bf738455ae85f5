package com.obvivia.asn1;

import com.obvivia.util.BadTimeFormatException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * AbstractISO8601Time is the abstract base class for all the ASN.1 types that
 * are defined as ISO8601Time in the original ASN.1 specification.
 */
public abstract class AbstractISO8601Time extends AbstractData implements
        Comparable, ISO8601TimeInterface {
    /**
     * Default constructor.
     */
    public AbstractISO8601Time() {

    }

    /**
     * Constructs a new AbstractISO8601Time object with {@code value}.
     *
     * @param value
     *            String which holds value of ISO8601Time.
     *
     * @throws BadTimeFormatException
     *             If {@code value} does not match with the format of
     *             AbstractISO8601Time.
     */
    public AbstractISO8601Time(String value) throws BadTimeFormatException {
        // Parsing is delegated to the subclass's setValue, which runs here before any field
        // initializers of that subclass have been applied.
        setValue(value);
    }

    /**
     * Returns the given time of the Calendar in a Date type.
     *
     * @return Date which represents the given time.
     */
    public final Date toDate() {
        // Uses a calendar in the default time zone and locale, so a value without a time
        // differential or Z is read as local time.
        return this.toFillCalendar(Calendar.getInstance()).getTime();
    }

    /**
     * Fills a <code>Calendar</code> object with the value of this time.
     *
     * @param cal
     *            Calendar object to be cleared and filled.
     *
     * @return The filled <code>Calendar</code> object.
     */
    public Calendar toFillCalendar(Calendar cal) {
        // clear() drops every field, including ZONE_OFFSET, so only the components present in this
        // value are set and the rest keep the cleared defaults (1970-01-01 00:00).
        cal.clear();
        // ISO 8601 weeks start on Monday, and week 1 is the first week with at least four days in
        // the new year. Without these two settings WEEK_OF_YEAR would follow the locale's rules.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        /* A century gives only the first year of that century */
        int century = get(14);
        // Integer.MIN_VALUE from get() marks an absent component. A century returns at once with
        // only its first year set: century 20 gives 1901, and century -3 gives 201 BC.
        if (century != Integer.MIN_VALUE) {
            if (century < 0) {
                cal.set(Calendar.ERA, GregorianCalendar.BC);
                cal.set(Calendar.YEAR, (-century - 1) * 100 + 1);
            } else {
                cal.set(Calendar.YEAR, (century - 1) * 100 + 1);
            }
            return cal;
        }
        int year = Integer.MIN_VALUE;
        int month = Integer.MIN_VALUE;
        int week = Integer.MIN_VALUE;
        int day = Integer.MIN_VALUE;
        int ordinalDay = Integer.MIN_VALUE;
        int dayOfWeek = Integer.MIN_VALUE;
        int hour = Integer.MIN_VALUE;
        int minute = Integer.MIN_VALUE;
        int second = Integer.MIN_VALUE;
        int fraction = Integer.MIN_VALUE;
        int decimals = Integer.MIN_VALUE;
        int timeDifferentialInMinutes = Integer.MIN_VALUE;
        // maxUnit records the last component found, in the order the blocks below run. That unit
        // decides where a fraction is applied, so reordering these blocks changes the result.
        int maxUnit = 0;
        year = get(1);
        if (year != Integer.MIN_VALUE) {
            // A negative year is taken as its magnitude in the BC era, so -44 becomes 44 BC.
            if (year < 0) {
                cal.set(Calendar.ERA, GregorianCalendar.BC);
                cal.set(Calendar.YEAR, -year);
            } else {
                cal.set(Calendar.YEAR, year);
            }
            maxUnit = Calendar.YEAR;
        }
        month = get(2);
        if (month != Integer.MIN_VALUE) {
            // A month of 0 or below sets no MONTH, but it still counts as the smallest unit for a
            // fraction.
            if (month > 0) {
                /*
                 * This -1 is because Java defines MONTH from 0, and we define
                 * from 1
                 */
                cal.set(Calendar.MONTH, month - 1);
            }
            maxUnit = Calendar.MONTH;
        }
        day = get(4);
        if (day != Integer.MIN_VALUE) {
            if (day > 0) {
                cal.set(Calendar.DAY_OF_MONTH, day);
            }
            maxUnit = Calendar.DAY_OF_MONTH;
        }
        // Checked after the day, so when both are present a week wins maxUnit over a day of month.
        week = get(3);
        if (week != Integer.MIN_VALUE) {
            cal.set(Calendar.WEEK_OF_YEAR, week);
            maxUnit = Calendar.WEEK_OF_YEAR;
        }
        dayOfWeek = get(6);
        if (dayOfWeek != Integer.MIN_VALUE) {
            /*
             * The following thing is required because ISO8601Time considers
             * Monday to be the first day of the week and Sunday is the last,
             * whereas Java counts Sunday as the first day of week.
             */
            dayOfWeek = (dayOfWeek == 7) ? 1 : dayOfWeek + 1;
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            maxUnit = Calendar.DAY_OF_WEEK;
        }
        ordinalDay = get(5);
        if (ordinalDay != Integer.MIN_VALUE) {
            cal.set(Calendar.DAY_OF_YEAR, ordinalDay);
            maxUnit = Calendar.DAY_OF_YEAR;
        }
        hour = get(7);
        if (hour != Integer.MIN_VALUE) {
            // HOUR is set after clear() has left AM_PM at 0, so on a lenient calendar a value of
            // 15 still gives 15:00.
            cal.set(Calendar.HOUR, hour);
            maxUnit = Calendar.HOUR;
        }
        minute = get(8);
        if (minute != Integer.MIN_VALUE) {
            cal.set(Calendar.MINUTE, minute);
            maxUnit = Calendar.MINUTE;
        }
        second = get(9);
        if (second != Integer.MIN_VALUE) {
            cal.set(Calendar.SECOND, second);
            maxUnit = Calendar.SECOND;
        }
        fraction = get(11);
        if (fraction != Integer.MIN_VALUE) {
            decimals = get(10);
            // divisor is 10 to the number of decimals: a fraction of 25 with 2 decimals has
            // divisor 100.
            int divisor = 1;
            for (int i = 0; i < decimals; i++) {
                divisor *= 10;
            }
            int units;
            int rest;
            int tmp;
            /*
             * The fraction belongs to the smallest unit that was set; it is
             * spread over the next smaller units.
             */
            switch (maxUnit) {
                // Each case turns the fraction into whole units of the next smaller field and
                // passes the remainder, over the same divisor, to the case below. For a year with
                // fraction 5 of 10: 5*365 = 1825, which is 182 whole days, so day 183 with rest 5.
                // The hour step then gives 5*24/10 = 12 hours.
                case Calendar.YEAR:
                    tmp = fraction * 365;
                    units = tmp / divisor;
                    units += 1; /* fraction part is calculated from time 0.0000 */
                    rest = tmp % divisor;
                    cal.set(Calendar.DAY_OF_YEAR, units);
                    fraction = rest;
                    /*
                     * No break keyword at this place is done purposely. Let the
                     * unsetted lower units be filled
                     */
                case Calendar.MONTH:
                case Calendar.WEEK_OF_YEAR:
                    // Year, month and week all reach this point. A year matches neither branch and
                    // passes its rest straight to the hour step.
                    if (maxUnit == Calendar.WEEK_OF_YEAR) {
                        /* Fraction of a week, calculated for a 7-day week */
                        tmp = fraction * 7;
                        // Fraction 5 of 10: 35/10 = 3, plus 1 gives ISO day 4 (Thursday), which is
                        // stored as Java day 5, Calendar.THURSDAY.
                        units = tmp / divisor;
                        units += 1; /*
                                   * fraction part is calculated from time 0.0000
                                   */
                        rest = tmp % divisor;

                        /* Since Java considers sunday as the first day of week... */
                        units = (units == 7) ? 1 : units + 1;
                        cal.set(Calendar.DAY_OF_WEEK, units);

                        fraction = rest;
                    } else if (maxUnit == Calendar.MONTH) {
                        /* Fraction of a month, calculated for a 30-day month */
                        tmp = fraction * 30;
                        // Fraction 5 of 10: 150/10 = 15, so day 16 with no remainder.
                        units = tmp / divisor;
                        units += 1; /*
                                   * fraction part is calculated from time 0.0000
                                   */
                        rest = tmp % divisor;
                        cal.set(Calendar.DAY_OF_MONTH, units);
                        fraction = rest;
                    }
                    /*
                     * No break keyword at this place is done purposely. Let the
                     * unsetted lower units be filled
                     */
                case Calendar.DAY_OF_MONTH:
                    tmp = fraction * 24;
                    units = tmp / divisor;
                    rest = tmp % divisor;
                    cal.set(Calendar.HOUR, units);
                    fraction = rest;
                    /*
                     * No break keyword at this place is done purposely. Let the
                     * unsetted lower units be filled
                     */
                case Calendar.HOUR:
                    tmp = fraction * 60;
                    units = tmp / divisor;
                    rest = tmp % divisor;
                    cal.set(Calendar.MINUTE, units);
                    fraction = rest;
                    /*
                     * No break keyword at this place is done purposely. Let the
                     * unsetted lower units be filled
                     */
                case Calendar.MINUTE:
                    tmp = fraction * 60;
                    units = tmp / divisor;
                    rest = tmp % divisor;
                    cal.set(Calendar.SECOND, units);
                    fraction = rest;
                    /*
                     * No break keyword at this place is done purposely. Let the
                     * unsetted lower units be filled
                     */
                case Calendar.SECOND:
                    /* The remaining fraction of a second becomes milliseconds */
                    fraction = (int) ((long) fraction * 1000 / divisor);
                    break;
                // Reached when the last component is a day of week or an ordinal day: the fraction
                // is dropped and milliseconds are 0.
                default:
                    fraction = 0;
            }
        } else {
            /* No fraction: milliseconds stay 0 */
            fraction = 0;
        }
        cal.set(Calendar.MILLISECOND, fraction);
        timeDifferentialInMinutes = (get(12) == Integer.MIN_VALUE && get(13) != Integer.MIN_VALUE)
                ? 0 : get(12);
        if (timeDifferentialInMinutes != Integer.MIN_VALUE) {
            // The differential is in minutes and ZONE_OFFSET is in milliseconds, so +330 becomes
            // 19,800,000; Z counts as 0, and no daylight saving is added. With neither, ZONE_OFFSET
            // stays cleared and the calendar's own time zone applies.
            cal.set(Calendar.ZONE_OFFSET, timeDifferentialInMinutes * 60
                    * 1000);
            cal.set(Calendar.DST_OFFSET, 0);
        }

        return cal;
    }

    /**
     * Returns the given time of the Calendar in a Date type.
     *
     * @param c
     *            Calendar object holding the relative time.
     *
     * @return Date which represents the given time.
     */
    public Date toDate(Calendar c) {
        // The caller's calendar is cleared and refilled, and its time zone is used when no
        // differential or Z is present.
        return this.toFillCalendar(c).getTime();
    }

    /**
     * Compares this ISO8601Time object with the specified ISO8601Time.
     *
     * <pre>
     * Possible values are:
     * -1 : if this is before the specified other
     *
     *  1 : if this is after the specified other
     *
     *  0 : if this is equal to the specified other
     * </pre>
     *
     * @param other
     *            Object of class AbstractISO8601Time, to compare this object
     *            with.
     *
     * @return Result of comparison of two ISO8601Time objects.
     */
    public int compareTo(AbstractISO8601Time other) {
        // Compares instants, not fields. Values whose components resolve to the same moment return
        // 0 here, unlike abstractCompareTo.
        Calendar comparator = this
                .toFillCalendar(java.util.Calendar.getInstance());
        Calendar otherCal = other.toFillCalendar(java.util.Calendar
                .getInstance());
        if (comparator.before(otherCal)) {
            return -1;
        }
        if (comparator.after(otherCal)) {
            return 1;
        }
        return 0;
    }

    /**
     * Compares this ISO8601Time object with the specified ISO8601Time, using
     * calendars of the given TimeZone and Locale.
     *
     * <pre>
     * Possible values are:
     * -1 : if this is before the specified other
     *
     *  1 : if this is after the specified other
     *
     *  0 : if this is equal to the specified other
     * </pre>
     *
     * @param other
     *            Object of class AbstractISO8601Time, to compare this object
     *            with.
     * @param aTimeZone
     *            TimeZone which will be used while creating the Calendar
     *            Instance.
     * @param aLocale
     *            The locale for which a Calendar will be instantiated.
     *
     * @return Result of comparison of two ISO8601Time objects.
     */
    public int compareTo(AbstractISO8601Time other, TimeZone aTimeZone,
            Locale aLocale) {
        // Both sides use the same zone and locale, so a value without a differential is read in
        // aTimeZone. Week numbering still follows ISO rules because toFillCalendar sets them.
        Calendar comparator = this.toFillCalendar(java.util.Calendar
                .getInstance(aTimeZone, aLocale));
        Calendar otherCal = other.toFillCalendar(java.util.Calendar
                .getInstance(aTimeZone, aLocale));
        if (comparator.before(otherCal))
            return -1;
        if (comparator.after(otherCal))
            return 1;

        return 0;
    }

    @Override
    public final int abstractCompareTo(AbstractData other) {
        // Any argument that is not an AbstractISO8601Time throws ClassCastException.
        if (this == other) {
            return 0;
        } else {
            return doCompare((AbstractISO8601Time) other);
        }
    }

    /**
     * Compares the time components one by one.
     *
     * @param other
     *            time to compare with.
     */
    int doCompare(ISO8601TimeInterface other) {
        // Orders by raw components in this fixed sequence, with century last. No calendar is built
        // and the differential is not applied, so 10:00 at +60 and 09:00 at 0 compare unequal. An
        // absent component (Integer.MIN_VALUE) sorts before any present one. The decimal count
        // from get(10) is not compared.
        int result;
        result = compare(get(1), other.get(1)); /* year */
        if (result != 0)
            return result;

        result = compare(get(2), other.get(2)); /* month */
        if (result != 0)
            return result;

        result = compare(get(3), other.get(3)); /* week */
        if (result != 0)
            return result;

        result = compare(get(4), other.get(4)); /* day */
        if (result != 0)
            return result;

        result = compare(get(5), other.get(5)); /* ordinal day */
        if (result != 0)
            return result;

        result = compare(get(6), other.get(6)); /* day of week */
        if (result != 0)
            return result;

        result = compare(get(7), other.get(7)); /* hour */
        if (result != 0)
            return result;

        result = compare(get(8), other.get(8)); /* minute */
        if (result != 0)
            return result;

        result = compare(get(9), other.get(9)); /* second */
        if (result != 0)
            return result;

        result = compare(get(11), other.get(11)); /* fraction */
        if (result != 0)
            return result;

        result = compare(get(12), other.get(12)); /* time differential */
        if (result != 0)
            return result;

        result = compare(get(14), other.get(14)); /* century */
        if (result != 0)
            return result;

        return 0;
    }

    /**
     * Compares two int values.<br/>
     * <code>compare(a,b) == (a<b) ? -1 : (a>b) ? 1 : 0;</code>
     *
     * @param a
     *            int to be compared
     * @param b
     *            int to be compared
     * @return Result of comparison of two int objects. 1 if a>b; -1 if a<b; 0
     *         if a==b
     */
    int compare(int a, int b) {
        // Compares rather than subtracts, so Integer.MIN_VALUE against a positive value cannot
        // overflow.
        return (a < b) ? -1 : (a > b) ? 1 : 0;
    }

    public boolean compareTimeSetting(AbstractISO8601Time other) {
        // Always true; other is not examined.
        return true;
    }

    @Override
    public boolean isDuration() {
        // Never a duration; setDuration below ignores its argument.
        return false;
    }

    @Override
    public void setDuration(boolean d) {
        /* no op */
    }

    public abstract void setValue(String v) throws BadTimeFormatException;
}
