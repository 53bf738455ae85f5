package com.obvivia.asn1;

import com.obvivia.metadata.MutableTimeSettings;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TimeSettings;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.ISO8601TimeFormat;

/**
 * Contains time data for all time fields (ISO 8601). The various time types for ASN.1 ( DATE-TIME, DATE,
 * TIME-OF-DAY, TIME, DURATION) can all be represented by this class.
 */
public class ISO8601Time extends AbstractISO8601Time {

  /**
   * Returns the static <code>TypeInfo</code> object for this class.
   */
  public static TypeInfo getStaticTypeInfo() {
    return c_typeinfo;
  }

  /**
   * Returns the TypeInfo instance for the ASN.1 TIME type
   */
  public final TypeInfo getBuiltinTypeInfo() {
    return c_typeinfo;
  }

  /**
   * Constructor for ISO8601Time.
   */
  public ISO8601Time() {
    super();
  }

  /**
   * Constructor for ISO8601Time from given value
   * 
   * @param value
   *          Time in ISO 8601 format.
   */
  public ISO8601Time(String value) throws BadTimeFormatException {
    setValue(value);
  }

  /** 
   * Sets the value based on a string that conforms to the ISO 8601 specification.
   * 
   * @param value ISO8601 string
   */
  public void setValue(String value) throws BadTimeFormatException {
    ISO8601TimeFormat.parseISO8601Time(value, this);
  }
  
  /**
   * Returns the value of the given field
   */
  public int get( int field ) {
    switch( field ) {
      case 1:
        return mYear;
      case 2:
        return mMonth;
      case 3:
        return mWeek;
      case 4:
        return mDayOfMonth;
      case 5:
        return mDayOfYear;
      case 6:
        return mDayOfWeek;
      case 7:
        return mHour;
      case 8:
        return mMinute;
      case 9:
        return mSecond;
      case 10:
        return mFractionalDigits;
      case 11:
        return mFractionalValue;
      case 12:
        return mMinuteDifferential;
      case 13:
        return mUTC;
      case 14:
        return mCentury;
      case 15:
        return mYearDigits;
    }
    // Unknown field numbers return the same Integer.MIN_VALUE that marks an absent field, so a
    // caller cannot tell the two apart.
    return Integer.MIN_VALUE;      
  }

  /**
   * Sets the value of the given field. 
   */
  public void set( int field, int value ) {
    // Any call, even with an unknown field number, invalidates the cached settings so the next
    // getTimeSettings() recomputes them.
    mSettingsSet = false;
    switch( field ) {
      case 1:
        mYear=value;
        break;
      case 2:
        mMonth=value;
        break;
      case 3:
        mWeek=value;
        break;
      case 4:
        mDayOfMonth=value;
        break;
      case 5:
        mDayOfYear=value;
        break;
      case 6:
        mDayOfWeek=value;
        break;
      case 7:
        mHour=value;
        break;
      case 8:
        mMinute=value;
        break;
      case 9:
        mSecond=value;
        break;
      case 10:
        mFractionalDigits=value;
        break;
      case 11:
        mFractionalValue=value;
        break;
      case 12:
        mMinuteDifferential=value;
        break;
      case 13:
        mUTC=value;
        break;
      case 14:
        mCentury=value;
        break;
      case 15:
        mYearDigits=value;
        break;
    }
  }

  /** 
   * Clears all the time values.
   */
  public void clear() {
    // Integer.MIN_VALUE marks a field as absent; computeSettings and compareTimeSetting both rely
    // on this value.
    mCentury = Integer.MIN_VALUE;
    mYear = Integer.MIN_VALUE;
    mMonth = Integer.MIN_VALUE; 
    mWeek = Integer.MIN_VALUE;
    mDayOfMonth = Integer.MIN_VALUE;
    mDayOfYear = Integer.MIN_VALUE;
    mDayOfWeek = Integer.MIN_VALUE;
    mHour = Integer.MIN_VALUE; 
    mMinute = Integer.MIN_VALUE; 
    mSecond = Integer.MIN_VALUE;
    mFractionalDigits = Integer.MIN_VALUE; 
    mFractionalValue = Integer.MIN_VALUE;
    mMinuteDifferential = Integer.MIN_VALUE; 
    mUTC = Integer.MIN_VALUE;
    mYearDigits = Integer.MIN_VALUE;

    mTimeSettings.clear();
    // The settings are marked current while empty, so nothing is recomputed until set() or
    // setDuration() is called again.
    mSettingsSet = true;
    mIsDuration = false;
  }
  
