package com.obvivia.metadata;

/**
 * The XML naming and E-XER encoding instructions of a type: its namespace, its XML name (when it
 * differs from the ASN.1 name) and the instructions as flag bits, with the properties some of
 * them need (the DEFAULT-FOR-EMPTY value, the USE-ORDER mapping).
 */
public class XTags
{
    /* encoding instructions */
    public static final int cATTRIBUTE = 0x1;
    public static final int cANY_ATTRIBUTES = 0x2;
    public static final int cANY_ELEMENT = 0x4;
    public static final int cBASE64 = 0x8;
    public static final int cDEFAULT_FOR_EMPTY = 0x10;
    public static final int cEMBED_VALUES = 0x20;
    public static final int cUNTAGGED = 0x40;
    public static final int cUSE_NIL = 0x80;
    public static final int cUSE_ORDER = 0x100;
    public static final int cUSE_QNAME = 0x200;
    public static final int cHAS_ATTRIBUTES = 0x400;
    public static final int cHAS_ANY_ATTRIBUTES = 0x800;
    public static final int cMODIFIED_ENCODINGS = 0x1000;

    protected int mFlags;
    protected XNamespace mNamespace;
    protected String mName;
    protected XTagsProperties mProperties;


    /**
     * namespace, name and properties may be null.
     */
    public XTags(int flags, XNamespace namespace, String name, XTagsProperties properties)
    {
        super();
        mFlags = flags;
        mNamespace = namespace;
        mName = name;
        mProperties = properties;
    }


    public XNamespace getNamespace()
    {
        return mNamespace;
    }


    public boolean hasName()
    {
        return mName != null;
    }


    public String getName()
    {
        return mName;
    }


    public XTagsProperties getProperties()
    {
        return mProperties;
    }


    public boolean isAttribute()
    {
        return (mFlags & cATTRIBUTE) != 0;
    }


    public boolean isAnyAttributes()
    {
        return (mFlags & cANY_ATTRIBUTES) != 0;
    }


    public boolean isAnyElement()
    {
        return (mFlags & cANY_ELEMENT) != 0;
    }


    public boolean isBase64()
    {
        return (mFlags & cBASE64) != 0;
    }


    public boolean isDefaultForEmpty()
    {
        return (mFlags & cDEFAULT_FOR_EMPTY) != 0;
    }


    public boolean isEmbedValues()
    {
        return (mFlags & cEMBED_VALUES) != 0;
    }


    public boolean isUntagged()
    {
        return (mFlags & cUNTAGGED) != 0;
    }


    public boolean isUseNil()
    {
        return (mFlags & cUSE_NIL) != 0;
    }


    public boolean isUseOrder()
    {
        return (mFlags & cUSE_ORDER) != 0;
    }


    public boolean isUseQname()
    {
        return (mFlags & cUSE_QNAME) != 0;
    }


    /**
     * True for a SEQUENCE or SET with fields encoded as attributes.
     */
    public boolean hasAttributes()
    {
        return (mFlags & cHAS_ATTRIBUTES) != 0;
    }


    /**
     * True for a SEQUENCE or SET with an ANY-ATTRIBUTES field.
     */
    public boolean hasAnyAttributes()
    {
        return (mFlags & cHAS_ANY_ATTRIBUTES) != 0;
    }


    public boolean isModifiedEncodings()
    {
        return (mFlags & cMODIFIED_ENCODINGS) != 0;
    }
}
