/*
 * Gives X121Address its own metadata on top of NumericString: 1 to 16 characters from the
 * NumericString alphabet, under the tag array's 18. Instances add no state and rely on the
 * inherited string handling.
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
 * X121Address ::= NumericString (SIZE (1..ub-x121-address-length))
 */
public class X121Address extends NumericString {
    /**
     * The limits 1 and 16 appear in both the SizeConstraint and the Bounds, so they must match
     * when either limit changes.
     */
    private static final KMCStringInfo c_typeinfo = new KMCStringInfo(new Tags(new short[]{18}, new XTags(0, null, "X121Address", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "X121Address"), new QName("PKIX1Explicit88", "X121Address"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(16), 0))), new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(16L)), NumericStringPAInfo.paInfo);

    public X121Address() {
        super();
    }

    public X121Address(String value) {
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
