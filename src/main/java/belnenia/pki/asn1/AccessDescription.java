package belnenia.pki.asn1;

/**
 * AuthorityInfoAccessSyntax 확장 영역의 부가 필드
 * 
 * @FileName AccessDescription.java
 */
public class AccessDescription {

	/** 문서를 찾는 방법 정보를 갖고 있는 객체 식별자 */
	private ObjectID accessMethod;

	/** 문서의 위치 정보 */
	private GeneralName accessLocation;

	/**
	 * OID 형식과 문서의 위치 정보로 AccessDescription을 구성한다.
	 * 
	 * @param oid
	 *            OID 타입의 식별자 값
	 * @param gn
	 *            문서가 저장된 위치
	 * 
	 */
	public AccessDescription(ObjectID oid, GeneralName gn) {
		accessMethod = oid;
		accessLocation = gn;
	}

	/**
	 * ASN.1 SEQUENCE형식의 AccessDescription으로부터 문서 접근에 필요한 정보를 얻는다.
	 * 
	 * @param seq
	 *            ASN.1 형식의 AccessDescription
	 * 
	 * @exception ASN1Exception
	 *                ASN.1객체의 디코딩 실패한 경우
	 */
	public AccessDescription(ASN1 seq) throws ASN1Exception {
		// Only the outer tag is checked. Component 0 must be an ObjectID and component 1 a
		// GeneralName.
		if (! seq.instanceOf(ASN1Type.Sequence)) { throw new ASN1Exception("AccessDescription이 없습니다."); }
		accessMethod = (ObjectID) seq.getComponentAt(0);
		accessLocation = new GeneralName(seq.getComponentAt(1));
	}

	/**
	 * ASN.1 SEQUENCE 형식으로 인코딩한다.
	 * 
	 * @return ASN.1 객체
	 */
	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		// The method goes before the location, the same order the ASN.1 constructor reads them.
		seq.addComponent(accessMethod);
		seq.addComponent(accessLocation.toASN1());
		return seq;
	}

	/**
	 * 문서 정보 접근 방식을 얻는다.
	 * 
	 * @return 문서의 접근 방식 식별자
	 */
	public ObjectID getAccessMethod() {
		return accessMethod;
	}

	/**
	 * 문서 정보 위치를 얻는다.
	 * 
	 * @return 문서의 위치
	 */
	public GeneralName getAccessLocation() {
		return accessLocation;
	}

	/**
	 * 문서 접근 정보를 문자열 형식으로 얻는다.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// This fails if either field is null.
		buf.append("접근방법 - " + accessMethod.getName() + "(" + accessMethod.getID() + "), ");
		buf.append("접근위치 - " + accessLocation.toString());
		return buf.toString();
	}
}