  /**
   * Returns time settings
   */
  public TimeSettings getTimeSettings() {
    // Settings are computed lazily and cached until set() or setDuration() invalidates them.
    if ( !mSettingsSet ) 
      computeSettings();
    return mTimeSettings;
  }

  /**
   * Returns true if this value is a duration
   */
  public boolean isDuration() {
    return mIsDuration;
  }

  /**
   * Marks this value as a duration
   */
  public void setDuration(boolean value) {
    mSettingsSet = false;
    mIsDuration = value;
  }

  /**
   * Computes time settings from current field values
   */
  private void computeSettings() {
    // The flag is set first and the settings are cleared, so each computation rebuilds them from
    // the current fields only.
    mSettingsSet = true;
    mTimeSettings.clear();
    // A duration ignores every field and reports only the interval and duration flags.
    if ( mIsDuration ) {
      mTimeSettings.setBasicInterval();
      mTimeSettings.setIntervalTypeDuration();
      return;
    }
    // A present century takes precedence and returns early, so year and time fields are ignored.
    // More than 2 year digits counts as large. A century below 15, e.g. 14, counts as proleptic.
    if ( mCentury != Integer.MIN_VALUE ) {
      mTimeSettings.setBasicDate();
      mTimeSettings.setDateCentury();
      if ( mYearDigits > 2 ) {
        mTimeSettings.setYearLarge(); 
        mTimeSettings.setYearDigits(mYearDigits);
      } else if ( mCentury < 0 ) {
        mTimeSettings.setYearNegative();
      } else if ( mCentury < 15 ) {
          mTimeSettings.setYearProleptic();
      } else  { 
        mTimeSettings.setYearBasic();
      }
      return;
    }
    if ( mYear != Integer.MIN_VALUE ) {
      // The digit count is checked before the sign, so a 5-digit negative year is flagged large,
      // not negative. Years below 1582, e.g. 1581, count as proleptic.
      if ( mYearDigits > 4 ) {
        mTimeSettings.setYearLarge(); 
        mTimeSettings.setYearDigits(mYearDigits);
      } else if ( mYear < 0 ) {
        mTimeSettings.setYearNegative();
      } else if ( mYear < 1582) {
          mTimeSettings.setYearProleptic();
      } else  { 
        mTimeSettings.setYearBasic();
      }
      // The first present component in this order picks the date form. For example, a month
      // without a day gives year-month, and a week without a day of week gives year-week.
      if ( mDayOfMonth != Integer.MIN_VALUE ) 
        mTimeSettings.setDateYearMonthDay();
      else if ( mDayOfYear != Integer.MIN_VALUE )
        mTimeSettings.setDateYearDay();
      else if ( mDayOfWeek != Integer.MIN_VALUE ) 
        mTimeSettings.setDateYearWeekDay();
      else if ( mMonth != Integer.MIN_VALUE )
        mTimeSettings.setDateYearMonth();
      else if ( mWeek != Integer.MIN_VALUE ) 
        mTimeSettings.setDateYearWeek();
      else
        mTimeSettings.setDateYear();
    }
    if ( mHour != Integer.MIN_VALUE ) {
      // midnight is only flagged when no non-zero minute, second or fraction is present
      if ( ( mFractionalValue == 0 || mFractionalValue == Integer.MIN_VALUE) &&
           ( mSecond == 0 || mSecond == Integer.MIN_VALUE ) &&
           ( mMinute == 0 || mMinute == Integer.MIN_VALUE ) ) {
         // Hour 0 flags the start of the day and hour 24 flags the end, e.g. 24:00:00.
         if ( mHour == 0 )
           mTimeSettings.setMidnightStart();
         else if ( mHour == 24 )
           mTimeSettings.setMidnightEnd();
      }
      // The precision follows the finest present component, seconds before minutes.
      if ( mSecond != Integer.MIN_VALUE )
        mTimeSettings.setTimeHourMinuteSecond();
      else if ( mMinute != Integer.MIN_VALUE )
        mTimeSettings.setTimeHourMinute();
      else
        mTimeSettings.setTimeHour();
      // The number of fractional digits becomes the time digit setting.
      if ( mFractionalValue != Integer.MIN_VALUE ) {
        mTimeSettings.setTimeFraction();
        mTimeSettings.setTimeDigits(mFractionalDigits);
      }
      // A minute differential takes precedence over the UTC flag. With neither present, the time
      // is local.
      if (mMinuteDifferential != Integer.MIN_VALUE)
        mTimeSettings.setTimeLocalAndDifference();
      else if ( mUTC != Integer.MIN_VALUE )
        mTimeSettings.setTimeUTC();
      else 
        mTimeSettings.setTimeLocal();
    }
    // The basic kind follows from whether a year and an hour are present. With neither, no basic
    // kind is set.
    if ( mYear != Integer.MIN_VALUE && mHour == Integer.MIN_VALUE)
      mTimeSettings.setBasicDate();
    else if ( mYear == Integer.MIN_VALUE && mHour != Integer.MIN_VALUE)
      mTimeSettings.setBasicTime();
    else if ( mYear != Integer.MIN_VALUE && mHour != Integer.MIN_VALUE)
      mTimeSettings.setBasicDateTime();
  }
  
