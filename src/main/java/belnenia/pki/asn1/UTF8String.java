/*
 * Character string type for ASN.1 UTF8String values, converted through CharString with UTF-8.
 */
package belnenia.pki.asn1;

import java.nio.charset.StandardCharsets;

public class UTF8String extends CharString {

	public UTF8String() {
		super(ASN1Type.UTF8String, StandardCharsets.UTF_8);
	}

	public UTF8String(String s) {
		this();
		setValue(s);
	}
}
