/*
 * Holds an ISO 8601 duration as separate integer counts of years, months, weeks, days, hours,
 * minutes and seconds, plus an optional fractional part. Each count uses Integer.MIN_VALUE to mean
 * absent, and the fractional part uses null. Every constructor first resets all fields to absent
 * and then applies its arguments, so a weeks-only duration leaves the other units absent.
 * Components are reached through typed accessors or through integer field codes in get and set,
 * which also reach the two numbers inside the fractional part. Equality and clone treat the nested
 * Fractional_part by value, not by reference.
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

public class ISO8601Duration extends AbstractISO8601Time {
    /**
     * One shared metadata object, read by getTimeSettings and returned by getTypeInfo,
     * getStaticTypeInfo and getBuiltinTypeInfo.
     */
    private static final TimeInfo c_typeinfo = new TimeInfo(new Tags(new short[]{34}), new QName("com.obvivia.asn1", "ISO8601Duration"), new QName("builtin", "DURATION"), 0, new PropertySettingsConstraint(new TimeSettings(2097160, 0, 0, 0)), new TimeSettings(2097160, 0, 0, 0), new PERTime(37, 0, 0));
    protected int mYears;
    protected int mMonths;
    protected int mWeeks;
    protected int mDays;
    protected int mHours;
    protected int mMinutes;
    protected int mSeconds;
    /**
     * Null means no fractional part. The object is mutable, so clone gives each copy its own
     * instance.
     */
    protected Fractional_part mFractional_part;

    public ISO8601Duration() {
        this.mYears = Integer.MIN_VALUE;
        this.mMonths = Integer.MIN_VALUE;
        this.mWeeks = Integer.MIN_VALUE;
        this.mDays = Integer.MIN_VALUE;
        this.mHours = Integer.MIN_VALUE;
        this.mMinutes = Integer.MIN_VALUE;
        this.mSeconds = Integer.MIN_VALUE;
        this.mFractional_part = null;
    }

    /**
     * Weeks is not a parameter and stays absent. A null fractionalPart leaves the fractional part
     * absent, and the counts are stored without range checks.
     */
    public ISO8601Duration(int years, int months, int days, int hours, int minutes, int seconds, Fractional_part fractionalPart) {
        this.mYears = Integer.MIN_VALUE;
        this.mMonths = Integer.MIN_VALUE;
        this.mWeeks = Integer.MIN_VALUE;
        this.mDays = Integer.MIN_VALUE;
        this.mHours = Integer.MIN_VALUE;
        this.mMinutes = Integer.MIN_VALUE;
        this.mSeconds = Integer.MIN_VALUE;
        this.mFractional_part = null;
        this.setYears(years);
        this.setMonths(months);
        this.setDays(days);
        this.setHours(hours);
        this.setMinutes(minutes);
        this.setSeconds(seconds);
        this.setFractional_part(fractionalPart);
    }

    /**
     * Sets only weeks and the fractional part; years, months, days, hours, minutes and seconds
     * remain Integer.MIN_VALUE.
     */
    public ISO8601Duration(int weeks, Fractional_part fractionalPart) {
        this.mYears = Integer.MIN_VALUE;
        this.mMonths = Integer.MIN_VALUE;
        this.mWeeks = Integer.MIN_VALUE;
        this.mDays = Integer.MIN_VALUE;
        this.mHours = Integer.MIN_VALUE;
        this.mMinutes = Integer.MIN_VALUE;
        this.mSeconds = Integer.MIN_VALUE;
        this.mFractional_part = null;
        this.setWeeks(weeks);
        this.setFractional_part(fractionalPart);
    }

    /**
     * All fields are absent before this object is handed to the parser; a malformed string
     * surfaces as BadTimeFormatException.
     */
    public ISO8601Duration(String value) throws BadTimeFormatException {
        this.mYears = Integer.MIN_VALUE;
        this.mMonths = Integer.MIN_VALUE;
        this.mWeeks = Integer.MIN_VALUE;
        this.mDays = Integer.MIN_VALUE;
        this.mHours = Integer.MIN_VALUE;
        this.mMinutes = Integer.MIN_VALUE;
        this.mSeconds = Integer.MIN_VALUE;
        this.mFractional_part = null;
        setValue(value);
    }

    public void setValue(String value) throws BadTimeFormatException {
        ISO8601TimeFormat.parseISO8601Duration(value, this);
    }

    public final int getYears() {
        return this.mYears;
    }

    public final int getMonths() {
        return this.mMonths;
    }

    public final int getWeeks() {
        return this.mWeeks;
    }

    public final int getDays() {
        return this.mDays;
    }

    public final int getHours() {
        return this.mHours;
    }

    public final int getMinutes() {
        return this.mMinutes;
    }

    public final int getSeconds() {
        return this.mSeconds;
    }

    public final Fractional_part getFractional_part() {
        return this.mFractional_part;
    }

    public final void setYears(int years) {
        this.mYears = years;
    }

    public final void setMonths(int months) {
        this.mMonths = months;
    }

    public final void setWeeks(int weeks) {
        this.mWeeks = weeks;
    }

    public final void setDays(int days) {
        this.mDays = days;
    }

    public final void setHours(int hours) {
        this.mHours = hours;
    }

    public final void setMinutes(int minutes) {
        this.mMinutes = minutes;
    }

    public final void setSeconds(int seconds) {
        this.mSeconds = seconds;
    }

    public final void setFractional_part(Fractional_part fractionalPart) {
        this.mFractional_part = fractionalPart;
    }

    public boolean isDuration() {
        return true;
    }

    /**
     * Codes match ISO8601DateTime for the shared units and add 3 for weeks, 10 for fractional
     * digits and 11 for fractional value. Codes 10 and 11 return Integer.MIN_VALUE when there is
     * no fractional part, as does any unknown code.
     */
    public int get(int field) {
        switch(field) {
        case 1:
            return this.getYears();
        case 2:
            return this.getMonths();
        case 3:
            return this.getWeeks();
        case 4:
            return this.getDays();
        case 7:
            return this.getHours();
        case 8:
            return this.getMinutes();
        case 9:
            return this.getSeconds();
        case 10:
            if (this.mFractional_part != null) {
                return this.mFractional_part.getDigits();
            }

            return Integer.MIN_VALUE;
        case 11:
            if (this.mFractional_part != null) {
                return this.mFractional_part.getValue();
            }

            return Integer.MIN_VALUE;
        default:
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Uses the same codes as get, and an unknown code is ignored.
     */
    public void set(int field, int value) {
        switch(field) {
        case 1:
            this.setYears(value);
            break;
        case 2:
            this.setMonths(value);
            break;
        case 3:
            this.setWeeks(value);
            break;
        case 4:
            this.setDays(value);
            break;
        case 7:
            this.setHours(value);
            break;
        case 8:
            this.setMinutes(value);
            break;
        case 9:
            this.setSeconds(value);
            break;
        // Integer.MIN_VALUE is skipped here, so it never creates a fractional part and cannot
        // reset existing digits; any other value creates a part on demand. For example, set(10, 3)
        // on a new duration makes a part with digits 3 and value still Integer.MIN_VALUE, so
        // get(11) then returns Integer.MIN_VALUE.
        case 10:
            if (value != Integer.MIN_VALUE) {
                if (this.mFractional_part == null) {
                    this.mFractional_part = new Fractional_part();
                }

                this.mFractional_part.setDigits(value);
            }
            break;
        case 11:
            // Follows the same rule as code 10, but for the value: the part is created if missing
            // and its digits stay as they were.
            if (value != Integer.MIN_VALUE) {
                if (this.mFractional_part == null) {
                    this.mFractional_part = new Fractional_part();
                }

                this.mFractional_part.setValue(value);
            }
        }

    }

    /**
     * Drops the fractional part reference rather than resetting its two numbers.
     */
    public void clear() {
        this.mYears = Integer.MIN_VALUE;
        this.mMonths = Integer.MIN_VALUE;
        this.mWeeks = Integer.MIN_VALUE;
        this.mDays = Integer.MIN_VALUE;
        this.mHours = Integer.MIN_VALUE;
        this.mMinutes = Integer.MIN_VALUE;
        this.mSeconds = Integer.MIN_VALUE;
        this.mFractional_part = null;
    }

    public TimeSettings getTimeSettings() {
        return c_typeinfo.getTimeSettings();
    }

    /**
     * The cast throws ClassCastException for another type; null passes the cast and equalTo
     * returns false.
     */
    public final boolean abstractEqualTo(AbstractData data) {
        return this.equalTo((ISO8601Duration)data);
    }

    /**
     * Every unit, weeks included, must match exactly, with absent markers compared like any other
     * number. The fractional parts are compared only after that: a null part matches only another
     * null part, and a non-null part defers to Fractional_part.equalTo, which returns false for
     * null.
     */
    public final boolean equalTo(ISO8601Duration other) {
        {
            boolean result = true;
            if (this == other) {
            result = true;
            }
            else if (other == null) {
            result = false;
            }
            else if (this.mYears == other.mYears && this.mMonths == other.mMonths && this.mWeeks == other.mWeeks && this.mDays == other.mDays && this.mHours == other.mHours && this.mMinutes == other.mMinutes && this.mSeconds == other.mSeconds) {
            result = this.mFractional_part == null ? other.mFractional_part == null : this.mFractional_part.equalTo(other.mFractional_part);
            }
            else {
            result = false;
            }

            return result;
        }
    }

    /**
     * After super.clone, the fractional part is replaced by a new instance with the same value and
     * digits. Without this, set(10) or set(11) on the copy would also change the original, because
     * those calls modify the part in place.
     */
    public Object clone() {
        ISO8601Duration copy = (ISO8601Duration)super.clone();
        if (this.mFractional_part != null) {
            copy.mFractional_part = new Fractional_part(this.mFractional_part.getValue(), this.mFractional_part.getDigits());
        }

        return copy;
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

    /**
     * Pairs an integer value with a digit count; a default instance has both at Integer.MIN_VALUE.
     */
    public static class Fractional_part {
        private int mValue;
        private int mDigits;

        public Fractional_part() {
            this.mValue = Integer.MIN_VALUE;
            this.mDigits = Integer.MIN_VALUE;
        }

        /**
         * Takes the value first and the digits second, and clone relies on that order when it
         * rebuilds a part.
         */
        public Fractional_part(int value, int digits) {
            this.mValue = Integer.MIN_VALUE;
            this.mDigits = Integer.MIN_VALUE;
            this.setDigits(digits);
            this.setValue(value);
        }

        public final int getDigits() {
            return this.mDigits;
        }

        public final int getValue() {
            return this.mValue;
        }

        public final void setDigits(int digits) {
            this.mDigits = digits;
        }

        public final void setValue(int value) {
            this.mValue = value;
        }

        /**
         * Equal only when both digits and value match exactly; a null argument gives false.
         */
        public final boolean equalTo(Fractional_part other) {
            {
                boolean result = true;
                if (this == other) {
                result = true;
                }
                else if (other == null) {
                result = false;
                }
                else if (this.mDigits == other.mDigits && this.mValue == other.mValue) {
                result = true;
                }
                else {
                result = false;
                }

                return result;
            }
        }
    }
}
