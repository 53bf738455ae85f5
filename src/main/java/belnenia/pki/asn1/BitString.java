package belnenia.pki.asn1;

/**
 * ASN.1 BIT STRING. 값은 사용하지 않는 비트 수를 뺀 비트열 바이트(byte[])이다.
 */
public class BitString extends Primitive {

	public BitString() {
		super(ASN1Type.BitString);
		content = new byte[1];
	}

	/**
	 * 사용하지 않는 비트가 없는 비트열을 만든다.
	 */
	public BitString(byte[] b) {
		this();
		setValue(b);
	}

	/**
	 * 마지막 바이트의 하위 unusedBits 비트를 쓰지 않는 비트열을 만든다.
	 */
	public BitString(byte[] b, int unusedBits) {
		this(b);
		content[0] = (byte) unusedBits;
	}

	public Object getValue() {
		if (content.length == 0)
			return content;
		byte[] b = new byte[content.length - 1];
		System.arraycopy(content, 1, b, 0, b.length);
		return b;
	}

	/**
	 * byte[]이면 그대로 비트열로 한다. 문자열이면 그 문자열의 DER 부호화(PrintableString, 비ASCII 문자가 있으면 UTF8String)를
	 * 비트열로 담는다. AVA는 이런 값을 읽을 때 비트열을 DER 복호화한다.
	 */
	public void setValue(Object o) {
		byte[] b;
		if (o instanceof byte[])
			b = (byte[]) o;
		else {
			String s = o.toString();
			boolean ascii = true;
			for (int i = 0; i < s.length() && ascii; i++)
				ascii = s.charAt(i) < 0x80;
			try {
				b = DERCoder.encode(ascii ? new PrintableString(s) : new UTF8String(s));
			} catch (ASN1Exception e) {
				throw new IllegalArgumentException(e.toString());
			}
		}
		content = new byte[b.length + 1];
		System.arraycopy(b, 0, content, 1, b.length);
	}

	public String toString() {
		return super.toString() + (content.length - 1) + " bytes";
	}
}
