package belnenia.pki.asn1;

/**
 * 한국 실명 확인용 가상 식별번호
 * 
 * <pre>
 * VID ::= SEQUENCE { hashAlg AlgorithmIdentifier, virtualID BIT STRING }
 * </pre>
 * 
 * virtualID는 h(h(DER(SEQUENCE { idn PrintableString, randomNum BIT STRING })))이다.
 */
public class VirtualID implements ASN1Structure {

	private AlgorithmID hashAlg;

	private byte[] virtualID;

	/** 복호화한 값. 다시 부호화할 때 그대로 쓴다. */
	private ASN1 decoded;

	public VirtualID(ASN1 seq) throws ASN1Exception {
		decode(seq);
	}

	public AlgorithmID getHashAlg() {
		return hashAlg;
	}

	public byte[] getVirtualID() {
		return virtualID;
	}

	public ASN1 toASN1() {
		return decoded;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		hashAlg = new AlgorithmID(seq.getComponentAt(0));
		ASN1 vid = seq.getComponentAt(1);
		if (!vid.instanceOf(ASN1Type.BitString))
			throw new ASN1Exception("VID \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		virtualID = (byte[]) vid.getValue();
		decoded = seq;
	}

	public String toString() {
		return "VID(" + hashAlg.getName() + ")";
	}
}
