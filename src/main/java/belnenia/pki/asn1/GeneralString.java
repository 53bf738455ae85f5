package belnenia.pki.asn1;

public class GeneralString extends CharString {

	public GeneralString() {
		super(ASN1Type.GeneralString, LATIN1);
	}

	public GeneralString(String s) {
		this();
		setValue(s);
	}
}
