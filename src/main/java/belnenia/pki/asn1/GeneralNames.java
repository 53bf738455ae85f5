/*
 * Holds a list of GeneralName objects, decoded one per component of a SEQUENCE. Encoding builds a
 * new SEQUENCE from that list in the same order.
 */
package belnenia.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
 */
public class GeneralNames implements ASN1Structure {

	private Vector names = new Vector();

	public GeneralNames() {
	}

	/**
	 * GeneralName 목록
	 */
	public Enumeration getNames() {
		return names.elements();
	}

	public ASN1 toASN1() throws ASN1Exception {
		SEQUENCE seq = new SEQUENCE();
		for (int i = 0; i < names.size(); i++)
			seq.addComponent(((GeneralName) names.elementAt(i)).toASN1());
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		// Replaces the list rather than appending to it, so decoding twice keeps only the second
		// input.
		names = new Vector();
		for (int i = 0; i < seq.countComponents(); i++)
			names.addElement(new GeneralName(seq.getComponentAt(i)));
	}

	public String toString() {
		return names.toString();
	}
}
