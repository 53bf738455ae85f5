package belnenia.pki.asn1;

public class NumericString extends CharString {

	public NumericString() {
		super(ASN1Type.NumericString, LATIN1);
	}

	public NumericString(String s) {
		this();
		setValue(s);
	}
}
