package belnenia.pki.asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 문자열 타입의 공통 부분. 값은 String 또는 이미 부호화된 byte[]로 설정할 수 있고, 
 * {@link #getValue()}는 타입의 문자 집합으로 해석한 String을 돌려준다.
 */
abstract class CharString extends Primitive {

	private final Charset charset;

	protected CharString(ASN1Type type, Charset charset) {
		super(type);
		this.charset = charset;
	}

	public Object getValue() {
		return new String(content, charset);
	}

	public void setValue(Object o) {
		if (o instanceof byte[])
			content = ((byte[]) o).clone();
		else
			content = o.toString().getBytes(charset);
	}

	public String toString() {
		return super.toString() + getValue();
	}

	static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
}
