package com.obvivia.asn1;

import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class serves as the base class for ASN.1 SEQUENCE OF classes whose
 * elements are held in an <code>ObjectStorage</code>.
 */
public abstract class HugeSequenceOf extends HugeContainer
{
    /**
     * Tag 16 is the ASN.1 universal tag for SEQUENCE and SEQUENCE OF. All subclasses share this
     * instance.
     */
    static private final ContainerInfo c_typeinfo =
       new ContainerInfo(new Tags(new short[] {16}),
       new QName("com.obvivia.asn1","HugeSequenceOf"),
       new QName("builtin","SEQUENCE OF"), 0, null, null, null);

    protected HugeSequenceOf()
    {
    }

    protected HugeSequenceOf(ObjectStorage list)
    {
        super(list);
    }

    public final boolean equalTo(HugeSequenceOf obj)
    {
        // Element comparison is done entirely by HugeContainer.
        return(super.doEqualTo(obj));
    }
    
    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }
}
