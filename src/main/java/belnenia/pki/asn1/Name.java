/*
 * Models a Name as an ordered list of RDN objects decoded from a SEQUENCE, and keeps that SEQUENCE
 * so re-encoding returns it unchanged. Equality and hashing both use the comma-joined string form,
 * so two names match exactly when their text matches.
 */
package belnenia.pki.asn1;

import java.security.Principal;
import java.util.Vector;

import belnenia.pki.util.JetsErrorException;

/**
 * Name ::= SEQUENCE OF RelativeDistinguishedName
 * 
 * 문자열 표현은 마지막 RDN부터 ','로 이은 것이다(예: "CN=홍길동,OU=개인,O=yessign,C=KR"). 같은 문자열 표현이면 같은
 * 이름이다.
 */
public class Name implements Principal, ASN1Structure {

	/** RDN 목록(부호화 순서) */
	private Vector rdns = new Vector();

	/** 복호화한 값. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	public Name(ASN1 seq) throws ASN1Exception {
		decode(seq);
	}

	public String getName() {
		StringBuffer sb = new StringBuffer();
		// Walks the list backwards, so RDNs decoded as C, O, CN print as "CN=...,O=...,C=...".
		for (int i = rdns.size() - 1; i >= 0; i--) {
			sb.append(rdns.elementAt(i));
			if (i > 0)
				sb.append(',');
		}
		return sb.toString();
	}

	public ASN1 toASN1() {
		if (decoded != null)
			return decoded;
		SEQUENCE seq = new SEQUENCE();
		try {
			for (int i = 0; i < rdns.size(); i++)
				seq.addComponent(((RDN) rdns.elementAt(i)).toASN1());
		} catch (ASN1Exception e) {
			// toASN1 declares no checked exception, so the error is wrapped in the unchecked
			// JetsErrorException.
			throw new JetsErrorException(e);
		}
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		if (!seq.instanceOf(ASN1Type.Sequence))
			throw new ASN1Exception("Name \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		// A non-SEQUENCE input throws before this point, leaving the earlier list and decoded
		// value in place.
		rdns = new Vector();
		for (int i = 0; i < seq.countComponents(); i++)
			rdns.addElement(new RDN(seq.getComponentAt(i)));
		decoded = seq;
	}

	public boolean equals(Object obj) {
		return (obj instanceof Name) && getName().equals(((Name) obj).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String toString() {
		return getName();
	}
}
