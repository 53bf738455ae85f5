package com.obvivia.asn1;

import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class serves as the base class for ASN.1 SET OF classes whose
 * elements are held in an <code>ObjectStorage</code>.
 */
public abstract class HugeSetOf extends HugeContainer
{
    /**
     * Tag 17 is the ASN.1 universal tag for SET and SET OF. All subclasses share this instance.
     */
    static private final ContainerInfo c_typeinfo =
      new ContainerInfo(new Tags(new short[] {17}),
      new QName("com.obvivia.asn1","HugeSetOf"),
      new QName("builtin","SET OF"),0, null, null, null);

    protected HugeSetOf()
    {
    }

    protected HugeSetOf(ObjectStorage list)
    {
        super(list);
    }

    public final boolean equalTo(HugeSetOf obj)
    {
        // Uses the same container comparison as HugeSequenceOf.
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
