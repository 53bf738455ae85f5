/*
 * Holds an ordered list of OrganizationalUnitName elements, and its metadata allows 1 to 4
 * entries. The typed add, set, get, insert and remove methods narrow the inherited SequenceOf
 * element calls to that element type, and each is synchronized on the list object. createInstance
 * supplies empty elements of the same type.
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
 * OrganizationalUnitNames ::= SEQUENCE SIZE (1..ub-organizational-units) OF OrganizationalUnitName
 */
public class OrganizationalUnitNames extends SequenceOf {
    /**
     * The element type is named only by package and class name through TypeInfoRef. The size range
     * 1..4 is given both as a constraint and as Bounds, so a list of five elements is outside it.
     */
    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{16}, new XTags(0, null, "OrganizationalUnitNames", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationalUnitNames"),
            new QName("PKIX1Explicit88", "OrganizationalUnitNames"),
            18,
            new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(4), 0))),
            new Bounds(Long.valueOf(1L), Long.valueOf(4L)),
            new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationalUnitName")));

    public OrganizationalUnitNames() {
        super();
    }

    public OrganizationalUnitNames(OrganizationalUnitName[] elements) {
        super(elements);
    }

    /**
     * Appends an element at the end.
     */
    public synchronized void add(OrganizationalUnitName element) {
        super.addElement(element);
    }

    /**
     * Replaces the element at the given index.
     */
    public synchronized void set(OrganizationalUnitName element, int index) {
        // The element comes before the index here, so set(name, 0) replaces the first entry.
        super.setElement(element, index);
    }

    public synchronized OrganizationalUnitName get(int index) {
        // The cast holds only while every stored element is an OrganizationalUnitName, and the
        // typed methods and the typed array constructor here store only that type.
        return (OrganizationalUnitName) super.getElement(index);
    }

    public synchronized void insert(OrganizationalUnitName element, int index) {
        super.insertElement(element, index);
    }

    public synchronized void remove(OrganizationalUnitName element) {
        super.removeElement(element);
    }

    @Override
    public AbstractData createInstance() {
        return new OrganizationalUnitName();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
