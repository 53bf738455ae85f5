/*
 * Gives UniqueIdentifier its own metadata as a plain BIT STRING under universal tag 3, with the
 * last three BitStringInfo arguments null. All value handling is inherited from BitString.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.BitString;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;

/**
 * UniqueIdentifier ::= BIT STRING
 */
public class UniqueIdentifier extends BitString {
    private static final BitStringInfo c_typeinfo = new BitStringInfo(new Tags(new short[]{3}, new XTags(0, null, "UniqueIdentifier", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "UniqueIdentifier"), new QName("PKIX1Explicit88", "UniqueIdentifier"), 18, null, null, null);

    public UniqueIdentifier() {
        super();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
