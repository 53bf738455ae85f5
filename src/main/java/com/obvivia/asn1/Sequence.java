/*
 * Common base of SEQUENCE classes such as UnrestrCharacterString. It requires the other value to
 * be a Sequence when comparing, and it supplies the builtin SEQUENCE descriptor; subclasses supply
 * the components.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * Base class of the ASN.1 SEQUENCE types.
 */
public abstract class Sequence extends AbstractCollection {

    /**
     * Built from only tags and names, with every other argument zero or null.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
            new Tags(new short[]{ 16 }),
            new QName("com.obvivia.asn1", "Sequence"),
            new QName("builtin", "SEQUENCE"),
            0, null, null, 0, null, 0);

    protected Sequence() {
    }

    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a Sequence.
        return equalTo((Sequence) data);
    }

    public final boolean equalTo(Sequence other) {
        return doEqualTo(other);
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    /**
     * Not final, so a subclass may return its own descriptor; UnrestrCharacterString does this.
     */
    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
