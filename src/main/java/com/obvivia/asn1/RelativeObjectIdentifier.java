/*
 * Models RELATIVE-OID values by their contents octets and gives them value equality: two instances
 * are equal, and hash alike, exactly when their mValue arrays hold the same elements.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 RELATIVE-OID. The value is kept as the contents octets
 * of its BER encoding.
 */
public class RelativeObjectIdentifier extends AbstractObjectIdentifier {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 13 }),
            new QName("com.obvivia.asn1", "RelativeObjectIdentifier"),
            new QName("builtin", "RELATIVE-OID"), 0, null);

    public RelativeObjectIdentifier() {
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a RelativeObjectIdentifier.
        return equalTo((RelativeObjectIdentifier) data);
    }

    /**
     * The same-instance and null checks come first. Arrays.equals then compares element by
     * element, so two values both holding {1, 2} are equal, and two values whose mValue is null
     * are equal as well.
     */
    public final boolean equalTo(RelativeObjectIdentifier other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        return java.util.Arrays.equals(mValue, other.mValue);
    }

    @Override
    public int hashCode() {
        // Built from the array contents, so values that are equal under equalTo hash alike; a null
        // mValue hashes to 0.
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
