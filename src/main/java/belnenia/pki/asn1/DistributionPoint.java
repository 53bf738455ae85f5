package belnenia.pki.asn1;

/**
 * <pre>
 * DistributionPoint ::= SEQUENCE {
 *     distributionPoint [0] DistributionPointName OPTIONAL,
 *     reasons           [1] ReasonFlags OPTIONAL,
 *     cRLIssuer         [2] GeneralNames OPTIONAL }
 * DistributionPointName ::= CHOICE {
 *     fullName                [0] GeneralNames,
 *     nameRelativeToCRLIssuer [1] RelativeDistinguishedName }
 * </pre>
 */
public class DistributionPoint implements ASN1Structure {

	/** GeneralNames 또는 RDN. 없으면 null */
	private ASN1Structure dpName;

	/** 복호화한 값. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	public DistributionPoint() {
	}

	/**
	 * 배포지점 이름(GeneralNames 또는 RDN). 없으면 null
	 */
	public ASN1Structure getDistributionPointName() {
		return dpName;
	}

	public ASN1 toASN1() throws ASN1Exception {
		if (decoded != null)
			return decoded;
		SEQUENCE seq = new SEQUENCE();
		if (dpName != null) {
			int tag = (dpName instanceof RDN) ? 1 : 0;
			seq.addComponent(new ConSpec(0, new ConSpec(tag, dpName.toASN1(), true)));
		}
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		dpName = null;
		for (int i = 0; i < seq.countComponents(); i++) {
			ASN1 c = seq.getComponentAt(i);
			if (!c.instanceOf(ASN1Type.ConSpec) || c.getAsn1Type().getTagNumber() != 0)
				continue;
			ASN1 name = (ASN1) c.getValue();
			if (name == null || !name.instanceOf(ASN1Type.ConSpec))
				throw new ASN1Exception("DistributionPointName \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
			ConSpec choice = (ConSpec) name;
			if (choice.getAsn1Type().getTagNumber() == 0) {
				choice.setImplicitTag(ASN1Type.Sequence);
				dpName = new GeneralNames();
			} else {
				choice.setImplicitTag(ASN1Type.Set);
				dpName = new RDN();
			}
			dpName.decode((ASN1) choice.getValue());
		}
		decoded = seq;
	}

	public String toString() {
		return String.valueOf(dpName);
	}
}
