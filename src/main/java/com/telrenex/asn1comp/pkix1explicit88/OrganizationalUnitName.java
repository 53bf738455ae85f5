/*
 * Models a PrintableString limited to 1 to 32 characters of the PrintableString alphabet, and
 * gives its constraints as one shared static TypeInfo that both the instance accessor and the
 * static accessor return.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.PrintableString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * OrganizationalUnitName ::= PrintableString (SIZE (1..ub-organizational-unit-name-length))
 */
public class OrganizationalUnitName extends PrintableString {
    /**
     * The size limit appears twice, once inside an Intersection with the permitted alphabet and
     * once as plain Bounds 1..32, so a 33-character value falls outside both. Tag 19 is the
     * universal PrintableString tag.
     */
    private static final KMCStringInfo c_typeinfo = new KMCStringInfo(new Tags(new short[]{19}, new XTags(0, null, "OrganizationalUnitName", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationalUnitName"), new QName("PKIX1Explicit88", "OrganizationalUnitName"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(32), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(32L)), PrintableStringPAInfo.paInfo);

    public OrganizationalUnitName() {
        super();
    }

    /**
     * Passes the value to PrintableString unchanged; nothing in this class checks its length or
     * alphabet.
     */
    public OrganizationalUnitName(String value) {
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
