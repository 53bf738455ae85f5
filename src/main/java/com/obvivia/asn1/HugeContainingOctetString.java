package com.obvivia.asn1;

import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a huge Abstract Syntax Notation (ASN.1) 
 * octet string with indeterminate length and containing an encoded or 
 * decoded ASN.1 object.  This class is meant to contain extremely large (huge)
 * octet strings containing encoded or decoded ASN.1 objects.
 */
public class HugeContainingOctetString extends HugeOctetString
    implements PDUContainer, Sizeable
{

    /**
     * Universal tag 4 is the ASN.1 OCTET STRING tag. This instance is returned by both getTypeInfo
     * and getStaticTypeInfo.
     */
    private static final ContainingOctetStringInfo c_typeinfo =
        new ContainingOctetStringInfo(
        new Tags(
            new short[]
            {  4  }
        ), // Tag (short[])
        new QName("com.obvivia.asn1", "HugeContainingOctetString"), // qualified Asn1 name (QName)
        new QName("builtin", "OCTET STRING"), // qualified Asn1 builtin base type

        0,

        null,
        null,
        null,
        null
    );

    /**
     * The decoded value held by this HugeContainingOctetString.
     */
    protected AbstractData mDecodedValue = null;


    /**
     * Default constructor.  
     */
    public HugeContainingOctetString()
    { super(); }
    
    /**
     * Construct a HugeContainingOctetString with the given decoded value.
     */
    public HugeContainingOctetString(AbstractData pValue)
    {
        super();
        // The value starts with no encoded form and holds only pValue.
        setDecodedValue(pValue);
    }

    
    /**
     * Construct a HugeContainingOctetString with the given 
     * value for an encoded octet string.
     * 
     * @param pStorage the value for the new HugeContainingOctetString.  
     */
    public HugeContainingOctetString(ByteStorage pStorage)
    {
        super(pStorage);
    }


    /**
     * Return the object decoded from the huge value.
     * 
     * @return the decoded value of the huge octet string.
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
        mValue = null ;
        // Clearing mValue makes getSize report 0 and makes equalTo compare the decoded values.
        mDecodedValue = pValue ;
    }

    
    /**
     * Determine if this HugeContainingOctetString is
     * equal to another HugeContainingOctetString.
     */
    @Override
	public final boolean abstractEqualTo(AbstractData pOther)
	{ return equalTo((HugeContainingOctetString) pOther) ; }

    
    /**
     * Determine if this HugeContainingOctetString is
     * equal to another HugeContainingOctetString, comparing the encoded
     * values when both have one and the decoded values when neither has one.
     */
	public final boolean equalTo(HugeContainingOctetString pOther)
	{
		if ( this == pOther )
			return true ;
		if ( pOther == null )
			return false ;

		// When both are encoded, the decoded values are ignored and the bytes are compared.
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
     * Clone this HugeContainingOctetString, also cloning its decoded value.
     * 
     * @return a clone of this HugeContainingOctetString
     */
	@Override
    public Object clone()
	{
		HugeContainingOctetString copy = (HugeContainingOctetString) super.clone() ;
		
		// The clone gets its own clone of the decoded value instead of a shared reference.
		if ( mDecodedValue != null )
			copy.mDecodedValue = (AbstractData) mDecodedValue.clone() ;
		
		return copy ;
	}
	
	
	/**
	 * Select a primitive within an {@link com.obvivia.asn1.AbstractDataVisitor
	 * AbstractDataVisitor} traversal via <code>getPrimitive(this)</code>.
	 *
	 * @param pVisitor the AbstractDataVisitor performing the traversal.
	 *
	 * @return the return value from invoking
	 *         {@link com.obvivia.asn1.AbstractDataVisitor#getPrimitive(com.obvivia.asn1.HugeContainingOctetString)
	 *          getPrimitive(this)} on the AbstractDataVisitor.
	 *          
	 * @see com.obvivia.asn1.AbstractDataVisitor AbstractDataVisitor
	 */
	@Override
    public final Object selectPrimitive( AbstractDataVisitor pVisitor )
	{ return pVisitor.getPrimitive(this) ; }


    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.ContainingOctetStringInfo ContainingOctetStringInfo}
     * describing the OCTET STRING type.
     * 
     * @see #getStaticTypeInfo
     * @see com.obvivia.metadata.ContainingOctetStringInfo
     */
	@Override
	public TypeInfo getTypeInfo()
    { return c_typeinfo ; }
    
    
    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.ContainingOctetStringInfo ContainingOctetStringInfo}
     * describing the OCTET STRING type.
     * 
     * @see #getTypeInfo()
     * @see com.obvivia.metadata.ContainingOctetStringInfo
     */
    public static TypeInfo getStaticTypeInfo()
    { return c_typeinfo ; }

}
