/*
 * Validates ISO 8601 time strings on both sides of XML string coding, but only when the coder has
 * constraints enabled. encode checks the value before the inherited string encoder writes it, and
 * decode checks it after the inherited decoder has filled it in. validateTime parses the text into
 * a generic value, picks the time points to check from the interval form, and hands each to
 * validateDateTime, which routes to the date and time-of-day range checks. Failures surface as
 * BadTimeValueException, which encode and decode rethrow as the coder's own exception with the
 * bad-time descriptor and the original message.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GenericISO8601Value;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.asn1.ISO8601TimeInterface;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TimeSettings;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * Encoder/decoder for the ISO8601String type
 */
public class EXerISO8601String extends EXerString {

  /**
   * Value that a component read through ts.get is taken to have when it is absent; each range
   * check below is skipped for a component equal to it.
   */
  public static final int UNDEFINED = Integer.MIN_VALUE;

  /**
   * Shared instance handed out by getInstance.
   */
  static EXerPrimitive c_primitive = new EXerISO8601String();

  static EXerPrimitive getInstance() {
    return c_primitive;
  }

  /**
   * Encode a ISO8601String value
   */
  protected void encode(
      EXerCoder coder,
      AbstractData data,
      TypeInfo ti,
      EXerWriter writer)
      throws EncoderException {
    ISO8601String cs = (ISO8601String) data;
    try {
      // Checking first means an invalid value fails before anything is written.
      if (coder.constraintsEnabled()) {
        validateTime(cs);
      }

      // encode as ISO8601 string
      super.encode(coder, data, ti, writer);

    } catch (BadTimeValueException ex) {
      throw new EncoderException(ExceptionDescriptor._bad_time, null,
          ex.getMessage());
    }
  }

  /**
   * Decode a ISO8601String value
   */
  protected AbstractData decode(
      EXerCoder coder,
      AbstractData data,
      TypeInfo ti,
      EXerReader reader)
      throws DecoderException, IOException {
    ISO8601String cs = (ISO8601String) data;
    try {
      // decode as ISO8601 string
      super.decode(coder, data, ti, reader);
      // The check reads the text that the inherited decoder has just stored in cs, so it must
      // follow the decode.
      if (coder.constraintsEnabled()) {
        validateTime(cs);
      }
    } catch (BadTimeValueException ex) {
      throw new DecoderException(ExceptionDescriptor._bad_time, null,
          ex.getMessage());
    }
    return cs;
  }

  boolean validateTime(com.obvivia.asn1.ISO8601String cs)
      throws BadTimeValueException {
    String value = cs.stringValue();

    // Rejects a recurrence count that starts with zero before parsing. "R0/..." and "R05/..." fail
    // here, while "R/..." or "R3/..." go on to the parser.
    if (value.length() > 1 && value.charAt(0) == 'R' && value.charAt(1) == '0') {
      throw new BadTimeValueException("The number identifying the " +
          "recurrence digits after 'R' must be 1, 2, 3, etc or empty in " +
          "the time value " + value);
    }

    GenericISO8601Value giv = null;
    try {
      // Parse failures are rethrown as BadTimeValueException so callers catch a single exception
      // type.
      giv = new GenericISO8601Value(value);
    } catch (BadTimeFormatException ex) {
      throw new BadTimeValueException(ex.toString());
    }

    TimeSettings settings = giv.getTimeSettings();
    if (settings.isBasicInterval() || settings.isBasicRecurrentInterval()) {
      ISO8601TimeInterface startTime = giv.getTime1();
      ISO8601TimeInterface endTime = giv.getTime2();
      // Which points get checked depends on the interval form. Start/end checks both points,
      // start/duration checks only the first, and duration/end checks only the second; the
      // duration part is not range-checked here.
      if (settings.isIntervalTypeStartEnd()) {
        TimeSettings startSettings = startTime.getTimeSettings();
        TimeSettings endSettings = endTime.getTimeSettings();
        // Both ends must share the same instant settings before either is range-checked; otherwise
        // the interval is rejected outright.
        if (startSettings.compareInstantSetting(endSettings)) {
          validateDateTime(startTime, startSettings);
          validateDateTime(endTime, endSettings);
        } else {
          throw new BadTimeValueException("the start and end points of the " +
              "interval value shall have the same time properties");
        }
      } else if (settings.isIntervalTypeStartDuration()) {
        ISO8601TimeInterface startTime1 = giv.getTime1();
        TimeSettings startSettings1 = startTime1.getTimeSettings();
        validateDateTime(startTime1, startSettings1);
      } else if (settings.isIntervalTypeDurationEnd()) {
        ISO8601TimeInterface endTime1 = giv.getTime2();
        TimeSettings endSettings1 = endTime1.getTimeSettings();
        validateDateTime(endTime1, endSettings1);
      }
    } else {
      // A single point rather than an interval is checked with the settings of the whole value.
      ISO8601TimeInterface startTime = giv.getTime1();
      validateDateTime(startTime, settings);
    }

    return true;
  }

