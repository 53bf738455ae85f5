/*
 * Keeps an ordered list of BuiltInDomainDefinedAttribute elements on top of SequenceOf. Typed
 * wrappers cast on the way out and lock this instance on every call. The c_typeinfo metadata
 * limits the list to between 1 and 4 elements and names the element type by qualified name rather
 * than by a direct class reference. createInstance supplies a fresh empty element whenever the
 * base class needs one.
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
 * BuiltInDomainDefinedAttributes ::= SEQUENCE SIZE (1..ub-domain-defined-attributes) OF
 * BuiltInDomainDefinedAttribute
 */
public class BuiltInDomainDefinedAttributes extends SequenceOf {
    /**
     * The 1..4 range appears twice, once as the size constraint and once as Bounds, and both must
     * change together.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "BuiltInDomainDefinedAttributes", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInDomainDefinedAttributes"),
            new QName("PKIX1Explicit88", "BuiltInDomainDefinedAttributes"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(4), 0))),
            new Bounds(Long.valueOf(1L), Long.valueOf(4L)),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInDomainDefinedAttribute")));

    public BuiltInDomainDefinedAttributes() {
        super();
    }

    public BuiltInDomainDefinedAttributes(BuiltInDomainDefinedAttribute[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(BuiltInDomainDefinedAttribute element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(BuiltInDomainDefinedAttribute element, int index) {
        super.setElement(element, index);
    }

    public synchronized BuiltInDomainDefinedAttribute get(int index) {
        // Casts the base element to BuiltInDomainDefinedAttribute, so an element of any other
        // class throws ClassCastException here.
        return (BuiltInDomainDefinedAttribute) super.getElement(index);
    }

    public synchronized void insert(BuiltInDomainDefinedAttribute element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(BuiltInDomainDefinedAttribute element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        return new BuiltInDomainDefinedAttribute();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
