/*
 * Writes GeneralizedTime content in UTC as a four-digit year followed by month-to-second digits,
 * with a fraction added only for nonzero milliseconds; TimeString does the parsing.
 */
package belnenia.pki.asn1;

import java.util.Calendar;
import java.util.Date;

/**
 * ASN.1 GeneralizedTime (YYYYMMDDhhmmss[.fff]Z). DER에 맞게 소수부의 끝 0은 쓰지 않는다.
 */
public class GeneralizedTime extends TimeString {

	public GeneralizedTime() {
		super(ASN1Type.GeneralizedTime);
	}

	public GeneralizedTime(Date d) {
		this();
		setValue(d);
	}

	int yearDigits() {
		return 4;
	}

	String format(Calendar utc) {
		String s = digits(utc.get(Calendar.YEAR), 4) + dateTime(utc);
		int ms = utc.get(Calendar.MILLISECOND);
		// Trailing zeros are stripped, so 120 ms becomes ".12" and 5 ms stays ".005"; zero
		// milliseconds add no fraction.
		if (ms != 0) {
			String frac = digits(ms, 3);
			while (frac.endsWith("0"))
				frac = frac.substring(0, frac.length() - 1);
			s += "." + frac;
		}
		return s + "Z";
	}
}
