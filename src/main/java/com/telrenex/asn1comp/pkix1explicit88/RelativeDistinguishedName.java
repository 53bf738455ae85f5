/*
 * Holds a SET of AttributeTypeAndValue elements, which its metadata requires to be non-empty with
 * no upper limit. The typed add, set, get, insert and remove methods, each synchronized on the set
 * object, narrow the inherited SetOf element calls to AttributeTypeAndValue. createInstance
 * supplies new empty elements.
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
 * RelativeDistinguishedName ::= SET SIZE (1..MAX) OF AttributeTypeAndValue
 */
public class RelativeDistinguishedName extends SetOf {
    /**
     * A lower bound of 1 with a null upper bound gives the range 1..MAX: an empty set is outside
     * it, and any positive count is inside. Tag 17 is the universal SET tag.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{17}, new XTags(0, null, "RelativeDistinguishedName", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "RelativeDistinguishedName"),
            new QName("PKIX1Explicit88", "RelativeDistinguishedName"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
            new Bounds(Long.valueOf(1L), null),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "AttributeTypeAndValue")));

    public RelativeDistinguishedName() {
        super();
    }

    public RelativeDistinguishedName(AttributeTypeAndValue[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(AttributeTypeAndValue element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(AttributeTypeAndValue element, int index) {
        // The element comes before the index, so set(atv, 0) replaces the first element.
        super.setElement(element, index);
    }

    public synchronized AttributeTypeAndValue get(int index) {
        // The cast relies on elements having been stored through the typed methods or the typed
        // array constructor.
        return (AttributeTypeAndValue) super.getElement(index);
    }

    public synchronized void insert(AttributeTypeAndValue element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(AttributeTypeAndValue element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        return new AttributeTypeAndValue();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
