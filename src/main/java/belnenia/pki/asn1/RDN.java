package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
 */
public class RDN implements ASN1Structure {

	/** AVA 목록 */
	private Vector avas = new Vector();

	/** 복호화한 값. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	public RDN() {
	}

	public RDN(ASN1 set) throws ASN1Exception {
		decode(set);
	}

	/**
	 * AVA 목록
	 */
	public Enumeration elements() {
		return avas.elements();
	}

	public ASN1 toASN1() throws ASN1Exception {
		if (decoded != null)
			return decoded;
		SET set = new SET();
		for (int i = 0; i < avas.size(); i++)
			set.addComponent(((AVA) avas.elementAt(i)).toASN1());
		return set;
	}

	public void decode(ASN1 set) throws ASN1Exception {
		avas = new Vector();
		for (int i = 0; i < set.countComponents(); i++)
			avas.addElement(new AVA(set.getComponentAt(i)));
		decoded = set;
	}

	/**
	 * "CN=홍길동" 형식. 여러 AVA는 '+'로 잇는다.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < avas.size(); i++) {
			if (i > 0)
				sb.append('+');
			sb.append(avas.elementAt(i));
		}
		return sb.toString();
	}
}
