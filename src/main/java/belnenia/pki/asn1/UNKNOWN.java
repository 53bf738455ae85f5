package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * 등록되지 않은 태그(APPLICATION, PRIVATE 태그 포함)의 객체. 식별자와 내용 옥텟을 그대로 보존하며, 값은 내용 옥텟(byte[])이다.
 */
public class UNKNOWN extends Primitive {

	private boolean constructed;

	UNKNOWN() {
		super(ASN1Type.Unknown);
	}

	public Object getValue() {
		return content;
	}

	public void setValue(Object o) {
		content = (byte[]) o;
	}

	boolean isConstructed() {
		return constructed;
	}

	void setConstructed(boolean constructed) {
		this.constructed = constructed;
	}

	protected void decode(InputStream is, int len) throws IOException, ASN1Exception {
		if (len >= 0) {
			super.decode(is, len);
			return;
		}
		// 무한 길이: 요소들을 DER로 다시 부호화하여 내용으로 보관한다.
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		ASN1 c;
		while ((c = DERCoder.readElement(is)) != null)
			c.writeDER(bos);
		content = bos.toByteArray();
	}
}
