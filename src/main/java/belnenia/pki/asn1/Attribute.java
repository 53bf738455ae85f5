/*
 * Converts an attribute between an ObjectID plus an array of values and its SEQUENCE { OID, SET }
 * form; toASN1 builds that structure with the values in array order and decode reads it back.
 */
package belnenia.pki.asn1;

/**
 * Attribute ::= SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }
 */
public class Attribute implements ASN1Structure {

	private ObjectID type;

	private ASN1[] values;

	/** {@link SEQUENCE#parse(ASN1, Class)}가 만든 뒤 decode를 부른다. */
	Attribute() {
	}

	public Attribute(ObjectID type, ASN1[] values) {
		this.type = type;
		this.values = values;
	}

	public ObjectID getType() {
		return type;
	}

	public ASN1[] getValue() {
		return values;
	}

	public ASN1 toASN1() throws ASN1Exception {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(type);
		SET set = new SET();
		for (int i = 0; i < values.length; i++)
			set.addComponent(values[i]);
		seq.addComponent(set);
		return seq;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		try {
			type = (ObjectID) seq.getComponentAt(0);
		} catch (ClassCastException e) {
			throw new ASN1Exception("Attribute \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}
		ASN1 set = seq.getComponentAt(1);
		// Sized from the SET's component count, so an empty SET gives a zero-length array and
		// toString reports (0).
		values = new ASN1[set.countComponents()];
		for (int i = 0; i < values.length; i++)
			values[i] = set.getComponentAt(i);
	}

	public String toString() {
		return type.getName() + " (" + values.length + ")";
	}
}
