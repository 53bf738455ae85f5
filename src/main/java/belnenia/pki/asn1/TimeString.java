/*
 * Shared base for UTCTime and GeneralizedTime. The content octets hold the time text, getValue
 * parses it into a Date, and setValue formats a Date in UTC through the subclass's format.
 * Subclasses supply only the year width and the formatting.
 */
package belnenia.pki.asn1;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * UTCTime과 GeneralizedTime의 공통 부분. 값은 Date이며, 내용 옥텟은 시각 문자열이다.
 */
abstract class TimeString extends Primitive {

	protected TimeString(ASN1Type type) {
		super(type);
	}

	/** 연도 자릿수(2 또는 4) */
	abstract int yearDigits();

	/** DER 형식 시각 문자열(UTC, 'Z'로 끝남) */
	abstract String format(Calendar utc);

	public Object getValue() {
		// Any parsing error from malformed content becomes one IllegalArgumentException that
		// quotes the text.
		String s = new String(content, StandardCharsets.ISO_8859_1);
		try {
			return parse(s);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("\uc2dc\uac01 \ud615\uc2dd\uc774 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4: " + s);
		}
	}

	/**
	 * Date이면 DER 형식으로, 문자열이면 그대로 설정한다.
	 */
	public void setValue(Object o) {
		if (o instanceof Date) {
			Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			c.setTime((Date) o);
			content = format(c).getBytes(StandardCharsets.ISO_8859_1);
		} else
			content = o.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private Date parse(String s) {
		int pos = yearDigits();
		int year = Integer.parseInt(s.substring(0, pos));
		if (pos == 2)
			year += (year < 50) ? 2000 : 1900;

		int[] f = new int[5]; // 월, 일, 시, 분, 초
		int n = 0;
		// Reads up to five two-digit fields; missing minutes or seconds stay 0 because the array
		// starts zeroed.
		while (n < 5 && pos + 2 <= s.length() && Character.isDigit(s.charAt(pos))) {
			f[n++] = Integer.parseInt(s.substring(pos, pos + 2));
			pos += 2;
		}
		// Month, day and hour must be present.
		if (n < 3)
			throw new IllegalArgumentException(s);

		int millis = 0;
		if (pos < s.length() && (s.charAt(pos) == '.' || s.charAt(pos) == ',')) {
			int start = ++pos;
			while (pos < s.length() && Character.isDigit(s.charAt(pos)))
				pos++;
			// Pads or cuts the fraction to milliseconds: ".5" gives 500 and ".1234" gives 123.
			String frac = (s.substring(start, pos) + "000").substring(0, 3);
			millis = Integer.parseInt(frac);
		}

		TimeZone zone;
		// With no zone suffix the text is read as local time in the default zone; "+0900" becomes
		// zone GMT+09:00.
		if (pos == s.length())
			zone = TimeZone.getDefault();
		else if (s.charAt(pos) == 'Z' && pos + 1 == s.length())
			zone = TimeZone.getTimeZone("UTC");
		else if ((s.charAt(pos) == '+' || s.charAt(pos) == '-') && pos + 5 == s.length())
			zone = TimeZone.getTimeZone("GMT" + s.substring(pos, pos + 3) + ":" + s.substring(pos + 3));
		else
			throw new IllegalArgumentException(s);

		Calendar c = new GregorianCalendar(zone);
		// clear() drops the current time the calendar started with, so fields left unset don't
		// carry it in.
		c.clear();
		c.set(year, f[0] - 1, f[1], f[2], f[3], f[4]);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTime();
	}

	static String digits(int v, int width) {
		// Prefixes zeros and keeps the last width characters, so digits(7, 2) gives "07".
		String s = "000" + v;
		return s.substring(s.length() - width);
	}

	static String dateTime(Calendar c) {
		// Calendar months count from 0, hence the +1.
		return digits(c.get(Calendar.MONTH) + 1, 2) + digits(c.get(Calendar.DAY_OF_MONTH), 2)
				+ digits(c.get(Calendar.HOUR_OF_DAY), 2) + digits(c.get(Calendar.MINUTE), 2)
				+ digits(c.get(Calendar.SECOND), 2);
	}

	public String toString() {
		return super.toString() + new String(content, StandardCharsets.ISO_8859_1);
	}
}