  /**
   * Returns true if this object has parameters equal to those of compared object.
   * 
   * @return  false if the objects do not have equal contents and true if the objects
   * do have exactly the same parameter values.
   */
  public final boolean abstractEqualTo( AbstractData rvalue )
  {
    // Throws ClassCastException if rvalue is not an ISO8601Time.
    return equalTo((ISO8601Time)rvalue);
  }

  /**
   * Returns true if this object has parameters equal to those of compared object.
   * 
   * @return  false if the objects do not have equal contents and true if the objects
   * do have exactly the same parameter values.
   */
  public final boolean equalTo( ISO8601Time rvalue )
  { 
    if ( this == rvalue ) return true;
    if ( rvalue == null ) return false;
    else {
    // mYearDigits is not compared, so values differing only in year digit count are equal.
    return !( mYear != rvalue.mYear
          || mMonth != rvalue.mMonth
          || mDayOfMonth != rvalue.mDayOfMonth
          || mHour != rvalue.mHour
          || mMinute != rvalue.mMinute
          || mSecond != rvalue.mSecond
          || mWeek != rvalue.mWeek
          || mDayOfYear != rvalue.mDayOfYear
          || mDayOfWeek != rvalue.mDayOfWeek
          || mFractionalDigits != rvalue.mFractionalDigits
          || mFractionalValue != rvalue.mFractionalValue 
          || mMinuteDifferential != rvalue.mMinuteDifferential 
          || mUTC != rvalue.mUTC
          || mCentury != rvalue.mCentury
          || mIsDuration != rvalue.mIsDuration 
          );
    }
  }

