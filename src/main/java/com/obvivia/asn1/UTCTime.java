package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 UTCTime. The year is kept as its two digits; 50 to 99 stand
 * for 1950 to 1999 and 0 to 49 for 2000 to 2049.
 */
public class UTCTime extends AbstractTime {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 23 }),
            new QName("com.obvivia.asn1", "UTCTime"),
            new QName("builtin", "UTCTime"), 0, null);

    public UTCTime() {
    }

    /**
     * Maps the two-digit year to its century; a year already given with four digits is kept.
     */
    @Override
    public int getFourDigitYear() {
        if (mYear >= 100 || mYear < 0) {
            return mYear;
        }
        return (mYear < 50) ? 2000 + mYear : 1900 + mYear;
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a UTCTime.
        return equalTo((UTCTime) data);
    }

    /**
     * Equal when all fields are; the same instant given with other differentials is unequal.
     */
    public final boolean equalTo(UTCTime other) {
        return doEqualTo(other);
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
