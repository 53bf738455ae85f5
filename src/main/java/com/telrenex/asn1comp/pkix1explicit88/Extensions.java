/*
 * Holds Extension values as an ASN.1 SEQUENCE OF with tag 16, at least one element and no upper
 * bound. The typed methods wrap the generic element methods of SequenceOf under this object's
 * lock, and createInstance supplies new empty elements.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 */
public class Extensions extends SequenceOf {
    /**
     * A lower bound of 1 and a null upper bound give SIZE (1..MAX). The Extension element type is
     * referenced by qualified name.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "Extensions", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "Extensions"),
            new QName("PKIX1Explicit88", "Extensions"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
            new Bounds(Long.valueOf(1L), null),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Extension")));

    public Extensions() {
        super();
    }

    public Extensions(Extension[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(Extension element) {
        // Every wrapper is synchronized on this instance, and none of them checks the lower size
        // bound of 1.
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(Extension element, int index) {
        super.setElement(element, index);
    }

    public synchronized Extension get(int index) {
        return (Extension) super.getElement(index);
    }

    public synchronized void insert(Extension element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(Extension element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // Supplies a fresh Extension built with its no-argument constructor.
        return new Extension();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
