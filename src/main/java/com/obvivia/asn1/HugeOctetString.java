package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;

/**
 * This class represents a huge Abstract Syntax Notation (ASN.1) OCTET STRING type, a
 * collection of bytes, each an unsigned integer ranging from 0 to 255.  
 * This class is meant to contain extremely large (huge)
 * OCTET STRING values that are kept in a ByteStorage.
 */
public class HugeOctetString extends HugeBinaryString
    implements Sizeable
{

    /**
     * Universal tag 4 is the ASN.1 OCTET STRING tag. This is a plain VectorInfo, unlike the
     * ContainingOctetStringInfo of HugeContainingOctetString.
     */
    private static final VectorInfo c_typeinfo =
        new VectorInfo(
        new Tags(
            new short[]
            {  4  }
        ), // Tag (short[])
        new QName("com.obvivia.asn1", "HugeOctetString"), // qualified Asn1 name (QName)
        new QName("builtin", "OCTET STRING"), // qualified Asn1 builtin base type

        0,

        null,
        null
    );


    /**
     * Construct a HugeOctetString with no value.
     */
    public HugeOctetString()
    { super(); }
    
    /**
     * Construct a HugeOctetString with the given value.  
     * 
     * @param pStorage the value for the new HugeOctetString.  
     */
    public HugeOctetString(ByteStorage pStorage)
    { super(pStorage); }


    /**
     * Get the size of the value of this HugeOctetString. 
     * The size is the number of bytes in the value.
     * 
     * @return the number of bytes in the HugeOctetString
     *  
     */
	@Override
	public final int getSize()
	{ return (mValue == null) ? 0 : (int) mValue.getSize() ; }
	
    
    /**
     * Determine if this HugeOctetString is
     * equal to another HugeOctetString.
     */
    @Override
	public boolean abstractEqualTo(AbstractData pOther)
		{ return equalTo((HugeOctetString) pOther) ; }
    
    
    /**
     * Determine if this HugeOctetString is
     * equal to another HugeOctetString.
     */
		public final boolean equalTo(HugeOctetString pOther)
		{
			// The same object is equal; null never is.
			if ( this == pOther )
				return true ;
			if ( pOther == null )
				return false ;
			ByteStorage otherStorage = pOther.byteStorageValue() ;
			ByteStorage myStorage = mValue ;
	  
			// The same storage object, or two null storages, is equal. A null storage never equals
			// a non-null one, even an empty one.
			if ( myStorage == otherStorage )
				return true ;
		
			if ( myStorage == null || otherStorage == null )
				return false ;
			
			int size = getSize() ;
			int otherSize = pOther.getSize() ;
			// Lengths are compared first, so unequal lengths never open a reader.
			if ( size != otherSize )
				return false ;
			
			java.io.InputStream myBuffer = null ;
			java.io.InputStream otherBuffer = null ;
	
			int i ;
			try
			{
				myBuffer = myStorage.getReader() ;
				otherBuffer = otherStorage.getReader() ;
				
				// Exactly size bytes are read from each storage, where size is getSize, the
				// storage length cast to int.
				for ( i = 0 ; i < size ; i++ )
				{
					if ( myBuffer.read() != otherBuffer.read() )
						return false ;
				}
			}
			catch ( java.io.IOException ex )
			{
				// A read failure is reported as inequality rather than thrown.
				return false ;
			}
			finally
			{
				// This runs on every exit, including the early return; failures to close are
				// ignored.
				if ( myBuffer != null )
					try
					{
						myBuffer.close() ;
					}
					catch ( java.io.IOException ex2 ) { }
				if ( otherBuffer != null )
					try
					{
						otherBuffer.close() ;
					}
					catch ( java.io.IOException ex2 ) { }
			}
			
			return true ;
		}
	
	
	/**
	 * Select a primitive within an {@link com.obvivia.asn1.AbstractDataVisitor
	 * AbstractDataVisitor} traversal.
	 *
	 * @param pVisitor the AbstractDataVisitor performing the traversal.
	 *
	 * @return the return value from invoking
	 *         {@link com.obvivia.asn1.AbstractDataVisitor#getPrimitive(com.obvivia.asn1.HugeOctetString)
	 *          getPrimitive(this)} on the AbstractDataVisitor.
	 *          
	 * @see com.obvivia.asn1.AbstractDataVisitor AbstractDataVisitor
	 */
	@Override
    public Object selectPrimitive( AbstractDataVisitor pVisitor )
	{ return pVisitor.getPrimitive(this) ; }


    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.VectorInfo VectorInfo} describing
     * the OCTET STRING type.
     * 
     * @see #getStaticTypeInfo
     * @see com.obvivia.metadata.VectorInfo
     */
	@Override
	public TypeInfo getTypeInfo()
    { return c_typeinfo ; }
    
    
    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.VectorInfo VectorInfo} describing
     * the OCTET STRING type.
     * 
     * @see com.obvivia.metadata.VectorInfo
     */
    public static TypeInfo getStaticTypeInfo()
    { return c_typeinfo ; }


    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.VectorInfo VectorInfo} describing
     * the builtin OCTET STRING type.
     *
     * @see #getTypeInfo
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo()
    { return c_typeinfo ; }

}
