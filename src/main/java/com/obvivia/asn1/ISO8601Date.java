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

/**
 * This class is a type representing just the date component
 * of the ISO 8601 standard.
 */
public class ISO8601Date extends AbstractISO8601Time
{
    /**
     * The static TypeInfo instance for this class.
     */
    static private final TimeInfo c_typeinfo = new TimeInfo(
        new Tags(new short[]{31}),
        new QName("com.obvivia.asn1", "ISO8601Date"),
        new QName("builtin", "DATE"), 0,
        new PropertySettingsConstraint(new TimeSettings(1377, 0, 0, 0)),
        new TimeSettings(1377, 0, 0, 0), new PERTime(7, 0, 0));

    /**
     * Integer.MIN_VALUE marks a field that has not been set. A fresh instance and clear() leave
     * all three fields in that state.
     */
    protected int mYear = Integer.MIN_VALUE;
    protected int mMonth = Integer.MIN_VALUE;
    protected int mDay = Integer.MIN_VALUE;

    /**
     * Constructs an empty time.
     */
    public ISO8601Date()
    {
        super();
    }

    /**
     * Constructs a date with pre-existing date values.
     *
     * @param year The year.
     * @param month The month.
     * @param day The day.
     */
    public ISO8601Date(int year, int month, int day)
    {
        super();

        // No range check is made. Any int is stored as given, including Integer.MIN_VALUE, which
        // then reads back as unset.
        setYear(year);
        setMonth(month);
        setDay(day);
    }


    /**
     * Creates an ISO8601Date instance from the passed in ISO 8601 date string.
     *
     * @param value The string to be parsed.
     *
     * @exception BadTimeFormatException value could not be parsed as an ISO
     *            8601 date value.
     */
    public ISO8601Date(String value) throws BadTimeFormatException
    {
        setValue(value);
    }

    /**
     * Sets this ISO8601Date's value. The String passed in must be in a valid
     * ISO 8601 date format.
     *
     * @param newValue The value to be set.
     *
     * @exception BadTimeFormatException The string was not in the proper ISO
     *            8601 format.
     */
    public void setValue(String newValue) throws BadTimeFormatException
    {
        // The parser writes the fields directly into this instance.
        ISO8601TimeFormat.parseISO8601Date(newValue, this);
    }

    /**
     * Gets the year value of this {@link ISO8601Date}.
     *
     * @return The year value of this {@link ISO8601Date}.
     */
    public final int getYear()
    {
        return (mYear);
    }

    /**
     * Gets the month value of this {@link ISO8601Date}.
     *
     * @return The month value of this {@link ISO8601Date}.
     */
    public final int getMonth()
    {
        return (mMonth);
    }

    /**
     * Gets the day of month value of this {@link ISO8601Date}.
     *
     * @return The day of month value of this {@link ISO8601Date}.
     */
    public final int getDay()
    {
        return (mDay);
    }

    /**
     * Sets the year value of this {@link ISO8601Date}.
     *
     * @param value new date value.
     */
    public final void setYear(int value)
    {
        mYear = value;
    }

    /**
     * Sets the month value of this {@link ISO8601Date}.
     *
     * @param value new date value.
     */
    public final void setMonth(int value)
    {
        mMonth = value;
    }

    /**
     * Sets the day of month value of this {@link ISO8601Date}.
     *
     * @param value new date value.
     */
    public final void setDay(int value)
    {
        mDay = value;
    }

    // Field codes: 1 = year, 2 = month, 4 = day
    public int get(int field)
    {
        switch (field)
        {
            case 1:
                return getYear();
            case 2:
                return getMonth();
            case 4:
                return getDay();
            default:
                // Unknown codes return the same value as an unset field, so a caller cannot tell
                // the two apart.
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Codes other than 1, 2 and 4 are ignored without error.
     */
    public void set(int field, int value)
    {
        switch (field)
        {
            case 1:
                setYear(value);
                break;
            case 2:
                setMonth(value);
                break;
            case 4:
                setDay(value);
                break;
        }
    }

    public void clear()
    {
        mYear = Integer.MIN_VALUE;
        mMonth = Integer.MIN_VALUE;
        mDay = Integer.MIN_VALUE;
    }

    public TimeSettings getTimeSettings()
    {
        // Returns the class-wide settings, so every instance reports the same ones whatever its
        // value.
        return c_typeinfo.getTimeSettings();
    }

    /**
     * Compares this ISO8601Date with another abstract data object for equality.
     *
     * @param obj The other object to be compared for equality with this
     *        ISO8601Date.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean abstractEqualTo(AbstractData obj)
    {
        // Throws ClassCastException if obj is not an ISO8601Date.
        return (equalTo((ISO8601Date)obj));
    }

    /**
     * Compares this ISO8601Date with another ISO8601Date for equality.
     *
     * @param obj The other ISO8601Date to be compared for equality with this
     *        ISO8601Date.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean equalTo(ISO8601Date obj)
    {
        if (this == obj || obj == null)
        {
            return (this == obj);
        }

        // All three fields must match. An unset field equals only another unset field, so a date
        // with a day set never equals one without.
        return (mYear == obj.mYear) && (mMonth == obj.mMonth) &&
               (mDay == obj.mDay);
    }

    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
     * Gets the ISO8601Date/DATE type information for this class.
     *
     * @return ISO8601Date's type information.
     */
    static public TypeInfo getStaticTypeInfo()
    {
        return c_typeinfo;
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }
}
