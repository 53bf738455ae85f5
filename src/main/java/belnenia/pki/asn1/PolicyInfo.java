/*
 * Decodes a PolicyInformation SEQUENCE into its policy OID and an optional qualifier array.
 * Encoding builds a new SEQUENCE from those fields rather than keeping the input.
 */
package belnenia.pki.asn1;

import belnenia.pki.util.JetsErrorException;

/**
 * PolicyInformation ::= SEQUENCE { policyIdentifier OBJECT IDENTIFIER, policyQualifiers SEQUENCE OF
 * PolicyQualifierInfo OPTIONAL }
 */
public class PolicyInfo implements ASN1Structure {

	private ObjectID policyIdentifier;

	/** 없으면 null */
	private PolicyQualifierInfo[] qualifiers;

	public PolicyInfo(ASN1 seq) throws ASN1Exception {
		decode(seq);
	}

	public ObjectID getPolicyIdentifier() {
		return policyIdentifier;
	}

	/**
	 * 정책 한정자 목록. 없으면 null
	 */
	public PolicyQualifierInfo[] getPolicyQualifiers() {
		return qualifiers;
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(policyIdentifier);
		// The qualifiers SEQUENCE is written only when decoding found one, so an absent field
		// stays absent.
		if (qualifiers != null) {
			SEQUENCE q = new SEQUENCE();
			try {
				for (int i = 0; i < qualifiers.length; i++)
					q.addComponent(qualifiers[i].toASN1());
			} catch (ASN1Exception e) {
				throw new JetsErrorException(e);
			}
			seq.addComponent(q);
		}
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		try {
			// A first component that is not an ObjectID surfaces as an ASN1Exception rather than a
			// ClassCastException.
			policyIdentifier = (ObjectID) seq.getComponentAt(0);
		} catch (ClassCastException e) {
			throw new ASN1Exception("PolicyInformation \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}
		qualifiers = null;
		// PolicyQualifierInfo has no ASN1 constructor, so SEQUENCE.parse creates each element with
		// its no-argument constructor and then calls decode.
		if (seq.countComponents() > 1)
			qualifiers = (PolicyQualifierInfo[]) SEQUENCE.parse(seq.getComponentAt(1), PolicyQualifierInfo.class);
	}

	public String toString() {
		return policyIdentifier.getID();
	}
}
