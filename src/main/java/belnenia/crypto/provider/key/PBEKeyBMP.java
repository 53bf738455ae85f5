/*
 * Holds a password like PBEKey, but getEncoded produces the PKCS#12 BMP form through
 * PKCS12KeyGenerator.PKCS12PasswordToBytes: two big-endian bytes per char followed by two zero
 * bytes. The format is reported as RAW_BMP, and the char form takes priority when both forms are
 * present.
 */
package belnenia.crypto.provider.key;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

public class PBEKeyBMP implements SecretKey {
	private static final long serialVersionUID = 1L;
	private char[] pass;
	private byte[] salt;
	private int iterationCount;
	private byte[] passB;

	public PBEKeyBMP(String pass) {
		this.pass = pass.toCharArray();
	}

	public PBEKeyBMP(PBEKeySpec spec) {
		this.pass = spec.getPassword();
		this.salt = spec.getSalt();
		this.iterationCount = spec.getIterationCount();
	}

	public PBEKeyBMP(char[] pass) {
		this.pass = pass;
	}

	public PBEKeyBMP(byte[] passB){
		this.passB = passB;
	}

	public final byte[] getEncoded() {
		if(pass == null){
			if (passB == null)
				throw new RuntimeException("password is not set");
			else
				return PKCS12KeyGenerator.PKCS12PasswordToBytes(passB);
		}	
		return PKCS12KeyGenerator.PKCS12PasswordToBytes(pass);
	}

	/**
	 * Static helper giving callers the same encoding for a bare char array.
	 */
	public final static byte[] getEncoded(char[] in) {
		return PKCS12KeyGenerator.PKCS12PasswordToBytes(in);
	}

	/**
	 * For a key built from bytes, each byte is read as one Latin-1 char, as getEncoded expands it.
	 */
	public char[] getPassword() {
		if (pass == null && passB != null)
			return new String(passB, StandardCharsets.ISO_8859_1).toCharArray();
		// Returns null when neither form is held, for example after setPasswordNull.
		return pass;
	}

	public byte[] getSalt() {
		return salt;
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public void setPasswordNull() {
		// After this, getEncoded throws and getPassword returns null.
		pass = null;
		passB = null;
	}

	public String getAlgorithm() {
		return "PBE";
	}

	public String getFormat() {
		return "RAW_BMP";
	}
}
