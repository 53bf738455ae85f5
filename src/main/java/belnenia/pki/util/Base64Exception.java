/*
 * An IOException subtype raised for malformed Base64 input, carrying only a message.
 */
package belnenia.pki.util;

import java.io.IOException;

public class Base64Exception extends IOException {
	public Base64Exception(String msg) {
		super(msg);
	}
}
