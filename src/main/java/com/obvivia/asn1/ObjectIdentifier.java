package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 OBJECT IDENTIFIER. The value is kept as the contents octets
 * of its BER encoding.
 */
public class ObjectIdentifier extends AbstractObjectIdentifier {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 6 }),
            new QName("com.obvivia.asn1", "ObjectIdentifier"),
            new QName("builtin", "OBJECT IDENTIFIER"), 0, null);

    public ObjectIdentifier() {
    }

    /**
     * Creates an object identifier from its encoded form (kept, not copied).
     */
    public ObjectIdentifier(byte[] value) {
        super(value);
    }

    /**
     * Creates an object identifier from its text form: dotted numbers ("1.2.840.113549") or
     * value notation ("{ iso(1) member-body(2) 840 }").
     *
     * @exception BadObjectIdentifierException the text is not an object identifier
     */
    public ObjectIdentifier(String value) throws BadObjectIdentifierException {
        super(value, false);
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not an ObjectIdentifier.
        return equalTo((ObjectIdentifier) data);
    }

    public final boolean equalTo(ObjectIdentifier other) {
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