  /**
   * Returns true if both objects have the same time settings, that is the same fields are present
   * in both; the minute differential, UTC flag and duration flag must be equal.
   */
  public final boolean compareTimeSetting( AbstractISO8601Time a )
  { ISO8601Time rvalue = (ISO8601Time)a;
    if ( this == rvalue ) return true;
    if ( rvalue == null ) return false;
    else {
    // For each field, a difference counts only when at least one side is absent. Hour 10 and hour
    // 11 therefore match, but hour 10 and no hour do not. The differential, UTC and duration flags
    // must be exactly equal. The fraction value and year digits are not compared.
    return !( (mYear == Integer.MIN_VALUE || rvalue.mYear == Integer.MIN_VALUE )  && mYear != rvalue.mYear
          || ( mMonth == Integer.MIN_VALUE || rvalue.mMonth == Integer.MIN_VALUE ) && mMonth != rvalue.mMonth
          || ( mDayOfMonth == Integer.MIN_VALUE || rvalue.mDayOfMonth == Integer.MIN_VALUE ) && mDayOfMonth != rvalue.mDayOfMonth
          || ( mHour == Integer.MIN_VALUE || rvalue.mHour == Integer.MIN_VALUE ) && mHour != rvalue.mHour
          || ( mMinute == Integer.MIN_VALUE || rvalue.mMinute == Integer.MIN_VALUE ) && mMinute != rvalue.mMinute
          || ( mSecond == Integer.MIN_VALUE || rvalue.mSecond == Integer.MIN_VALUE ) && mSecond != rvalue.mSecond
          || ( mWeek == Integer.MIN_VALUE || rvalue.mWeek == Integer.MIN_VALUE ) && mWeek != rvalue.mWeek
          || ( mDayOfYear == Integer.MIN_VALUE || rvalue.mDayOfYear == Integer.MIN_VALUE ) && mDayOfYear != rvalue.mDayOfYear
          || ( mDayOfWeek == Integer.MIN_VALUE || rvalue.mDayOfWeek == Integer.MIN_VALUE ) && mDayOfWeek != rvalue.mDayOfWeek
          || ( mFractionalDigits == Integer.MIN_VALUE || rvalue.mFractionalDigits == Integer.MIN_VALUE ) && mFractionalDigits != rvalue.mFractionalDigits
          || mMinuteDifferential != rvalue.mMinuteDifferential 
          || mUTC != rvalue.mUTC
          || ( mCentury == Integer.MIN_VALUE || rvalue.mCentury == Integer.MIN_VALUE ) && mCentury != rvalue.mCentury
          || mIsDuration != rvalue.mIsDuration 
          );
    }
  }

  /**
   * Lets a visitor select the Java primitive type that will be used as the return type by a get accessor
   * when ".primitive" binding type is selected by the user for this ASN.1 type. 
   * 
   * @param visitor the vistor by which the Java primitive type will be determined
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
   * The <code>TypeInfo</code> object for ISO8601Time.
   */
  private final static TimeInfo c_typeinfo = new TimeInfo(
    new Tags(new short[] {
      14
    }
  ),
  new QName("com.obvivia.asn1","ISO8601Time"),
  new QName("builtin","TIME"),
  0,
  null,
  null,
  null);
  
  /**
   * Every field starts absent.
   */
  protected int mCentury = Integer.MIN_VALUE; 
  protected int mYear = Integer.MIN_VALUE;
  protected int mMonth = Integer.MIN_VALUE; 
  protected int mWeek = Integer.MIN_VALUE;
  protected int mDayOfMonth = Integer.MIN_VALUE;
  protected int mDayOfYear = Integer.MIN_VALUE;
  protected int mDayOfWeek = Integer.MIN_VALUE;
  protected int mHour = Integer.MIN_VALUE; 
  protected int mMinute = Integer.MIN_VALUE; 
  protected int mSecond = Integer.MIN_VALUE;
  protected int mFractionalDigits = Integer.MIN_VALUE; 
  protected int mFractionalValue = Integer.MIN_VALUE;
  protected int mMinuteDifferential = Integer.MIN_VALUE; 
  protected int mUTC = Integer.MIN_VALUE;
  protected int mYearDigits = Integer.MIN_VALUE;
  protected boolean mIsDuration = false;
  
  /**
   * The settings cache starts invalid and is filled on the first getTimeSettings().
   */
  protected MutableTimeSettings mTimeSettings = new MutableTimeSettings(0, 0, 0, 0);
  protected boolean mSettingsSet = false;
}
