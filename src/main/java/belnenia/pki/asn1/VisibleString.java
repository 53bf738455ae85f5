/*
 * ASN.1 VisibleString character type, passing the LATIN1 charset to CharString.
 */
package belnenia.pki.asn1;

public class VisibleString extends CharString {

	public VisibleString() {
		super(ASN1Type.VisibleString, LATIN1);
	}
}
