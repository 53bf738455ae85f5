package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;

/**
 * This class represents an ASN.1 OCTET STRING.
 */
public class OctetString extends AbstractBinary implements Sizeable {

    private static final VectorInfo c_typeinfo =
        new VectorInfo(new Tags(new short[]{ 4 }),
            new QName("com.obvivia.asn1", "OctetString"),
            new QName("builtin", "OCTET STRING"), 0, null, null);

    /**
     * Creates an empty OCTET STRING.
     */
    public OctetString() {
    }

    /**
     * Creates an OCTET STRING holding the given bytes (kept, not copied).
     */
    public OctetString(byte[] value) {
        super(value);
    }

    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not an OctetString.
        return equalTo((OctetString) data);
    }

    public final boolean equalTo(OctetString other) {
        return doEqualTo(other);
    }

    /**
     * Compares the bytes. Two deleted values are equal; a deleted one equals no other.
     */
    protected final boolean doEqualTo(OctetString other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (mValue == null || other.mValue == null) {
            return mValue == other.mValue;
        }
        return java.util.Arrays.equals(mValue, other.mValue);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(mValue);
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
