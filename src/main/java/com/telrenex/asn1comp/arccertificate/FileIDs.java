/*
 * Holds an ordered list of FileIdentifier values on top of the base SequenceOf. The typed add,
 * set, get, insert and remove methods forward to the base element methods while synchronized on
 * this list, so they serialize against each other. createInstance supplies an empty FileIdentifier
 * whenever the base class asks for a new element.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * FileIDs ::= SEQUENCE SIZE (1..MAX) OF FileIdentifier
 */
public class FileIDs extends com.obvivia.asn1.SequenceOf {
    /**
     * The SizeConstraint and the Bounds both set a lower limit of 1 and no upper limit, so a list
     * left empty falls outside the declared size.
     */
    private static final com.obvivia.metadata.ContainerInfo c_typeinfo = new com.obvivia.metadata.ContainerInfo(
            new com.obvivia.metadata.Tags(new short[]{16}, new com.obvivia.metadata.XTags(0, null, "FileIDs", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "FileIDs"),
            new com.obvivia.metadata.QName("ARCCertificate", "FileIDs"),
            18,
            new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new com.obvivia.metadata.AbstractBounds(new com.obvivia.asn1.INTEGER(1), null, 0))),
            new com.obvivia.metadata.Bounds(Long.valueOf(1L), null),
            new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "FileIdentifier")));

    public FileIDs() {
        super();
    }

    public FileIDs(FileIdentifier[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(FileIdentifier element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(FileIdentifier element, int index) {
        // Takes the element before the index, the reverse of java.util.List order.
        super.setElement(element, index);
    }

    public synchronized FileIdentifier get(int index) {
        // Casts whatever the base class holds at that index; a value of another type placed
        // through the base methods would fail here with ClassCastException.
        return (FileIdentifier) super.getElement(index);
    }

    public synchronized void insert(FileIdentifier element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(FileIdentifier element) {
        super.removeElement(element);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance() {
        return new FileIdentifier();
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
