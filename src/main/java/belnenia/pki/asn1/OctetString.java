/*
 * Stores OCTET STRING content bytes directly as its value.
 */
package belnenia.pki.asn1;

/**
 * ASN.1 OCTET STRING. 값은 byte[]이다.
 */
public class OctetString extends Primitive {

	public OctetString() {
		super(ASN1Type.OctetString);
	}

	public OctetString(byte[] b) {
		this();
		setValue(b);
	}

	public Object getValue() {
		// Returns the stored array itself, so changes made by the caller alter this object's
		// content.
		return content;
	}

	public void setValue(Object o) {
		// null is stored as an empty array, so encode and toString never see null content.
		content = (o == null) ? new byte[0] : (byte[]) o;
	}

	/**
	 * 값(내용 옥텟)을 얻는다.
	 */
	public byte[] toByteArray() {
		return content;
	}

	public String toString() {
		return super.toString() + content.length + " bytes";
	}
}
