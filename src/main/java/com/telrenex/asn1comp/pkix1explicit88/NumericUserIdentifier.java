/*
 * Models a numeric user identifier as a NumericString of 1 to 32 characters from the numeric
 * alphabet. The constructors pass through to NumericString, and getTypeInfo returns this type's
 * own metadata.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NumericString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * NumericUserIdentifier ::= NumericString (SIZE (1..ub-numeric-user-id-length))
 */
public class NumericUserIdentifier extends NumericString {
    /**
     * The size range 1..32 is stated twice, in the SizeConstraint and in Bounds, and it is
     * intersected with the permitted-alphabet constraint. The two bounds must stay equal when
     * either changes. Tag 18 is the universal NumericString tag.
     */
    private static final KMCStringInfo c_typeinfo = new KMCStringInfo(new Tags(new short[]{18}, new XTags(0, null, "NumericUserIdentifier", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "NumericUserIdentifier"), new QName("PKIX1Explicit88", "NumericUserIdentifier"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(32), 0))), new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(32L)), NumericStringPAInfo.paInfo);

    public NumericUserIdentifier() {
        super();
    }

    public NumericUserIdentifier(String value) {
        super(value);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
