/*
 * NumericString character string type, using CharString's LATIN1 charset constant.
 */
package belnenia.pki.asn1;

public class NumericString extends CharString {

	public NumericString() {
		super(ASN1Type.NumericString, LATIN1);
	}
}
