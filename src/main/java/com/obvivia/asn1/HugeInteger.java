package com.obvivia.asn1;

import com.obvivia.metadata.HugeIntegerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a huge integer type, whose value is held
 * in a BigInteger.
 */
public class HugeInteger extends AbstractData
    implements Comparable
{

    /**
     * Universal tag 2 is the ASN.1 INTEGER tag. One instance serves getTypeInfo, getStaticTypeInfo
     * and getBuiltinTypeInfo.
     */
    private static final HugeIntegerInfo c_typeinfo =
        new HugeIntegerInfo(
        new Tags(
            new short[]
            { 2 }
        ), // Tag (short[])
        new QName("com.obvivia.asn1", "HugeInteger"), // qualified Asn1 name (QName)
        new QName("builtin", "INTEGER"), // qualified Asn1 builtin base type

        0,

        null,
        null,
        null,
        null
    );

    /**
     * The value starts at zero, not null; only setValue(null) or delete make it null.
     */
    protected java.math.BigInteger mValue = java.math.BigInteger.valueOf( 0 ) ; // the value


    /**
     * Constructs a HugeInteger with a default value of 0.
     */
    public HugeInteger()
    { super(); }
    
    
    /**
     * Constructs a HugeInteger with the given value.
     */
    public HugeInteger( java.math.BigInteger pValue)
    {
        super();
        // pValue is stored as given, null included.
        setValue(pValue);
    }

    
    /**
     * Set the value of this HugeInteger.  
     * 
     * @param pValue the BigInteger value for the HugeInteger
     */
    public final void setValue(java.math.BigInteger pValue)
    { mValue = pValue; }

    
    /**
     * Return the value of the HugeInteger as a Big Integer.  
     * 
     * @return the value of the HugeInteger
     */
    public final java.math.BigInteger bigIntegerValue()
    { return mValue; }


    /**
     * Compare this HugeInteger to another HugeInteger for equality.  
     * 
     * @param pOther the other HugeInteger to compare
     * @return true if the HugeIntegers have the same value
     */

	@Override
	public final boolean abstractEqualTo(AbstractData pOther)
	{ return equalTo((HugeInteger) pOther) ; }


	/**
	 * Compare this HugeInteger to another HugeInteger for equality.  
	 * 
	 * @param pOther the other HugeInteger to compare
	 * @return true if the HugeIntegers have the same value
	 */
    public final boolean equalTo(HugeInteger pOther)
	{
		if ( this == pOther )
			return true;
		if ( pOther == null )
			return false;
		// Values are compared with BigInteger.equals. Two null values count as equal; one null
		// value and one non-null are unequal.
		if ( mValue != null && pOther.mValue != null )
			return mValue.equals( pOther.mValue );
		else
			return mValue == pOther.mValue;
	}

	/**
	 * The same object compares as 0 without mValue being read; otherwise pOther must be a
	 * HugeInteger, or the cast throws.
	 */
	@Override
	public final int abstractCompareTo(AbstractData pOther)
	{
		if (this == pOther)
			return 0;
		else
			return compareTo((HugeInteger) pOther);
	}

	/**
	 * Compare this HugeInteger to another HugeInteger for ordering.  
	 * 
	 * @param pOther the other HugeInteger to compare
	 * @return -1, 0 or 1 as this value is less than, equal to or greater than the other
	 */

	public final int compareTo(HugeInteger pOther)
	{
		// Both values must be non-null. The result is narrowed to -1, 0 or 1 whatever
		// BigInteger.compareTo returns.
		int cmp = mValue.compareTo( pOther.mValue );
		if ( cmp == 0 )
			return 0;
		else
			if ( cmp < 0 )
				return -1;
			else
				return 1;
	} // compareTo

    /**
     * Clone this HugeInteger    
     * 
     * @return a clone of this HugeInteger
     */
	@Override
    public Object clone()
	{
		HugeInteger t = (HugeInteger) super.clone();
		// toByteArray gives the two's-complement form, which the constructor reads back to the
		// same value in a new object.
		if ( mValue != null )
			t.mValue = new java.math.BigInteger( mValue.toByteArray() );
		return t;
	}
	

	/**
	 * Select a primitive within an {@link com.obvivia.asn1.AbstractDataVisitor
	 * AbstractDataVisitor} traversal.  
	 *
	 * @param pVisitor the AbstractDataVisitor performing the traversal.
	 *
	 * @return the return value from invoking
	 *         {@link com.obvivia.asn1.AbstractDataVisitor#getPrimitive(com.obvivia.asn1.HugeInteger)
	 *          getPrimitive(this)} on the AbstractDataVisitor.
	 *          
	 * @see com.obvivia.asn1.AbstractDataVisitor AbstractDataVisitor
	 */
	@Override
	public final Object selectPrimitive( AbstractDataVisitor pVisitor )
	{ return pVisitor.getPrimitive(this) ; }


    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.HugeIntegerInfo HugeIntegerInfo} describing
     * the HugeInteger type.
     * 
     * @see #getStaticTypeInfo
     * @see com.obvivia.metadata.HugeIntegerInfo
     */
	@Override
	public TypeInfo getTypeInfo()
    { return c_typeinfo ; }
    
    
    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.HugeIntegerInfo HugeIntegerInfo} describing
     * the HugeInteger type.
     * 
     * @see #getTypeInfo
     * @see com.obvivia.metadata.HugeIntegerInfo
     */
    public static TypeInfo getStaticTypeInfo()
    { return c_typeinfo ; }


    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.HugeIntegerInfo HugeIntegerInfo} describing
     * the builtin HugeInteger type.
     *
     * @see #getTypeInfo
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo()
    { return c_typeinfo ; }

    
    /**
     * Free resources used by this HugeInteger.
     */	
	@Override
	public void delete()
	{ mValue = null ; }

}
