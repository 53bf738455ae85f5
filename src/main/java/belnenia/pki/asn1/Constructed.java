/*
 * Holds a constructed value's children in a Vector; encoding writes each child's complete DER in
 * order, and decoding reads children from the content stream one element at a time.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * SEQUENCE와 SET의 공통 부분. 값은 요소 배열(ASN1[])이다.
 */
abstract class Constructed extends ASN1 {

	protected Vector components = new Vector();

	public void addComponent(ASN1 asn) {
		components.addElement(asn);
	}

	public ASN1 getComponentAt(int i) throws ASN1Exception {
		if (i < 0 || i >= components.size())
			throw new ASN1Exception(TYPE.getName() + "\uc5d0 " + i + "\ubc88\uc9f8 \uc694\uc18c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		return (ASN1) components.elementAt(i);
	}

	public int countComponents() {
		return components.size();
	}

	/**
	 * Returns a new array, but the elements are the same objects, so modifying one changes this
	 * value.
	 */
	public Object getValue() {
		ASN1[] a = new ASN1[components.size()];
		components.copyInto(a);
		return a;
	}

	public void setValue(Object o) {
		components = new Vector();
		ASN1[] a = (ASN1[]) o;
		for (int i = 0; i < a.length; i++)
			components.addElement(a[i]);
	}

	boolean isConstructed() {
		return true;
	}

	void encodeContents(OutputStream os) throws IOException, ASN1Exception {
		for (int i = 0; i < components.size(); i++)
			((ASN1) components.elementAt(i)).writeDER(os);
	}

	protected void encode(OutputStream os) throws IOException {
		encodeContentsOrFail(os);
	}

	/**
	 * len is not used: readElement returns null at the end of the bounded content stream or at an
	 * end-of-contents marker, so one loop serves definite and indefinite (-1) lengths.
	 */
	protected void decode(InputStream is, int len) throws IOException, ASN1Exception {
		components = new Vector();
		ASN1 c;
		while ((c = DERCoder.readElement(is)) != null)
			components.addElement(c);
	}

	public String toString() {
		return super.toString() + components.size() + " components";
	}
}