  boolean validateDateTime(ISO8601TimeInterface ts, TimeSettings settings)
      throws BadTimeValueException {
    // A date with a time must have a day-resolved date (year-week-day, year-month-day or
    // year-day), so a time of day attached to a coarser date such as year-month is rejected.
    // Settings that match none of the three branches pass unchecked.
    if (settings.isBasicDateTime()) {
      if (settings.isDateYearWeekDay() || settings.isDateYearMonthDay() ||
          settings.isDateYearDay()) {
        validateDate(ts);
        validateTimeValue(ts);
      } else {
        throw new BadTimeValueException("A time of day component shall be " +
            "absent because a day is not specified in the date component in " +
            "the time value");
      }
    } else if (settings.isBasicDate()) {
      validateDate(ts);
    } else if (settings.isBasicTime()) {
      validateTimeValue(ts);
    }
    return true;

  }

  boolean validateDate(ISO8601TimeInterface ts)
      throws BadTimeValueException {
    // Following array represents the maximum days in the months,
    // indexed by month number - 1
    int[] daysInMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    // Each component is checked only when present. The day of month is checked last because its
    // upper bound comes from the month: month 4 allows up to daysInMonth[3] = 30, so day 31 fails.
    // February allows 29 in any year.
    int month = ts.get(2);
    if (month != UNDEFINED) {
      if (month < 1 || month > 12) {
        throw new BadTimeValueException("The month component shall be " +
            "between 1 and 12");
      }
    }
    int week = ts.get(3);
    if (week != UNDEFINED) {
      if (week < 1 || week > 53) {
        throw new BadTimeValueException("The week component shall be " +
            "between 1 and 53");
      }
    }
    int dayOfYear = ts.get(5);
    if (dayOfYear != UNDEFINED) {
      if (dayOfYear < 1 || dayOfYear > 366) {
        throw new BadTimeValueException("The day of year component shall be " +
            "between 1 and 366");
      }
    }
    int dayOfWeek = ts.get(6);
    if (dayOfWeek != UNDEFINED) {
      if (dayOfWeek < 1 || dayOfWeek > 7) {
        throw new BadTimeValueException("The day of week component shall be " +
            "between 1 and 7");
      }
    }
    int dayOfMonth = ts.get(4);
    if (dayOfMonth != UNDEFINED) {
      if (dayOfMonth < 1 || dayOfMonth > daysInMonth[month - 1]) {
        throw new BadTimeValueException("the day of the month " + month + " " +
            "shall be between 1 and " + daysInMonth[month - 1]);
      }
    }
    return true;
  }

  boolean validateTimeValue(ISO8601TimeInterface ts)
      throws BadTimeValueException {
    // Hour 24 stands for the end of a day, so the later checks require minutes, seconds and
    // fraction to be zero with it: 24:00:00 passes and 24:30 fails.
    int hour = ts.get(7);
    if (hour != UNDEFINED) {
      if (hour < 0 || hour > 24) {
        throw new BadTimeValueException("The hour component of the time " +
            "value shall be between 00 and 24");
      }
    }
    int minutes = ts.get(8);
    if (minutes != UNDEFINED) {
      if (minutes < 0 || minutes > 59) {
        throw new BadTimeValueException("The minute component of the time " +
            "value  shall be between 00 and 59");
      } else if (hour == 24 && minutes > 0) {
        throw new BadTimeValueException("The minutes in the value " +
            "representing the end of a calendar day shall contain only zeros");
      }
    }
    int seconds = ts.get(9);
    if (seconds != UNDEFINED) {
      // Accepting up to 60 lets a leap second through.
      if (seconds < 0 || seconds > 60) {
        throw new BadTimeValueException("The second component of the time " +
            "value  shall be between 00 and 60");
      } else if (hour == 24 && seconds > 0) {
        throw new BadTimeValueException("The seconds in the value " +
            "representing the end of a calendar day shall contain only zeros");
      }
    }
    int millis = ts.get(11);
    // No absence test is needed here because UNDEFINED is negative and can never exceed zero.
    if (hour == 24 && millis > 0) {
      throw new BadTimeValueException("The decimal fraction in the value " +
          "representing the end of a calendar day shall contain only zeros");
    }

    int utcOffset = ts.get(12);
    if (utcOffset != UNDEFINED && utcOffset < -900 || utcOffset > 900) {
      throw new BadTimeValueException("Time differences from UTC in the range -15 to +15 hours are only supported");
    }
    return true;

  }
}
