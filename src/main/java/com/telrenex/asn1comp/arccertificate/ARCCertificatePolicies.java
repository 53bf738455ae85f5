/*
 * Holds a list of object identifiers as a SEQUENCE OF. Its metadata in c_typeinfo carries the size
 * rule that a constraint check applies. The typed add, set, get, insert and remove methods forward
 * to SequenceOf's element methods under this object's lock, and get casts the stored element back
 * to ObjectIdentifier.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * ARCCertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF OBJECT IDENTIFIER
 * The module is not public: ARCCertInfo and ARCCertRequest give this type tag 16 only, so this is the plainest form.
 */
public class ARCCertificatePolicies extends com.obvivia.asn1.SequenceOf {
    /**
     * Tag 16 is the universal SEQUENCE tag. The size constraint is a value range with lower bound
     * 1 and no upper bound (MAX), checked against the element count, so an empty list fails as a
     * size constraint violation. Bounds(1, null) repeats the same limits, and elements are typed
     * through a reference to ObjectIdentifier.
     */
    private static final com.obvivia.metadata.ContainerInfo c_typeinfo = new com.obvivia.metadata.ContainerInfo(
            new com.obvivia.metadata.Tags(new short[]{16}, new com.obvivia.metadata.XTags(0, null, "ARCCertificatePolicies", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "ARCCertificatePolicies"),
            new com.obvivia.metadata.QName("ARCCertificate", "ARCCertificatePolicies"),
            18,
            new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new com.obvivia.metadata.AbstractBounds(new com.obvivia.asn1.INTEGER(1), null, 0))),
            new com.obvivia.metadata.Bounds(Long.valueOf(1L), null),
            new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "ObjectIdentifier")));

    public ARCCertificatePolicies() {
        super();
    }

    public ARCCertificatePolicies(com.obvivia.asn1.ObjectIdentifier[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(com.obvivia.asn1.ObjectIdentifier element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(com.obvivia.asn1.ObjectIdentifier element, int index) {
        super.setElement(element, index);
    }

    public synchronized com.obvivia.asn1.ObjectIdentifier get(int index) {
        return (com.obvivia.asn1.ObjectIdentifier) super.getElement(index);
    }

    public synchronized void insert(com.obvivia.asn1.ObjectIdentifier element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(com.obvivia.asn1.ObjectIdentifier element) {
        super.removeElement(element);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance() {
        // Returns a new ObjectIdentifier, the element type named in c_typeinfo.
        return new com.obvivia.asn1.ObjectIdentifier();
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    /**
     * Returns the same metadata object as getTypeInfo, available without an instance.
     */
    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
