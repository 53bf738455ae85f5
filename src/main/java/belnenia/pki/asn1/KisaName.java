package belnenia.pki.asn1;

/**
 * 한국 실명 확인 정보를 담은 GeneralName의 otherName
 * 
 * <pre>
 * otherName [0] { type-id id-kisa-identifyData, value [0] EXPLICIT IdentifyData }
 * IdentifyData ::= SEQUENCE { realName UTF8String, userInfos SEQUENCE OF UserInfo OPTIONAL }
 * UserInfo ::= SEQUENCE { idType OBJECT IDENTIFIER, idValue ANY DEFINED BY idType }
 * </pre>
 * 
 * UserInfo는 속성 타입과 값의 쌍이므로 {@link AVA}로 읽는다. idType이 id-VID이면 값은 {@link VirtualID}이다.
 */
public class KisaName implements ASN1Structure {

	private String realName;

	/** 첫 UserInfo. 없으면 null */
	private AVA info;

	/** 복호화한 otherName. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	public KisaName(ASN1 otherName) throws ASN1Exception {
		decode(otherName);
	}

	/**
	 * 실명
	 */
	public String getName() {
		return realName;
	}

	/**
	 * 첫 사용자 정보(예: VID). 없으면 null
	 */
	public AVA getInfo() {
		return info;
	}

	public ASN1 toASN1() {
		return decoded;
	}

	public void decode(ASN1 otherName) throws ASN1Exception {
		ASN1 value = otherName.getComponentAt(1);
		if (!value.instanceOf(ASN1Type.ConSpec))
			throw new ASN1Exception("identifyData \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		ASN1 identifyData = (ASN1) value.getValue();
		realName = (String) identifyData.getComponentAt(0).getValue();
		info = null;
		if (identifyData.countComponents() > 1) {
			ASN1 userInfos = identifyData.getComponentAt(1);
			if (userInfos.countComponents() > 0)
				info = new AVA(userInfos.getComponentAt(0));
		}
		decoded = otherName;
	}

	public String toString() {
		return realName;
	}
}
