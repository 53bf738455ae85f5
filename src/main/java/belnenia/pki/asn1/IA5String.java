/*
 * IA5String character string type, using CharString's LATIN1 charset constant.
 */
package belnenia.pki.asn1;

public class IA5String extends CharString {

	public IA5String() {
		super(ASN1Type.IA5String, LATIN1);
	}
}
