/*
 * Keeps the value as one content byte: setValue writes 0xFF for true and 0 for false, and getValue
 * reads any nonzero first byte as true.
 */
package belnenia.pki.asn1;

/**
 * ASN.1 BOOLEAN. 값은 Boolean이며 DER에서 참은 0xFF이다.
 */
public class BOOLEAN extends Primitive {

	public BOOLEAN() {
		super(ASN1Type.Boolean);
		content = new byte[1];
	}

	public BOOLEAN(boolean b) {
		this();
		setValue(Boolean.valueOf(b));
	}

	public Object getValue() {
		return Boolean.valueOf(content.length > 0 && content[0] != 0);
	}

	public void setValue(Object o) {
		content = new byte[] { ((Boolean) o).booleanValue() ? (byte) 0xFF : 0 };
	}

	public String toString() {
		return super.toString() + getValue();
	}
}
