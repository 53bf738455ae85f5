package com.obvivia.asn1;

import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * Base class of the ASN.1 SEQUENCE OF types. Two values are equal when they hold equal elements in the same order.
 */
public abstract class SequenceOf extends AbstractContainer {

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{ 16 }),
            new QName("com.obvivia.asn1", "SequenceOf"),
            new QName("builtin", "SEQUENCE OF"),
            0, null, null, null);

    protected SequenceOf() {
    }

    protected SequenceOf(AbstractData[] elements) {
        super(elements);
    }

    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a SequenceOf.
        return equalTo((SequenceOf) data);
    }

    public final boolean equalTo(SequenceOf other) {
        return orderedEqualTo(other);
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
