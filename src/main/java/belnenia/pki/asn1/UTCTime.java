package belnenia.pki.asn1;

import java.util.Calendar;
import java.util.Date;

/**
 * ASN.1 UTCTime (YYMMDDhhmmssZ). 두 자리 연도 50 미만은 20xx, 그 외는 19xx이다.
 */
public class UTCTime extends TimeString {

	public UTCTime() {
		super(ASN1Type.UTCTime);
	}

	public UTCTime(Date d) {
		this();
		setValue(d);
	}

	int yearDigits() {
		return 2;
	}

	String format(Calendar utc) {
		return digits(utc.get(Calendar.YEAR) % 100, 2) + dateTime(utc) + "Z";
	}
}
