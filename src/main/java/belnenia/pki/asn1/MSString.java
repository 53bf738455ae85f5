/*
 * Character string type whose text is encoded as UTF-32BE, four bytes per code point.
 */
package belnenia.pki.asn1;

import java.nio.charset.Charset;

public class MSString extends CharString {

	public MSString() {
		super(ASN1Type.MSString, Charset.forName("UTF-32BE"));
	}
}
