/*
 * Represents a date with time of day as six integer components, year through second.
 * Integer.MIN_VALUE marks a component that has not been set. Values come from the component
 * constructor, the setters, the integer-coded set method, or a string passed to the ISO 8601
 * parser. The integer-coded get and set let generic code reach components by number, and clear
 * resets all six to absent. One static type-information object is returned by every metadata
 * accessor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.PERTime;
import com.obvivia.metadata.PropertySettingsConstraint;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TimeSettings;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.ISO8601TimeFormat;

public class ISO8601DateTime extends AbstractISO8601Time {
    /**
     * Metadata shared by every instance; getTimeSettings reads its TimeSettings, so changing these
     * arguments changes what all ISO8601DateTime objects report.
     */
    private static final TimeInfo c_typeinfo = new TimeInfo(new Tags(new short[]{33}), new QName("com.obvivia.asn1", "ISO8601DateTime"), new QName("builtin", "DATE-TIME"), 0, new PropertySettingsConstraint(new TimeSettings(378212, 0, 0, 0)), new TimeSettings(378212, 0, 0, 0), new PERTime(33, 7, 21));
    /**
     * Integer.MIN_VALUE means absent, so a default-constructed object has all six components
     * unset.
     */
    protected int mYear = Integer.MIN_VALUE;
    protected int mMonth = Integer.MIN_VALUE;
    protected int mDay = Integer.MIN_VALUE;
    protected int mHour = Integer.MIN_VALUE;
    protected int mMinute = Integer.MIN_VALUE;
    protected int mSecond = Integer.MIN_VALUE;

    public ISO8601DateTime() {
    }

    /**
     * Values are stored as given with no range check, so a month of 13 is kept unchanged.
     */
    public ISO8601DateTime(int year, int month, int day, int hour, int minute, int second) {
        this.setYear(year);
        this.setMonth(month);
        this.setDay(day);
        this.setHour(hour);
        this.setMinute(minute);
        this.setSecond(second);
    }

    public ISO8601DateTime(String value) throws BadTimeFormatException {
        setValue(value);
    }

    /**
     * Passes the string and this object to the ISO 8601 date-time parser; malformed text surfaces
     * as BadTimeFormatException.
     */
    public void setValue(String value) throws BadTimeFormatException {
        ISO8601TimeFormat.parseISO8601DateTime(value, this);
    }

    public final int getYear() {
        return this.mYear;
    }

    public final int getMonth() {
        return this.mMonth;
    }

    public final int getDay() {
        return this.mDay;
    }

    public final int getHour() {
        return this.mHour;
    }

    public final int getMinute() {
        return this.mMinute;
    }

    public final int getSecond() {
        return this.mSecond;
    }

    public final void setYear(int year) {
        this.mYear = year;
    }

    public final void setMonth(int month) {
        this.mMonth = month;
    }

    public final void setDay(int day) {
        this.mDay = day;
    }

    public final void setHour(int hour) {
        this.mHour = hour;
    }

    public final void setMinute(int minute) {
        this.mMinute = minute;
    }

    public final void setSecond(int second) {
        this.mSecond = second;
    }

    /**
     * Field codes are 1 year, 2 month, 4 day, 7 hour, 8 minute and 9 second. Any other code, such
     * as 3, returns Integer.MIN_VALUE, the same value an unset component reports, so a caller
     * cannot tell an unknown code from an absent field.
     */
    public int get(int field) {
        switch(field) {
        case 1:
            return this.getYear();
        case 2:
            return this.getMonth();
        case 4:
            return this.getDay();
        case 7:
            return this.getHour();
        case 8:
            return this.getMinute();
        case 9:
            return this.getSecond();
        default:
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Uses the same codes as get and silently ignores an unknown code; passing Integer.MIN_VALUE
     * as the value marks that component absent.
     */
    public void set(int field, int value) {
        switch(field) {
        case 1:
            this.setYear(value);
            break;
        case 2:
            this.setMonth(value);
            break;
        case 4:
            this.setDay(value);
            break;
        case 7:
            this.setHour(value);
            break;
        case 8:
            this.setMinute(value);
            break;
        case 9:
            this.setSecond(value);
        }

    }

    public void clear() {
        this.mYear = Integer.MIN_VALUE;
        this.mMonth = Integer.MIN_VALUE;
        this.mDay = Integer.MIN_VALUE;
        this.mHour = Integer.MIN_VALUE;
        this.mMinute = Integer.MIN_VALUE;
        this.mSecond = Integer.MIN_VALUE;
    }

    public TimeSettings getTimeSettings() {
        return c_typeinfo.getTimeSettings();
    }

    /**
     * The cast throws ClassCastException when data is another type; a null argument passes the
     * cast and equalTo returns false.
     */
    public final boolean abstractEqualTo(AbstractData data) {
        return this.equalTo((ISO8601DateTime)data);
    }

    /**
     * Equal only when all six components match exactly, absent markers included, so a time with
     * second unset differs from the same time with second 0.
     */
    public final boolean equalTo(ISO8601DateTime other) {
        {
            boolean result = true;
            if (this == other) {
            result = true;
            }
            else if (other == null) {
            result = false;
            }
            else if (this.mYear == other.mYear && this.mMonth == other.mMonth && this.mDay == other.mDay && this.mHour == other.mHour && this.mMinute == other.mMinute && this.mSecond == other.mSecond) {
            result = true;
            }
            else {
            result = false;
            }

            return result;
        }
    }

    public final Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }

}
