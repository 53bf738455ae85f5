package belnenia.pki.asn1;

/**
 * ASN.1 객체로 부호화하고 ASN.1 객체로부터 복호화할 수 있는 구조
 */
public interface ASN1Structure {

	/**
	 * 현재 구조를 ASN.1 객체로 만든다.
	 */
	ASN1 toASN1() throws ASN1Exception;

	/**
	 * ASN.1 객체로부터 현재 구조를 초기화한다.
	 */
	void decode(ASN1 asn) throws ASN1Exception;
}
