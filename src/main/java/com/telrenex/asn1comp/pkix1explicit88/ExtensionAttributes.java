/*
 * Holds ExtensionAttribute values as an ASN.1 SET OF with tag 17, whose metadata limits it to 1 to
 * 256 elements. The typed methods are thin wrappers that call the generic element methods of SetOf
 * and cast results back, and createInstance supplies new elements.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.SetOf;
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
 * ExtensionAttributes ::= SET SIZE (1..ub-extension-attributes) OF ExtensionAttribute
 */
public class ExtensionAttributes extends SetOf {
    /**
     * The element type is referenced by qualified name rather than by an inline TypeInfo. The
     * bounds 1 and 256 appear in both the SizeConstraint and Bounds, so a change to one must be
     * made to the other.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{17}, new XTags(0, null, "ExtensionAttributes", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtensionAttributes"),
            new QName("PKIX1Explicit88", "ExtensionAttributes"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(256), 0))),
            new Bounds(Long.valueOf(1L), Long.valueOf(256L)),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtensionAttribute")));

    public ExtensionAttributes() {
        super();
    }

    public ExtensionAttributes(ExtensionAttribute[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(ExtensionAttribute element) {
        // Each typed wrapper is synchronized on this instance, so these wrappers run one at a time
        // per object. None of them checks the 1..256 size when elements are added or removed.
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(ExtensionAttribute element, int index) {
        super.setElement(element, index);
    }

    public synchronized ExtensionAttribute get(int index) {
        return (ExtensionAttribute) super.getElement(index);
    }

    public synchronized void insert(ExtensionAttribute element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(ExtensionAttribute element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // New elements come from the default constructor, so both of their components stay null
        // until initComponents or the setters run.
        return new ExtensionAttribute();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
