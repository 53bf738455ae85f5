/*
 * PrintableString using the LATIN1 constant; it can be built empty, from text or from raw bytes.
 */
package belnenia.pki.asn1;

public class PrintableString extends CharString {

	public PrintableString() {
		super(ASN1Type.PrintableString, LATIN1);
	}

	public PrintableString(String s) {
		this();
		setValue(s);
	}

	public PrintableString(byte[] b) {
		this();
		setValue(b);
	}
}
