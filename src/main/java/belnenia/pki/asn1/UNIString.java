/*
 * Character string type whose text is encoded as UTF-16BE.
 */
package belnenia.pki.asn1;

import java.nio.charset.StandardCharsets;

public class UNIString extends CharString {

	public UNIString() {
		super(ASN1Type.UniString, StandardCharsets.UTF_16BE);
	}
}
