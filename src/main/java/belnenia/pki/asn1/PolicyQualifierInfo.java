package belnenia.pki.asn1;

/**
 * <pre>
 * PolicyQualifierInfo ::= SEQUENCE { policyQualifierId OBJECT IDENTIFIER, qualifier ANY }
 * UserNotice ::= SEQUENCE { noticeRef NoticeReference OPTIONAL, explicitText DisplayText OPTIONAL }
 * </pre>
 */
public class PolicyQualifierInfo implements ASN1Structure {

	private ObjectID id;

	private ASN1 qualifier;

	/** {@link SEQUENCE#parse(ASN1, Class)}가 만든 뒤 decode를 부른다. */
	PolicyQualifierInfo() {
	}

	public ObjectID getPolicyQualifierID() {
		return id;
	}

	/**
	 * CPS 한정자의 URI. CPS 한정자가 아니면 null
	 */
	public String getCpsUri() {
		if (!id.equals(ObjectID.id_pkix_cps))
			return null;
		return (String) qualifier.getValue();
	}

	/**
	 * 사용자 공지(UserNotice)의 explicitText. 없으면 null
	 */
	public String getUserNotice() {
		if (id.equals(ObjectID.id_pkix_cps))
			return null;
		for (int i = 0; i < qualifier.countComponents(); i++) {
			try {
				Object v = qualifier.getComponentAt(i).getValue();
				if (v instanceof String)
					return (String) v;
			} catch (ASN1Exception e) {
				// countComponents 범위 안에서는 발생하지 않는다.
			}
		}
		return null;
	}

	public ASN1 toASN1() throws ASN1Exception {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(id);
		seq.addComponent(qualifier);
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		try {
			id = (ObjectID) seq.getComponentAt(0);
		} catch (ClassCastException e) {
			throw new ASN1Exception("PolicyQualifierInfo \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}
		qualifier = seq.getComponentAt(1);
	}

	public String toString() {
		String s = getCpsUri();
		return id.getName() + ": " + (s != null ? s : getUserNotice());
	}
}
