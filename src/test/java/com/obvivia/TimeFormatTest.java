/*
 * Parses and formats ISO 8601 dates, times, durations and intervals, and ASN.1 UTCTime and
 * GeneralizedTime. The tests check the parsed fields, the text each value formats back to, the
 * TimeSettings a parse records, conversion to java.util.Date, and rejection of malformed text. One
 * test prints TIME values and round-trips them through eight coders from the shared project. The
 * daylight-saving test changes the JVM default time zone and restores it in finally, so later
 * tests see the original zone.
 */
package com.obvivia;

import static com.obvivia.coders.ber.BerTestSupport.PROJECT;
import static org.junit.Assert.*;

import com.obvivia.asn1.Coder;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.GenericISO8601Value;
import com.obvivia.asn1.ISO8601Date;
import com.obvivia.asn1.ISO8601DateTime;
import com.obvivia.asn1.ISO8601Duration;
import com.obvivia.asn1.ISO8601Time;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1printer.DataPrinter;
import com.obvivia.metadata.TimeSettings;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ISO8601TimeFormat;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.TimeZone;

/** O10: ISO 8601, UTCTime and GeneralizedTime formats and time values. */
public class TimeFormatTest {

    @Test
    public void iso8601ValuesRoundTrip() throws Exception {
        // 2024 is a leap year, so February 29 is a valid date.
        ISO8601Date date = new ISO8601Date("2024-02-29");
        assertEquals(2024, date.getYear());
        assertEquals(2, date.getMonth());
        assertEquals(29, date.getDay());
        assertEquals("2024-02-29", ISO8601TimeFormat.formatISO8601Date(date, false));

        ISO8601DateTime dt = new ISO8601DateTime("2024-02-29T12:30:15");
        assertEquals(30, dt.getMinute());
        assertEquals("2024-02-29T12:30:15", ISO8601TimeFormat.formatISO8601DateTime(dt, false));

        ISO8601Duration d = new ISO8601Duration("P1Y2M3DT4H5M6S");
        // "P1Y2M3DT4H5M6S" keeps each unit in its own field, so the days field is 3.
        assertEquals(3, d.getDays());
        assertTrue(d.isDuration());
        assertEquals("P1Y2M3DT4H5M6S", ISO8601TimeFormat.formatISO8601Duration(d, false));
    }

    @Test
    public void timeSettingsFollowTheComponents() throws Exception {
        ISO8601Time t = new ISO8601Time();
        // The parse fills an existing object and records the form it saw. A trailing Z sets UTC,
        // and hours with minutes only set hour-minute, not hour-minute-second.
        ISO8601TimeFormat.parseISO8601Time("2024-02-29T12:30Z", t);
        TimeSettings s = t.getTimeSettings();
        assertTrue(s.isBasicDateTime());
        assertTrue(s.isDateYearMonthDay());
        assertTrue(s.isTimeHourMinute());
        assertFalse(s.isTimeHourMinuteSecond());
        assertTrue(s.isTimeUTC());

        // "24:00" is midnight at the end of the day, and with no zone the time is local.
        t = new ISO8601Time("24:00");
        s = t.getTimeSettings();
        assertTrue(s.isBasicTime());
        assertTrue(s.isMidnightEnd());
        assertTrue(s.isTimeLocal());
    }

