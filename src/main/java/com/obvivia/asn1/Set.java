package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * Base class of the ASN.1 SET types. The components keep the slots of their fields, so the
 * order in which they were decoded does not matter.
 */
public abstract class Set extends AbstractCollection {

    private static final SequenceInfo c_typeinfo = new SequenceInfo(
            new Tags(new short[]{ 17 }),
            new QName("com.obvivia.asn1", "Set"),
            new QName("builtin", "SET"),
            0, null, null, 0, null, 0);

    protected Set() {
    }

    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a Set.
        return equalTo((Set) data);
    }

    public final boolean equalTo(Set other) {
        return doEqualTo(other);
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
