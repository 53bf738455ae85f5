/*
 * Holds free text as a PKIXCMP SEQUENCE OF UTF8String, each element a UTF8String16, behind typed,
 * synchronized wrappers that delegate to SequenceOf. The static ContainerInfo ties the class to
 * its tag, its SIZE (1..MAX) rule and its element type, and both type-info getters return that one
 * object.
 */
package com.telrenex.asn1comp.pkixcmp;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.UTF8String16;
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
 * PKIFreeText ::= SEQUENCE SIZE (1..MAX) OF UTF8String
 */
public class PKIFreeText extends SequenceOf {
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "PKIFreeText", null)),
            new QName("com.telrenex.asn1comp.pkixcmp", "PKIFreeText"),
            new QName("PKIXCMP", "PKIFreeText"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
            new Bounds(Long.valueOf(1L), null),
            new TypeInfoRef(new QName("com.obvivia.asn1", "UTF8String16")));

    public PKIFreeText() {
        super();
    }

    public PKIFreeText(UTF8String16[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(UTF8String16 element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(UTF8String16 element, int index) {
        super.setElement(element, index);
    }

    public synchronized UTF8String16 get(int index) {
        return (UTF8String16) super.getElement(index);
    }

    public synchronized void insert(UTF8String16 element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(UTF8String16 element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // New empty elements match the UTF8String16 element type named in the TypeInfoRef above,
        // which is also the type get casts to.
        return new UTF8String16();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
