package com.obvivia.asn1;

import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

/**
 * SEQUENCE of two components: type-id (ObjectIdentifier) in slot 0 and value (OpenType) in slot 1.
 * The slot indexes used by the constructors, createInstance, initComponents and the accessors must
 * match the fieldid order in c_typeinfo.
 */
public  class  InstanceOf
    extends     Sequence
{
    /**
     * Shared metadata for every instance. Each decoder entry maps an incoming tag to a field id:
     * tag 6 goes to field 0 and the -32768 entry goes to field 1, the same ids the two fields
     * declare.
     */
    private static final SequenceInfo  c_typeinfo = new SequenceInfo(
    /* tags = */ new Tags(new short[]{ 8 }),
/* module = */ new QName("com.obvivia.asn1", "InstanceOf"), 
/* ref = */ new QName("builtin", "INSTANCE OF"), 
    2, 
    null, 
/* fields = */ new Fields(new SequenceFieldInfo[]{
        new SequenceFieldInfo(
            /* it */ new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")),  /* name */ "type-id",  /* fieldid */ 0,  /* presence */ 2,  null),
        new SequenceFieldInfo(
            /* it */ new TypeInfoRef(new TypeInfo(new Tags(new short[]{ -32768 }),
                new QName("com.obvivia.asn1", "OpenType"), new QName("builtin", "OpenType"), 2, null)),
            /* name */ "value",  /* fieldid */ 1,  /* presence */ 2,  null)
        }), 
    0, 
/* decoders = */ new TagDecoders(new TagDecoder[]{
        new TagDecoder(new TagDecoderElement[]{
            new TagDecoderElement((short) 6, 0)}),
        new TagDecoder(new TagDecoderElement[]{
            new TagDecoderElement((short) -32768, 1)})}), 
    0
    );


    /**
        Returns a metadata object containing information about a type.

        @return Information about a type.
    */
    @Override
    public TypeInfo  getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
        Static access method for a metadata object containing information about a type.

        @return Information about the InstanceOf type.
    */
    public static TypeInfo  getStaticTypeInfo()
    {
        return c_typeinfo;
    }

    /**
        Returns a metadata object containing information about this builtin type.

        @return Information about this builtin type.
    */
    @Override
    public final TypeInfo  getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }



    public InstanceOf()
    {
        // Sized for the two fields. Both slots stay null until they are set or initComponents
        // fills them.
        mComponents = new AbstractData[  2  ];
    }



    public InstanceOf(ObjectIdentifier type_id, OpenType value)
    {
        // The arguments are stored by reference, so later changes to them show through this
        // object.
        mComponents = new AbstractData[  2  ];
        setType_id(type_id);
        setValue(value);
    }



    @Override
    public AbstractData createInstance(int componentIndex)
    {
        // --- Local references...
        AbstractData  component;

        // componentIndex follows the field order. Any index other than 0 or 1 throws InternalError
        // instead of returning null.
        switch (componentIndex) {

        case 0:
        // --- Create data object for the [component at index 0]
            component = new ObjectIdentifier();
            break;
        case 1:
        // --- Create data object for the [component at index 1]
            component = new OpenType();
            break;
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }
        return component;
    }



    @Override
    public void initComponents ()
    {
        mComponents[  0  ] = new ObjectIdentifier();
        mComponents[  1  ] = new OpenType();
    }



    /**
     * Returns null while slot 0 is unset. The cast fails if the slot was filled with another type.
     */
    public ObjectIdentifier getType_id() { return (ObjectIdentifier) mComponents[0]; }

     public void setType_id(ObjectIdentifier init) {mComponents[0] = init; } 

    public OpenType getValue() { return (OpenType) mComponents[1]; }

     public void setValue(OpenType init) {mComponents[1] = init; } 



    /**
        Responsible for choosing the primitive to visit.
    
        <br>This method is automatically called and driven as part of the
        visitor pattern.  The visitor pattern uses polymorphism to
        both abstract ASN.1 and primitive types.
        
        @param  visitor  The visitor that is visiting the primitive.
        @return  An object as detailed by the visitor.
    */
    @Override
    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

}
