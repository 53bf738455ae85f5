/*
 * GeneralString character string type, using CharString's LATIN1 charset constant.
 */
package belnenia.pki.asn1;

public class GeneralString extends CharString {

	public GeneralString() {
		super(ASN1Type.GeneralString, LATIN1);
	}
}
