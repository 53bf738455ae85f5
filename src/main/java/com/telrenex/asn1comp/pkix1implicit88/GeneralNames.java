/*
 * Represents GeneralNames, a SEQUENCE OF GeneralName with at least one element and no upper limit.
 * The typed add, set, get, insert and remove methods are synchronized on the list and hand off to
 * the base SequenceOf. createInstance supplies a fresh GeneralName whenever the base class needs a
 * new element.
 */
package com.telrenex.asn1comp.pkix1implicit88;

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
 * GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
 */
public class GeneralNames extends SequenceOf {
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "GeneralNames", null)),
            new QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralNames"),
            new QName("PKIX1Implicit88", "GeneralNames"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
            new Bounds(Long.valueOf(1L), null),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralName")));

    public GeneralNames() {
        super();
    }

    public GeneralNames(GeneralName[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(GeneralName element) {
        // Each typed method is synchronized on this list object, so no two of them run at once on
        // the same list.
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(GeneralName element, int index) {
        super.setElement(element, index);
    }

    public synchronized GeneralName get(int index) {
        // The cast holds as long as elements enter through these typed methods, the GeneralName[]
        // constructor or createInstance.
        return (GeneralName) super.getElement(index);
    }

    public synchronized void insert(GeneralName element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(GeneralName element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        // Each call returns a new, empty GeneralName with no alternative chosen yet.
        return new GeneralName();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
