/*
 * Holds a mutable ASN.1 BOOLEAN value together with its fixed metadata, equality, hashing and
 * visitor dispatch.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 BOOLEAN.
 */
public class BOOLEAN extends AbstractData {

    /**
     * Universal tag 1, the standard BOOLEAN tag.
     */
    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 1 }),
            new QName("com.obvivia.asn1", "BOOLEAN"),
            new QName("builtin", "BOOLEAN"), 0, null);

    /**
     * Left at Java's default false by the no-argument constructor; protected, so subclasses may
     * set it directly.
     */
    protected boolean mValue;

    /**
     * Creates a BOOLEAN with the value FALSE.
     */
    public BOOLEAN() {
    }

    public BOOLEAN(boolean value) {
        mValue = value;
    }

    public final boolean booleanValue() {
        return mValue;
    }

    public final void setValue(boolean value) {
        mValue = value;
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a BOOLEAN.
        return equalTo((BOOLEAN) data);
    }

    /**
     * A null argument gives false rather than an exception.
     */
    public final boolean equalTo(BOOLEAN other) {
        return (other != null) && (mValue == other.mValue);
    }

    /**
     * Replaces the printed-text hash of AbstractData with 1 for TRUE and 0 for FALSE, which agrees
     * with equalTo.
     */
    @Override
    public int hashCode() {
        return mValue ? 1 : 0;
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
