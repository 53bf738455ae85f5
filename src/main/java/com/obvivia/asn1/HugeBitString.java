package com.obvivia.asn1;

import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a huge Abstract Syntax Notation (ASN.1) BIT STRING type, a
 * collection of binary bits with an unspecified length. This class is meant to contain extremely large (huge)
 * BIT STRING values that are kept in a ByteStorage.
 */
public class HugeBitString extends HugeBinaryString
    implements Sizeable
{

    /**
     * Universal tag 3 is the ASN.1 BIT STRING tag. This one instance is returned by getTypeInfo,
     * getStaticTypeInfo and getBuiltinTypeInfo.
     */
    private static final BitStringInfo c_typeinfo = new BitStringInfo(
        new Tags(
            new short[]
            {  3  }
        ), // Tag (short[])
        new QName("com.obvivia.asn1", "HugeBitString"), // qualified ASN.1 name (QName)
        new QName("builtin", "BIT STRING"), // qualified ASN.1 builtin base type

        0,

        null,
        null,
        null
    );

    /**
     * The number of significant bits in the value of this HugeBitString.  
     */
    protected int mSignificantBits = 0;


    /**
     * Construct a HugeBitString with no value.
     */
    public HugeBitString()
    {
        // No storage is set, so mSignificantBits stays 0 and getSize reports 0.
        super();
    }


    /**
     * Construct a HugeBitString with the given value.  
     * 
     * <p> The number of significant bits in the value is assumed to be the same
     * as the byte length of the value (8 * length of the ByteStorage).
     * Construct with the overloaded constructor {@link #HugeBitString(ByteStorage, int) HugeBitString(ByteStorage,int)} to specify
     * a value with padding bits.
     * </p>
     * 
     * @param pStorage the value for the new HugeBitString.  
     */
    public HugeBitString(ByteStorage pStorage)
    {
        super(pStorage);
        // Every bit of every byte counts, e.g. 3 bytes give 24 bits. The product is an int, so a
        // storage of 2^28 bytes or more wraps around.
        mSignificantBits = (int) pStorage.getSize() * 8;
    }


    /**
     * Construct a HugeBitString with the given value and number of
     * significant bits.  
     * 
     * A number of significant bits smaller than the bit length of the value
     * (8 * length of the ByteStorage) indicates padding in the final
     * octet.  For example, a 16-bit value with 12 significant bits has a 
     * ByteStorage length of 2 and a nominal size of 12, with
     * four unused padding bits in the final octet of the value.
     * 
     * @param pStorage the value for the new HugeBitString.  
     * @param pNominalSize the number of significant bits ("nominal size")
     *        in the ByteStorage
     */
    public HugeBitString(ByteStorage pStorage, int pNominalSize)
    {
        super(pStorage);
        // pNominalSize is taken as given; it is not checked against 8 times the storage length.
        mSignificantBits = pNominalSize;
    }


    /**
     * Set the value of this HugeBitString.  
     * 
     * <p> The number of significant bits in the value is assumed to be the same
     * as the byte length of the value (8 * the length of the ByteStorage).
     * Use the overloaded method {@link #setValue(ByteStorage, int) setValue(ByteStorage,int)} to specify
     * a value with padding bits.
     * </p>
     *  
     * @param pStorage the new value for the HugeBitString  
     */
    @Override
    public final void setValue(ByteStorage pStorage)
    {
        super.setValue(pStorage);
        // pStorage must not be null, since its size is read here.
        mSignificantBits = (int) pStorage.getSize() * 8;
    }


    /**
     * Set the value of this HugeBitString and the number of
     * significant bits in the value.
     * 
     * A number of significant bits smaller than the bit length of the value
     * (8 * length of the ByteStorage) indicates padding in the final
     * octet.  For example, a 16-bit value with 12 significant bits has a 
     * ByteStorage length of 2 and a nominal size of 12, with
     * four unused padding bits in the final octet of the value.
     *  
     * @param pStorage the new value for the HugeBitString  
     * @param pNominalSize the number of significant bits ("nominal size")
     *        in the ByteStorage.  
     */
    public final void setValue(ByteStorage pStorage, int pNominalSize)
    {
        super.setValue(pStorage);
        mSignificantBits = pNominalSize;
    }


    /**
     * Get the size of the value of this HugeBitString. 
     * The size is the number of significant bits in the value.
     * 
     * @return the number of bits in the HugeBitString
     *  
     */
    @Override
    public final int getSize()
    { return mSignificantBits; }
    
    
    /**
     * Determine if this HugeBitString is
     * equal to another HugeBitString.
     */
    @Override
	public boolean abstractEqualTo(AbstractData pOther)
	{ return equalTo((HugeBitString) pOther); }

    
    /**
     * Determine if this HugeBitString is
     * equal to another HugeBitString.  Values of different sizes are
     * compared only if one of the types has named bits; the bits of the
     * longer value beyond the shorter one must then be zero.
     */
	public final boolean equalTo(HugeBitString pOther)
	{
		if ( this == pOther )
			return true ;
		if ( pOther == null )
			return false ;
		
		int mySize = getSize() ;
		int otherSize = pOther.getSize() ;
		// When the sizes differ, the values are equal only if one type has named bits and every
		// extra bit of the longer value is zero.
		if ( mySize != otherSize )
		{
			HugeBitString shorter ;
			HugeBitString longer ;
		    // Both getTypeInfo results must be BitStringInfo, or the cast throws
		    // ClassCastException.
		    BitStringInfo myTypeInfo = (BitStringInfo) getTypeInfo() ;
		    BitStringInfo otherTypeInfo = (BitStringInfo) pOther.getTypeInfo() ;
			if ( myTypeInfo.hasNamedBits() || otherTypeInfo.hasNamedBits() )
			{
				if ( mySize > otherSize )	
				{
					longer = this ;
					shorter = pOther ;
					// From here on mySize is the shorter size and otherSize the longer one,
					// whichever object each came from.
					otherSize = mySize ;
					mySize = shorter.getSize() ;
				}
				else
				{
					longer = pOther ;
					shorter = this ;
				}
			}
			else
				return false ;
			
			// number of trailing bits of the longer value that must be zero
			int okTail = otherSize - mySize ;
		    
			ByteStorage myStorage = shorter.byteStorageValue() ;
			ByteStorage otherStorage = longer.byteStorageValue() ;
	  
			// The same storage object, or two null storages, counts as equal.
			if ( myStorage == otherStorage )
				return true ;
		
			if ( myStorage == null || otherStorage == null )
				return false ;
			
			java.io.InputStream myBuffer = null ;
			java.io.InputStream otherBuffer = null ;
	
			int i ;
			try
			{
				myBuffer = myStorage.getReader() ;
				otherBuffer = otherStorage.getReader() ;
				
				// Only the shorter value's significant bits are compared here, e.g. 12 bits give 1
				// whole byte and 4 extra bits.
				int wholeBytes = mySize / 8 ;
				int extraBits = mySize % 8 ;
				for ( i = 0 ; i < wholeBytes ; i++ )
				{
					if ( myBuffer.read() != otherBuffer.read() )
						return false ;
				}
				if ( extraBits != 0 )
				{
					int p1 = myBuffer.read() ;
					int p2 = otherBuffer.read() ;
					// The mask keeps the top extraBits bits of the octet, e.g. 4 gives 0xF0, so
					// the shorter value's padding bits are ignored. A byte read lies in 0 to 255,
					// so the higher mask bits do not matter.
					if ( ((p1 ^ p2) & (-1 << (8 - extraBits))) != 0 )
						return false ;
					else
						if ( okTail > 0 )
						{
							// The rest of this octet in the longer value belongs to its tail and
							// must be zero, up to okTail bits.
							int r = p2 ;
							
							int shiftFirst = 8 - extraBits ;
							// When the longer value ends inside this octet, its padding bits are
							// shifted out first. For example, 12 bits against 14 gives extraBits 4
							// and okTail 2, so r shifts right by 2 and only its low 2 bits are
							// checked.
							if ( okTail < shiftFirst )
							{
								r >>= shiftFirst - okTail ;
								shiftFirst = okTail ;
							}
							if ( (r & ~(-1 << shiftFirst)) != 0 )
								return false ;
							else
								okTail -= shiftFirst ;
						}
				}
				
				// Whatever tail remains starts on an octet boundary of the longer value.
				if ( okTail > 0 )
				{
					int zeroBytes = okTail / 8 ;
					int zeroBits = okTail % 8 ;
					
					for ( i = 0 ; i < zeroBytes ; i++ )
					{
						if ( otherBuffer.read() != 0 )
							return false ;
					}
					if ( zeroBits != 0 )
					{
						int lastByte = otherBuffer.read() ;
						// Only the top zeroBits bits must be zero; the bits after them are the
						// longer value's padding.
						if ( (lastByte & (-1 << (8 - zeroBits))) != 0 )
							return false ;
					}
				}
			}
			catch ( java.io.IOException ex )
			{
				// A read failure is reported as inequality rather than thrown.
				return false ;
			}
			finally
			{
				// This runs on every exit, including the early returns; failures to close are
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
		else
		{
			// With equal sizes, whole octets are compared first, then only the significant top
			// bits of the last one, e.g. 12 bits give 1 whole byte and a mask of 0xF0.
			int wholeBytes = mySize / 8 ;
			int extraBits = mySize % 8 ;
			
			ByteStorage myStorage = byteStorageValue() ;
			ByteStorage otherStorage = pOther.byteStorageValue() ;
	  
			if ( myStorage == otherStorage )
				return true ;
		
			if ( myStorage == null || otherStorage == null )
				return false ;
			
			java.io.InputStream myBuffer = null ;
			java.io.InputStream otherBuffer = null ;
			int i ;
			try
			{
				myBuffer = myStorage.getReader() ;
				otherBuffer = otherStorage.getReader() ;
	
				for ( i = 0 ; i < wholeBytes ; i++ )
				{
					if ( myBuffer.read() != otherBuffer.read() )
						return false ;
				}
				// Padding bits in the final octet are ignored.
				if ( extraBits != 0 )
					if ( ((myBuffer.read() ^ otherBuffer.read()) & (-1 << (8 - extraBits))) != 0 )
						return false ;
			}
			catch ( java.io.IOException ex )
			{
				return false ;
			}
			finally
			{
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
	}


    /**
     * Clone this HugeBitString, keeping its number of significant bits.
     * 
     * @return a clone of this HugeBitString
     */
	@Override
    public Object clone()
	{
		HugeBitString copy = (HugeBitString) super.clone() ;
		// The clone keeps the same bit count, so padding bits stay outside getSize and
		// comparisons.
		copy.mSignificantBits = mSignificantBits ;
		return copy ;
	}
	
	
	/**
	 * Select a primitive within an {@link com.obvivia.asn1.AbstractDataVisitor
	 * AbstractDataVisitor} traversal.
	 *
	 * @param pVisitor the AbstractDataVisitor performing the traversal.
	 *
	 * @return the return value from invoking
	 *         {@link com.obvivia.asn1.AbstractDataVisitor#getPrimitive(com.obvivia.asn1.HugeBitString)
	 *          getPrimitive(this)} on the AbstractDataVisitor.
	 *          
	 * @see com.obvivia.asn1.AbstractDataVisitor AbstractDataVisitor
	 */
	@Override
    public Object selectPrimitive( AbstractDataVisitor pVisitor )
	{ return pVisitor.getPrimitive(this) ; }


    /**
     * Return the TypeInfo object {@link com.obvivia.metadata.BitStringInfo} describing
     * the BIT STRING type.
     * 
     * @see #getStaticTypeInfo
     * @see com.obvivia.metadata.BitStringInfo
     */
    @Override
	public TypeInfo getTypeInfo()
    { return c_typeinfo ; }
    
    
    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.BitStringInfo} describing
     * the BIT STRING type.
     * 
     * @see com.obvivia.metadata.BitStringInfo
     */
    public static TypeInfo getStaticTypeInfo()
    { return c_typeinfo ; }


    /**
     * Returns the TypeInfo object {@link com.obvivia.metadata.BitStringInfo} describing
     * the builtin BIT STRING type.
     *
     * @see #getTypeInfo
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo()
    { return c_typeinfo ; }

}
