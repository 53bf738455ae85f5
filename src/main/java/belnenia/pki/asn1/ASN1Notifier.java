package belnenia.pki.asn1;

/**
 * DER 부호화 직전에 ASN.1 객체의 값을 채워 넣을 수 있도록 호출받는다.
 * 
 * @see ASN1#addNotifier(ASN1Notifier, int)
 */
public interface ASN1Notifier {

	/**
	 * 등록된 ASN.1 객체의 내용이 부호화되기 직전에 호출된다.
	 * 
	 * @param asn
	 *            부호화될 ASN.1 객체
	 * @param flag
	 *            등록할 때 지정한 값
	 */
	void callNotified(ASN1 asn, int flag) throws ASN1Exception;
}
