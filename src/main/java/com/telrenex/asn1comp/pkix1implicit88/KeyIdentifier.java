/*
 * Wraps a byte array as the PKIX1Implicit88 OCTET STRING type KeyIdentifier, adding only type
 * metadata to the behavior inherited from OctetString; getTypeInfo and getStaticTypeInfo both
 * return the same shared VectorInfo.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.obvivia.asn1.OctetString;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * KeyIdentifier ::= OCTET STRING
 */
public class KeyIdentifier extends OctetString {
    /**
     * Built once when the class loads and shared by every instance; tag 4 is the universal OCTET
     * STRING tag.
     */
    private static final VectorInfo c_typeinfo = new VectorInfo(new Tags(new short[]{4}, new XTags(0, null, "KeyIdentifier", null)), new QName("com.telrenex.asn1comp.pkix1implicit88", "KeyIdentifier"), new QName("PKIX1Implicit88", "KeyIdentifier"), 18, null, null);

    public KeyIdentifier() {
        super();
    }

    public KeyIdentifier(byte[] value) {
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
