/*
 * Holds a list of InfoTypeAndValue entries as the PKIXCMP SEQUENCE OF type, with typed wrappers
 * over the untyped element methods of SequenceOf. Each wrapper is synchronized on this instance
 * and delegates to the inherited method, and get casts the result back to InfoTypeAndValue. The
 * shared ContainerInfo carries the tag, the size rule and the element type.
 */
package com.telrenex.asn1comp.pkixcmp;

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
 * InfoTypeAndValues ::= SEQUENCE SIZE (1..MAX) OF InfoTypeAndValue
 */
public class InfoTypeAndValues extends SequenceOf {
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "InfoTypeAndValues", null)),
            new QName("com.telrenex.asn1comp.pkixcmp", "InfoTypeAndValues"),
            new QName("PKIXCMP", "InfoTypeAndValues"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
            new Bounds(Long.valueOf(1L), null),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkixcmp", "InfoTypeAndValue")));

    public InfoTypeAndValues() {
        super();
    }

    public InfoTypeAndValues(InfoTypeAndValue[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(InfoTypeAndValue element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(InfoTypeAndValue element, int index) {
        super.setElement(element, index);
    }

    public synchronized InfoTypeAndValue get(int index) {
        return (InfoTypeAndValue) super.getElement(index);
    }

    public synchronized void insert(InfoTypeAndValue element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(InfoTypeAndValue element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // Returns an empty element of the type named in the container's TypeInfoRef; the two must
        // agree for the cast in get to hold.
        return new InfoTypeAndValue();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
