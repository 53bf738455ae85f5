package belnenia.pki.asn1;

/**
 * ASN.1 NULL. 내용 옥텟이 없다.
 */
public class NULL extends Primitive {

	public NULL() {
		super(ASN1Type.Null);
	}

	public Object getValue() {
		return null;
	}

	public void setValue(Object o) {
	}
}