    @Test
    public void timeValuesPrintAndRoundTripThroughTheCoders() throws Exception {
        Coder[] coders = { PROJECT.createBERCoder(), PROJECT.createDERCoder(), PROJECT.createCERCoder(),
                PROJECT.createPERAlignedCoder(), PROJECT.createPERUnalignedCoder(), PROJECT.createXERCoder(),
                PROJECT.createCXERCoder(), PROJECT.createEXERCoder() };
        // Texts in different forms: UTC date-time, local time, duration, date, fraction with an
        // offset, hour only, week date, ordinal date and century.
        String[] texts = { "2026-07-01T12:30:15Z", "12:30:15", "P1Y2M", "2026-07-01", "12:30:15.050+05:30",
                "2026-07-01T12", "2026-W51-4", "2026-351T12:30+09:00", "20C" };
        for (String text : texts) {
            ISO8601Time value = new ISO8601Time(text);
            // The printer quotes the value in the same form it was parsed from.
            assertEquals("value TIME ::= \"" + text + "\"" + System.lineSeparator(),
                    new DataPrinter().print(value));
            for (Coder coder : coders) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                coder.encode(value, os);
                // The decoder fills the empty ISO8601Time passed as its target.
                ISO8601Time decoded = (ISO8601Time) coder.decode(new ByteArrayInputStream(os.toByteArray()),
                        new ISO8601Time());
                // Each coder must give back a value equal to the original; the message names the
                // coder and the text that failed.
                assertTrue(coder + " " + text, value.equalTo(decoded));
            }
        }
        // A year before year 1 prints with a minus sign and four digits.
        assertEquals("value TIME ::= \"-0044-03-15\"" + System.lineSeparator(),
                new DataPrinter().print(new ISO8601Time("-0044-03-15")));
    }

    @Test
    public void toDateGivesTheInstantUnderDaylightSaving() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            // Berlin is UTC+2 in July, which makes local and UTC times differ by two hours.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            GeneralizedTime gt = ASN1TimeFormat.parseGeneralizedTime("20260701120000Z", new GeneralizedTime());
            assertEquals(Instant.parse("2026-07-01T12:00:00Z"), gt.toDate().toInstant());
            // With +0200, 12:00 local is 10:00 UTC.
            UTCTime utc = ASN1TimeFormat.parseUTCTime("260701120000+0200", new UTCTime());
            assertEquals(Instant.parse("2026-07-01T10:00:00Z"), utc.toDate().toInstant());
            assertEquals(Instant.parse("2026-07-01T12:00:00Z"),
                    new ISO8601Time("2026-07-01T12:00:00Z").toDate().toInstant());
            assertEquals(Instant.parse("2026-07-01T10:00:00Z"),
                    new ISO8601Time("2026-07-01T12:00:00+02:00").toDate().toInstant());
            // without a zone the value is local time: 12:00 in Berlin is 10:00 UTC in July
            assertEquals(Instant.parse("2026-07-01T10:00:00Z"),
                    new ISO8601Time("2026-07-01T12:00:00").toDate().toInstant());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void datesCompareInTimeOrder() throws Exception {
        // Earlier dates compare as -1 and equal dates as 0.
        assertEquals(-1, new ISO8601Date("2023-12-31").abstractCompareTo(new ISO8601Date("2024-01-01")));
        assertEquals(0, new ISO8601Date("2024-01-01").abstractCompareTo(new ISO8601Date("2024-01-01")));
    }

    @Test(expected = BadTimeFormatException.class)
    public void malformedIso8601DateIsRejected() throws Exception {
        // Slashes instead of hyphens are rejected.
        new ISO8601Date("2024/02/29");
    }

    @Test
    public void iso8601PartsGoToTheirFields() throws Exception {
        // an hour after the century and T is an hour, not a year
        ISO8601Time t = new ISO8601Time("20CT12");
        // The parsed hour, 12, is read back through field 7.
        assertEquals(12, t.get(7));
        assertEquals("20CT12", ISO8601TimeFormat.formatAbstractISO8601Time(t));
        // a fraction of seven digits gives its milliseconds
        assertEquals(Instant.parse("2026-07-01T12:30:15.987Z"),
                new ISO8601Time("2026-07-01T12:30:15.9876543Z").toDate().toInstant());
        // an end that ends with Z keeps it instead of taking the start's time difference
        GenericISO8601Value interval = new GenericISO8601Value("2026-07-01T10:00+02:00/2026-07-01T10:00Z");
        // getTime2 returns the interval's end, which formats with its own Z.
        assertEquals("2026-07-01T10:00Z", ISO8601TimeFormat.formatAbstractISO8601Time((ISO8601Time) interval.getTime2()));
    }

    @Test
    public void malformedIso8601ValuesAreRejected() {
        // Rejected in turn: Z after an offset, a decimal point with no digits, a non-numeric
        // repeat count, an interval with no end, and a repeat with nothing after it.
        String[] bad = { "12:30+05Z", "12:30:15.", "R1x/2026-07-01/P1D", "2026-07-01/", "R/" };
        for (String s : bad) {
            try {
                new GenericISO8601Value(s);
                fail(s);
            } catch (BadTimeFormatException expected) {
            }
        }
    }

    @Test
    public void generalizedTimeParsesFractionsAndDifferentials() throws Exception {
        // ".5" seconds becomes 500 ms and "+0130" becomes 90 minutes. An offset means the value is
        // not UTC, and formatting gives back the same text.
        GeneralizedTime gt = ASN1TimeFormat.parseGeneralizedTime("20240229123015.5+0130", new GeneralizedTime());
        assertEquals(15, gt.getSecond());
        assertEquals(500, gt.getMillisecond());
        assertEquals(90, gt.getMinuteDifferential());
        assertFalse(gt.getIsUTCTime());
        assertEquals("20240229123015.5+0130", ASN1TimeFormat.formatGeneralizedTime(gt));

        // a fraction of an hour carries into the minutes
        gt = ASN1TimeFormat.parseGeneralizedTime("2024010112.5Z", new GeneralizedTime());
        // Half of hour 12 is 30 minutes, and formatting writes minutes and seconds out in full as
        // 123000.
        assertEquals(30, gt.getMinute());
        assertTrue(gt.getIsUTCTime());
        assertEquals("20240101123000Z", ASN1TimeFormat.formatGeneralizedTime(gt));
    }

    @Test
    public void canonicalGeneralizedTimeNeedsUtcAndSignificantFraction() {
        // The canonical form rejects an offset, a fraction ending in zero and missing seconds.
        String[] bad = {"20240229123015+0100", "20240229123015.50Z", "202402291230Z"};
        for (String s : bad) {
            try {
                ASN1TimeFormat.parseCanonicalGeneralizedTime(s, new GeneralizedTime());
                fail(s);
            } catch (BadTimeFormatException expected) {
            }
        }
    }

    @Test
    public void utcTimeRoundTripAndErrors() throws Exception {
        // Seconds are optional when parsing; -0500 becomes -300 minutes, and formatting adds
        // seconds "00".
        UTCTime utc = ASN1TimeFormat.parseUTCTime("2402291230-0500", new UTCTime());
        assertEquals(-300, utc.getMinuteDifferential());
        assertEquals("240229123000-0500", ASN1TimeFormat.formatUTCTime(utc));

        try {
            // A non-digit inside the time is rejected.
            ASN1TimeFormat.parseUTCTime("24022912x0Z", new UTCTime());
            fail();
        } catch (BadTimeFormatException expected) {
        }
        // setYear accepts -1, but formatting then throws BadTimeValueException.
        utc.setYear(-1);
        try {
            ASN1TimeFormat.formatUTCTime(utc);
            fail();
        } catch (BadTimeValueException expected) {
        }
    }
}
