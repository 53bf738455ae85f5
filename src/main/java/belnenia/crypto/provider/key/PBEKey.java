/*
 * Holds a password either as chars, optionally with the salt and iteration count from a
 * PBEKeySpec, or as raw bytes, behind the javax.crypto.interfaces.PBEKey interface. getEncoded
 * returns the byte form when no chars are held; otherwise it truncates each char to one byte.
 */
package belnenia.crypto.provider.key;

import java.util.Arrays;

import javax.crypto.spec.PBEKeySpec;

public class PBEKey implements javax.crypto.interfaces.PBEKey {
	private static final long serialVersionUID = 1L;
	private char[] pass;
	private byte[] salt;
	private int iterationCount;
	/**
	 * Set only by the byte[] constructor and read only when pass is null.
	 */
	private byte[] passB;

	public PBEKey(String pass) {
		this.pass = pass.toCharArray();
	}

	public PBEKey(PBEKeySpec spec) {
		this.pass = spec.getPassword();
		this.salt = spec.getSalt();
		this.iterationCount = spec.getIterationCount();
	}

	public PBEKey(char[] pass) {
		this.pass = pass;
	}

	public PBEKey(byte[] passB){
		// Stored as passed, and getEncoded hands back this same array.
		this.passB = passB;
	}

	public byte[] getEncoded() {
		
		if(pass == null){
			if (passB != null)
				return passB;
			else 
				throw new RuntimeException("password is not set");
		}
		
		byte[] b = new byte[pass.length];
		// The cast keeps only the low 8 bits: U+00E9 becomes 0xE9, and a char above 0xFF loses its
		// high byte.
		for (int i = 0; i < pass.length; i++) b[i] = (byte)pass[i];
		return b;
	}

	public void setPasswordNull() {
		// The byte form is zeroed but kept, so a later getEncoded returns an all-zero array rather
		// than throwing.
		pass = null;
		if (passB != null)
			Arrays.fill(passB, (byte)0);
	}

	public char[] getPassword() {
		if(pass != null) return pass;
		if(passB != null) throw new RuntimeException("passB not supported");
		throw new RuntimeException("password is not set");
	}

	public byte[] getSalt() {
		// Salt and iteration count are set only by the PBEKeySpec constructor; otherwise they stay
		// null and 0.
		return salt;
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public String getAlgorithm() {
		return "PBE";
	}

	public String getFormat() {
		return "RAW";
	}
}
