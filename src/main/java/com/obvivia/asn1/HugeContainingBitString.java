package com.obvivia.asn1;

import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a huge Abstract Syntax Notation (ASN.1) 
 * bit string with indeterminate length and containing an encoded or 
 * decoded ASN.1 object.  This class is meant to contain extremely large (huge)
 * bit strings containing encoded or decoded ASN.1 objects.
 */
public class HugeContainingBitString extends HugeBitString
    implements
        com.obvivia.asn1.PDUContainer,
        Sizeable
{

    /**
     * This is universal tag 3, as in HugeBitString, but with its own ContainingBitStringInfo
     * instance. The inherited equalTo reads it through getTypeInfo for its named-bits check.
     */
    private static final ContainingBitStringInfo c_typeinfo =
        new ContainingBitStringInfo(
        new Tags(
            new short[]
            {  3  }
        ), // Tag (short[])
        new QName("com.obvivia.asn1", "HugeContainingBitString"), // qualified Asn1 name (QName)
        new QName("builtin", "BIT STRING"), // qualified Asn1 builtin base type

        0,

        null,
        null,
        null,
        null,
        null
    );

    /**
     * The decoded value held by this HugeContainingBitString.
     */
    protected AbstractData mDecodedValue = null;


    /**
     * Default constructor.  
     */
    public HugeContainingBitString()
    { super(); }
    
    /**
     * Construct a HugeContainingBitString with the given decoded value.
     */
    public HugeContainingBitString(AbstractData pValue)
    {
        super();
        // The value starts with no encoded form and a bit count of 0.
        setDecodedValue(pValue);
    }

    
    /**
     * Construct a HugeContainingBitString with the given 
     * value for an encoded bit string, where the number of significant
     * bits is determined by the value's byte length.
     * 
     * <p> The number of significant bits in the value is assumed to be the same
     * as the byte length of the value (8 * length of the ByteStorage).
     * Construct with the overloaded constructor {@link #HugeContainingBitString(ByteStorage, int) HugeContainingBitString(ByteStorage,int)} to specify
     * a value with padding bits.
     * </p>
     * 
     * @param pStorage the value for the new HugeContainingBitString.  
     */
    public HugeContainingBitString(ByteStorage pStorage)
    {
        super(pStorage);
        mSignificantBits = (int) pStorage.getSize() * 8;
    }


    /**
     * Construct a HugeContainingBitString with the given value for an encoded 
     * bit string and number of significant
     * bits.
     * 
     * A number of significant bits smaller than the bit length of the value
     * (8 * length of the ByteStorage) indicates padding in the final
     * octet.  For example, a 16-bit value with 12 significant bits has a 
     * ByteStorage length of 2 and a nominal size of 12, with
     * four unused padding bits in the final octet of the value.
     * 
     * @param pStorage the value for the new HugeContainingBitString.  
     * @param pNominalSize the number of significant bits ("nominal size")
     *        in the ByteStorage.  
     */
    public HugeContainingBitString(ByteStorage pStorage, int pNominalSize)
    { super(pStorage, pNominalSize); }


    /**
     * Return the object decoded from the huge value.
     * 
     * @return the decoded value of the huge bit string.
     */
    @Override
    public final AbstractData getDecodedValue()
    { return mDecodedValue ; }


    /**
     * Set the huge field to a decoded value, dropping the encoded value.
     */
    @Override
    public final void setDecodedValue(AbstractData pValue)
    {
        // Clearing the encoded value and the bit count makes equalTo compare the decoded values.
        // The inherited setValue does not clear mDecodedValue, so after it both forms may be set
        // and only the encoded one is compared.
        mValue = null ;
        mSignificantBits = 0;
        mDecodedValue = pValue ;
    }

    
    /**
     * Determine if this HugeContainingBitString is
     * equal to another HugeContainingBitString.
     */
    @Override
	public final boolean abstractEqualTo(AbstractData pOther)
	{ return equalTo((HugeContainingBitString) pOther) ; }

    
    /**
     * Determine if this HugeContainingBitString is
     * equal to another HugeContainingBitString, comparing the encoded
     * values when both have one and the decoded values when neither has one.
     */
	public final boolean equalTo(HugeContainingBitString pOther)
	{
		if ( this == pOther )
			return true ;
		if ( pOther == null )
			return false ;

		// When both are encoded, the decoded values are ignored and the bit strings are compared
		// by HugeBitString's rules.
		if ( mValue != null && pOther.mValue != null )
		{
			return super.equalTo( pOther ) ;
		}
		else
		{
			// An encoded value never equals a decoded one, even when the encoding holds that
			// value.
			if ( mValue == null && pOther.mValue == null )
			{
				// Two instances with neither an encoded nor a decoded value are unequal unless
				// they are the same object.
				if ( mDecodedValue == null || pOther.mDecodedValue == null )
					return false ;
				else
					return (mDecodedValue.abstractEqualTo( pOther.mDecodedValue )) ;
			}
			else
				return false ;
		}
	}
		

    /**
     * Clone this HugeContainingBitString, also cloning its decoded value.
     * 
     * @return a clone of this HugeContainingBitString
     */
	@Override
    public Object clone()
	{
		HugeContainingBitString copy = (HugeContainingBitString) super.clone() ;
		// The bit count is carried over so the clone's getSize matches.
		copy.mSignificantBits = mSignificantBits ;
		
		// The clone gets its own clone of the decoded value instead of a shared reference.
		if ( mDecodedValue != null )
			copy.mDecodedValue = (AbstractData) mDecodedValue.clone() ;
		
		return copy ;
	}
	
	
	/**
	 * Select a primitive within an {@link com.obvivia.asn1.AbstractDataVisitor
	 * AbstractDataVisitor} traversal.
	 *
	 * @param pVisitor the AbstractDataVisitor performing the traversal.
	 *
	 * @return the return value from invoking
	 *         {@link com.obvivia.asn1.AbstractDataVisitor#getPrimitive(com.obvivia.asn1.HugeContainingBitString)
	 *          getPrimitive(this)} on the AbstractDataVisitor.
	 *          
	 * @see com.obvivia.asn1.AbstractDataVisitor AbstractDataVisitor
	 */
	@Override
    public final Object selectPrimitive( AbstractDataVisitor pVisitor )
	{ return pVisitor.getPrimitive(this) ; }


    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.ContainingBitStringInfo ContainingBitStringInfo}
     * describing the BIT STRING type.
     * 
     * @see #getStaticTypeInfo
     * @see com.obvivia.metadata.ContainingBitStringInfo
     */
	@Override
	public TypeInfo getTypeInfo()
    { return c_typeinfo ; }
    
    
    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.ContainingBitStringInfo ContainingBitStringInfo}
     * describing the BIT STRING type.
     * 
     * @see #getTypeInfo()
     * @see com.obvivia.metadata.ContainingBitStringInfo
     */
    public static TypeInfo getStaticTypeInfo()
    { return c_typeinfo ; }

}
