/*
 * T61String character string type, using CharString's LATIN1 charset constant.
 */
package belnenia.pki.asn1;

public class T61String extends CharString {

	public T61String() {
		super(ASN1Type.T61String, LATIN1);
	}
}
