package belnenia.pki.asn1;

/**
 * ASN.1 객체의 부호화/복호화 또는 구조 해석 중 발생하는 오류
 */
public class ASN1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public ASN1Exception() {
		super();
	}

	public ASN1Exception(String msg) {
		super(msg);
	}
}
