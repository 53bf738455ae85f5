/*
 * Holds an ordered list of RelativeDistinguishedName elements, with no size limit in its metadata.
 * The typed add, set, get, insert and remove methods are synchronized and narrow the inherited
 * SequenceOf calls to that element type. createInstance supplies a new empty
 * RelativeDistinguishedName.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

/**
 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
 */
public class RDNSequence extends SequenceOf {
    /**
     * Both the size constraint and the bounds are null, unlike the element type's own 1..MAX
     * range, so an empty list is within this type's metadata.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "RDNSequence", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "RDNSequence"),
            new QName("PKIX1Explicit88", "RDNSequence"),
            18,
            null,
            null,
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "RelativeDistinguishedName")));

    public RDNSequence() {
        super();
    }

    public RDNSequence(RelativeDistinguishedName[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(RelativeDistinguishedName element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(RelativeDistinguishedName element, int index) {
        // The element comes before the index, so set(rdn, 2) replaces the third entry.
        super.setElement(element, index);
    }

    public synchronized RelativeDistinguishedName get(int index) {
        return (RelativeDistinguishedName) super.getElement(index);
    }

    public synchronized void insert(RelativeDistinguishedName element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(RelativeDistinguishedName element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // The new element is itself an empty set, which stays below its own minimum of one until
        // entries are added.
        return new RelativeDistinguishedName();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
