package com.obvivia.asn1;

import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * Base class of the ASN.1 SET OF types. Two values are equal when they hold equal elements, each as often, in any order.
 */
public abstract class SetOf extends AbstractContainer {

    private static final ContainerInfo c_typeinfo = new ContainerInfo(
            new Tags(new short[]{ 17 }),
            new QName("com.obvivia.asn1", "SetOf"),
            new QName("builtin", "SET OF"),
            0, null, null, null);

    protected SetOf() {
    }

    protected SetOf(AbstractData[] elements) {
        super(elements);
    }

    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a SetOf.
        return equalTo((SetOf) data);
    }

    public final boolean equalTo(SetOf other) {
        return unorderedEqualTo(other);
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
