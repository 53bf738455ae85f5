package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
    Encodes and decodes an ASN.1 NULL value.
*/
public   class  Null
    extends     AbstractData
{

    /**
     * NULL has a single value, so one shared instance is enough.
     */
    public static final Null  VALUE = new Null();




    @Override
    public final boolean    abstractEqualTo( AbstractData value)
    {
       // A non-Null argument throws ClassCastException. A null argument passes the cast and
       // equalTo returns false.
       return equalTo((Null) value);
       
    }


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



    /**
        Returns a metadata object containing information about a type.

        @return  A metadata object containing information about this type.
    */
    @Override
    public TypeInfo  getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
        Static access method for a metadata object containing
        information about a type.

        @return  A metadata object containing information about this type.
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

    /**
    Compares this value to the specified value.
    This method can only return <code>true</code> or <code>false</code>
    because NULL has only one value.
    @return  true if parameter is not null
    */

    public final boolean    equalTo( Null value)
    {
        // Any two non-null Null objects are equal, because the type has only one value.
        return ( value != null );
    }



    /**
        Stores information about the type represented by this Java wrapper.

      This information includes the ASN.1 tags, the module and the builtin type name.
    */
    private static final TypeInfo  c_typeinfo =
      new TypeInfo (
        /* tags = */      new Tags ( new short[]{ 5 } ),
        /* module = */    new QName("com.obvivia.asn1", "Null"),
        /* ref = */       new QName("builtin", "NULL"),
        0,
        null
      );

}
