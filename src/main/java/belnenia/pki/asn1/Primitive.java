package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/**
 * 내용 옥텟을 그대로 보관하는 기본형 타입의 공통 부분. 복호화한 값은 읽은 그대로 다시 부호화된다.
 */
abstract class Primitive extends ASN1 {

	/** 내용 옥텟 */
	protected byte[] content = new byte[0];

	protected Primitive(ASN1Type type) {
		TYPE = type;
	}

	protected void encode(OutputStream os) throws IOException {
		os.write(content);
	}

	protected void decode(InputStream is, int len) throws IOException, ASN1Exception {
		content = new byte[len];
		JetsUtil.fillArray(content, is);
	}

	/**
	 * 값을 0으로 지운다.
	 */
	public void setValueNull() {
		java.util.Arrays.fill(content, (byte) 0);
	}
}
