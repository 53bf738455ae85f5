package belnenia.pki.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }
 * 
 * RFC 5280에 따라 1950년부터 2049년까지는 UTCTime, 그 밖은 GeneralizedTime으로 부호화하며, 초 단위 미만은 버린다.
 */
public class ChoiceOfTime {

	private Date date;

	/** 복호화한 시각 객체. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	/**
	 * 현재 시각
	 */
	public ChoiceOfTime() {
		this(new Date());
	}

	public ChoiceOfTime(Date d) {
		date = new Date(d.getTime() - Math.floorMod(d.getTime(), 1000L));
	}

	public ChoiceOfTime(ASN1 asn) throws ASN1Exception {
		if (!asn.instanceOf(ASN1Type.UTCTime) && !asn.instanceOf(ASN1Type.GeneralizedTime))
			throw new ASN1Exception("UTCTime \ub610\ub294 GeneralizedTime\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		try {
			date = (Date) asn.getValue();
		} catch (IllegalArgumentException e) {
			throw new ASN1Exception(e.getMessage());
		}
		decoded = asn;
	}

	public Date getDate() {
		return date;
	}

	public ASN1 toASN1() {
		if (decoded != null)
			return decoded;
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		if (year >= 1950 && year < 2050)
			return new UTCTime(date);
		return new GeneralizedTime(date);
	}

	public String toString() {
		return date.toString();
	}
}
