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
 * Contains time data according to the ISO 8601 TIME-OF-DAY specification.
 */
public class ISO8601TimeOfDay extends AbstractISO8601Time {

  /**
   * Returns the static <code>TypeInfo</code> object for this class.
   */
  public static TypeInfo getStaticTypeInfo() {
    return c_typeinfo;
  }

  /**
   * Returns the TypeInfo instance for the ASN.1 TIME-OF-DAY type
   */
  public final TypeInfo getBuiltinTypeInfo() {
    return c_typeinfo;
  }

  /**
   * Constructor for ISO8601TimeOfDay.
   */
  public ISO8601TimeOfDay() {
    super();
  }

  /**
   * Constructor for ISO8601TimeOfDay from given values
   * 
   * @param hour the hour
   * @param minute the minute
   * @param second the second
   */
  public ISO8601TimeOfDay(int hour, int minute, int second) {
    // No range check is made, so values such as hour 25 are stored as given.
    super();
    setHour(hour);
    setMinute(minute);
    setSecond(second);
  }

  /**
   * Constructor for ISO8601TimeOfDay from given value
   * 
   * @param value
   *          Time in ISO 8601 format.
   */
  public ISO8601TimeOfDay(String value) throws BadTimeFormatException {
    setValue(value);
  }

  /** 
   * Sets the value based on a string that conforms to the ISO 8601 specification.
   * 
   * @param value ISO8601 string
   */
  public void setValue(String value) throws BadTimeFormatException {
    ISO8601TimeFormat.parseISO8601TimeOfDay(value, this);
  }
  
  /**
   * Returns the hour for this time.
   * 
   * @return an integer containing the hour
   */
  public final int getHour() {
    return mHour;
  }

  /**
   * Returns the minute for this time.
   * 
   * @return an integer containing the minute
   */
  public final int getMinute() {
    return mMinute;
  }

  /** 
   * Returns the second for this time.
   * 
   * @return an integer containing the second
   */
  public final int getSecond() {
    return mSecond;
  }


  /**
   * Sets the hour for this time.
   * 
   * @param value the hour to be set
   */
  public final void setHour(int value) {
    mHour = value;
  }

  /**
   * Sets the minute for this time.
   * 
   * @param value the minute to be set
   */
  public final void setMinute(int value) {
    mMinute = value;
  }

  /**
   * Sets the second for this time.
   * 
   * @param value the second to be set
   */
  public final void setSecond(int value) {
    mSecond = value;
  }

  /**
   * Returns the value of the given field
   */
  public int get( int field ) {
    // Uses the same field numbers as ISO8601Time for hour, minute and second. Any other number
    // returns Integer.MIN_VALUE.
    switch( field ) {
      case 7:
        return getHour();
      case 8:
        return getMinute();
      case 9:
        return getSecond();
    }

    return Integer.MIN_VALUE;      
  }

  /**
   * Sets the value of the given field. 
   */
  public void set( int field, int value ) {
    // Field numbers other than 7, 8 and 9 are silently ignored.
    switch( field ) {
      case 7:
        setHour(value);
        break;
      case 8:
        setMinute(value);
        break;
      case 9:
        setSecond(value);
        break;
    }
  }

  /** 
   * Clears the time values.
   */
  public void clear() {
    // Integer.MIN_VALUE marks each field as absent.
    mHour = Integer.MIN_VALUE; 
    mMinute = Integer.MIN_VALUE;
    mSecond = Integer.MIN_VALUE;
  }

  /** 
   * Returns the time value settings
   */
  public TimeSettings getTimeSettings() {
    // The settings come from the type info and stay fixed whatever fields are set, unlike
    // ISO8601Time, which derives them from its values.
    return c_typeinfo.getTimeSettings();
  }

  /**
   * Returns true if this object has parameters equal to those of compared
   * object.
   * 
   * @return false if the objects do not have equal contents and true if the
   *         objects do have exactly the same parameter values.
   */
  public final boolean abstractEqualTo(AbstractData rvalue) {
    // Throws ClassCastException if rvalue is not an ISO8601TimeOfDay.
    return equalTo((ISO8601TimeOfDay) rvalue);
  }

  /**
   * Returns true if this object has parameters equal to those of compared
   * object.
   * 
   * @return false if the objects do not have equal contents and true if the
   *         objects do have exactly the same parameter values.
   */
  public final boolean equalTo(ISO8601TimeOfDay rvalue) {
    if (this == rvalue)
      return true;
    if (rvalue == null)
      return false;
    else {
      return !(mHour != rvalue.mHour 
            || mMinute != rvalue.mMinute 
            || mSecond != rvalue.mSecond 
            );
    }
  }

  /**
   * Lets a visitor select the Java primitive type that will be used as the
   * return type by a get accessor when ".primitive" binding type is selected
   * by the user for this ASN.1 type.
   * 
   * @param visitor
   *          the vistor by which the Java primitive type will be determined
   * @return the return type by get accessor for ".primitive" binding
   */
  public final Object selectPrimitive(AbstractDataVisitor visitor) {
    return visitor.getPrimitive(this);
  }



  /**
   * Returns the static <code>TypeInfo</code> object for this class.
   */
  public TypeInfo getTypeInfo() {
    return c_typeinfo;
  }


  /**
   * The <code>TypeInfo</code> object for ISO8601TimeOfDay.
   */
  private static final TimeInfo c_typeinfo = new TimeInfo(
      new Tags(new short[] { 32 }),
      new QName("com.obvivia.asn1", "ISO8601TimeOfDay"), 
      new QName("builtin", "TIME-OF-DAY"), 0, 
      new PropertySettingsConstraint( new TimeSettings(376834, 0, 0, 0)),
      new TimeSettings(376834, 0, 0, 0),
      new PERTime(21,0,0));

  /** 
   * Storage for hour field.
   */
  protected int mHour = Integer.MIN_VALUE;
 
  /** 
   * Storage for minute field.
   */
  protected int mMinute = Integer.MIN_VALUE;
  
  /** 
   * Storage for second field.
   */
  protected int mSecond = Integer.MIN_VALUE;
  
}
