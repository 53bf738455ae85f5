/*
 * Models PrintableString values on the AbstractString16 base. It supplies the shared type
 * descriptor and sends visitors to their PrintableString-specific overload.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 PrintableString.
 */
public class PrintableString extends AbstractString16 {

    /**
     * One object shared by every instance and returned by all three type-info getters. Unlike
     * TeletexString's plain TypeInfo, it is a KMCStringInfo carrying PrintableStringPAInfo.paInfo.
     */
    private static final KMCStringInfo c_typeinfo =
        new KMCStringInfo(new Tags(new short[]{ 19 }),
            new QName("com.obvivia.asn1", "PrintableString"),
            new QName("builtin", "PrintableString"), 0, null, null, PrintableStringPAInfo.paInfo);

    public PrintableString() {
    }

    public PrintableString(String value) {
        setValue(value);
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        // Passing this with static type PrintableString makes Java pick the visitor's
        // PrintableString overload at compile time.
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
