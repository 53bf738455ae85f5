package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * An ASN.1 open type value. It holds either a decoded value, or the encoding of a value whose
 * type was not (yet) known, or both.
 */
public class OpenType extends AbstractOpenType {

    static private final TypeInfo c_typeinfo =
        new TypeInfo(null, new QName("com.obvivia.asn1", "OpenType"),
            new QName("builtin", "TYPE-IDENTIFIER.&Type"), 0, null);

    /**
     * The encoded value; null when only a decoded value is held.
     */
    protected byte[] mEncodedValue = null;

    public OpenType() {
    }

    public OpenType(AbstractData data) {
        super(data);
    }

    public final byte[] getEncodedValue() {
        return mEncodedValue;
    }

    public final void setEncodedValue(byte[] encodedValue) {
        mEncodedValue = encodedValue;
    }

    @Override
    public InputStream getEncodedValueAsStream() {
        // Returns null rather than encoding anything when only a decoded value is set.
        return (mEncodedValue == null) ? null : new ByteArrayInputStream(mEncodedValue);
    }

    @Override
    public Object getEncodedBLOB() {
        return mEncodedValue;
    }

    @Override
    public final boolean abstractEqualTo(AbstractData obj) {
        // Throws ClassCastException if obj is not an OpenType.
        return equalTo((OpenType) obj);
    }

    /**
     * Decoded values are compared when both sides have one, else the encodings when both have
     * one. Any other pair is unequal.
     */
    public final boolean equalTo(OpenType obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (mDecodedValue != null && obj.mDecodedValue != null) {
            try {
                return mDecodedValue.abstractEqualTo(obj.mDecodedValue);
            } catch (ClassCastException e) {
                return false;
            }
        }
        if (mEncodedValue != null && obj.mEncodedValue != null) {
            return java.util.Arrays.equals(mEncodedValue, obj.mEncodedValue);
        }
        return false;
    }

    @Override
    public Object clone() {
        OpenType rv = (OpenType) super.clone();
        if (mEncodedValue != null) {
            rv.mEncodedValue = mEncodedValue.clone();
        }
        if (mDecodedValue != null) {
            rv.mDecodedValue = (AbstractData) mDecodedValue.clone();
        }
        return rv;
    }

    @Override
    public void delete() {
        super.delete();
        mEncodedValue = null;
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    static public TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
