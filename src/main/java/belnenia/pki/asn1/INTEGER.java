/*
 * Stores an INTEGER as its two's-complement content octets and converts them to and from
 * BigInteger on each access.
 */
package belnenia.pki.asn1;

import java.math.BigInteger;

/**
 * ASN.1 INTEGER. 값은 BigInteger이다.
 */
public class INTEGER extends Primitive {

	public INTEGER() {
		super(ASN1Type.Integer);
	}

	public INTEGER(int i) {
		this(BigInteger.valueOf(i));
	}

	public INTEGER(BigInteger b) {
		this();
		setValue(b);
	}

	public Object getValue() {
		// Empty content, as on a fresh instance, reads as zero instead of reaching the BigInteger
		// constructor, which rejects an empty array.
		return content.length == 0 ? BigInteger.ZERO : new BigInteger(content);
	}

	/**
	 * BigInteger 또는 Number 값을 최소 길이의 2의 보수로 설정한다.
	 */
	public void setValue(Object o) {
		// Other Numbers go through longValue(). toByteArray gives the shortest form, e.g. 128
		// becomes 00 80 and -1 becomes FF.
		BigInteger v = (o instanceof BigInteger) ? (BigInteger) o : BigInteger.valueOf(((Number) o).longValue());
		content = v.toByteArray();
	}

	public String toString() {
		return super.toString() + getValue();
	}
}
