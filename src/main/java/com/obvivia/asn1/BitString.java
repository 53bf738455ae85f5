package com.obvivia.asn1;

import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BitTool;

/**
 * Used to represent the ASN.1 builtin type BIT STRING.
 */
public class BitString extends AbstractBinary implements
        Sizeable {
    /**
     * The helper object used to determine the run-time attributes of this
     * class.
     */
    private final static BitStringInfo c_typeinfo = new BitStringInfo(
            new Tags(new short[] { 3 }), new QName("com.obvivia.asn1",
                    "BitString"), new QName("builtin", "BIT STRING"), 0,
            null, null, null);

     
    /**
     * The number of bits being wrapped by this <code>BitString</code>. This is
     * used in cases where the internal byte array may contain more bits than are
     * actually being wrapped. If this property has a value smaller than the number
     * of bits being wrapped internally the extra bits will be ignored by methods
     * such as <code>equalTo</code>.
     * Default value is 0.
     */
    protected int mSignificantBits = 0;


    /**
     * Constructs a new <code>BitString</code> instance.
     */
    public BitString() {
    }


    /**
     * Constructs a new <code>BitString</code> instance, initializing it with its
     * BIT STRING equivalent value.
     * 
     * @param value
     *            the byte array to initialize the type instance to.
     */
    public BitString
        (
        byte[]              value
        )
    {
        // All bits of the array count as significant, so a 3-byte array gives a count of 24. A
        // null array throws NullPointerException.
        super(value);
        mSignificantBits = value.length * 8;
    }

    /**
     * Constructs a new <code>BitString</code> instance, initializing it with its
     * BIT STRING equivalent value.
     * 
     * @param value
     *            the byte array to initialize the type instance to.
     * @param significantBitCount
     *            number of bits we are actually wrapping
     */
    public BitString
        (
        byte[]              value,
        int                 significantBitCount
        )
    {
        // The array is stored without going through the superclass, and the count is not checked
        // against its length. Two bytes with a count of 12 leave the last 4 bits of the second
        // byte outside the wrapped value.
        mValue          = value;
        mSignificantBits = significantBitCount;
    }

    /**
     * Sets the byte array contained within this <code>BitString</code>. It is assumed
     * all bits are significant. If the wrapped byte array length is not the same
     * as the significant bits count, call
     * <code>setValue(byte[], int)</code> instead.
     *
     * @param value
     *            The new byte array to wrap.
     *
     * @see #setValue( byte[], int )
     *
     */
    @Override
    public final void setValue(byte[] value) {
        // This resets the count to the full array length and replaces any shorter count set
        // before. Use setValue(byte[], int) to keep a shorter count.
        super.setValue(value);
        mSignificantBits = value.length * 8;
    }

    /**
     * Sets the byte array contained within this <code>BitString</code>.
     *
     * @param value
     *            The new byte array to wrap.
     * @param significantBitCount
     *            number of bits we are actually wrapping
     *
     * @see #setValue( byte[] )
     */
    public final void setValue(byte[] value, int significantBitCount) {
        super.setValue(value);
        mSignificantBits = significantBitCount;
    }

    /**
     * Returns the value of the specified bit.
     * 
     * @param bitNumber
     *            the number of the bit relative to the first bit in the bit
     *            string. The first bit is bit number 0.
     * 
     * @return the value of the bit. <code>true</code> is 1 and <code>false</code>
     *         is 0.  If the type has named bits and the <code>bitNumber</code>
     *         requested is beyond the wrapped bytes, <code>false</code> is returned.
     */
    public final boolean getBit(int bitNumber) {
        // An index at or past the end of the array reads as false only when the type has named
        // bits. Without named bits, every index goes to BitTool.
        if ((((BitStringInfo) getTypeInfo()).hasNamedBits() == false) ||
            (bitNumber < mValue.length * 8))
        {
            return BitTool.getBit( bitNumber, mValue );
        }

        return (false);
    }


    /**
     * Sets the specified bit.
     * 
     * @param bitNumber
     *            the number of the bit relative to the first bit in the bit
     *            string. The first bit is bit number 0.
     */
    public final void setBit(int bitNumber) {
        // Neither setBit nor clearBit changes mSignificantBits, so a bit set past the count stays
        // outside getSize.
        BitTool.setBit( bitNumber, mValue );
    }


    /**
     * Clears the specified bit.
     * 
     * @param bitNumber
     *            the number of the bit relative to the first bit in the bit
     *            string. The first bit is bit number 0.
     */
    public final void clearBit(int bitNumber) {
        BitTool.clearBit( bitNumber, mValue );
    }


    /**
     * Gets the number of bits being wrapped by this <code>BitString</code>. 
     * This is used in cases where the internal byte array may contain more 
     * bits than are actually being wrapped. If this property has a value 
     * smaller than the number of bits being wrapped internally the extra 
     * bits will be ignored by methods such as <code>equalTo</code>.
     * 
     * @return The significant bits count.
     */
    public final int getSignificantBits() {
        return( mSignificantBits );
    }

    /**
     * Sets the number of bits being wrapped by this <code>BitString</code>. This 
     * property can also be adjusted by <code>setValue</code> to specify a
     * different amount than can be inferred from the number of bits in the
     * wrapped byte array.
     *
     * @param significantBitCount
     *            The significant bit count.  
     */
    public final void setSignificantBits(int significantBitCount) {
        mSignificantBits = significantBitCount;
    }

    /**
     * Returns the number of bits in this bit string, which is the significant
     * bits count.
     * 
     * @return number of bits in the bit string.
     * 
     * @see #getSignificantBits()
     */
    @Override
    public final int getSize() {
        return ( mSignificantBits );
    }



    /**
     * Compares the internal value of this <code>BitString</code> to that of the
     * specified object.
     * 
     * @param data
     *            -the <code>BitString</code> to compare this object against.
     * 
     * @return <code>true</code> if the values are equivalent, or
     *         <code>false</code> if they are not.
     */
    @Override
    public boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a BitString.
        return equalTo((BitString) data);
    }


    /**
     * Compares the internal value of this wrapper to that of the specified
     * wrapper for equivalence.
     * 
     * @param b
     *            the wrapper to compare this object against.
     * 
     * @return <code>true</code> if the values are equivalent, or
     *         <code>false</code> if they are not.
     */
    public final boolean equalTo(BitString b)
    {
        BitStringInfo   ti, ti2;
        int             i, bitLimit;

        // A null argument throws NullPointerException here. How the two lengths are handled
        // depends on which of the two types have named bits.
        ti = (BitStringInfo) getTypeInfo();
        ti2 = (BitStringInfo) b.getTypeInfo();

        if (ti.hasNamedBits() && ti2.hasNamedBits()) {
            // Both have named bits: bits are compared up to the larger count, and bits past either
            // array's end read as false.
            bitLimit    = mSignificantBits;
            if( bitLimit < b.mSignificantBits ) {
                bitLimit = b.mSignificantBits;
            }
        } else if (ti.hasNamedBits() && !ti2.hasNamedBits()) {
            // Only this side has named bits: any set bit of this value past b's count makes them
            // unequal, and then only b's count is compared. With counts of 10 and 8, bits 8 and 9
            // of this value must be 0.
            for( i = b.mSignificantBits, bitLimit = mSignificantBits;
                bitLimit > b.mSignificantBits;
                i++, bitLimit--)
            {
                if( getBit( i ) == true ) {
                    return (false);
                }
            }
            bitLimit    = b.mSignificantBits;
        } else if (!ti.hasNamedBits() && ti2.hasNamedBits()) {
            // Only b has named bits: this is the mirror case. It checks b's bits from this count
            // up to b's count, then compares up to this count.
            for( i = mSignificantBits, bitLimit = b.mSignificantBits;
                i < b.mSignificantBits;
                i++, bitLimit-- )
            {
                if( b.getBit( i ) == true ) {
                    return (false);
                }
            }
            bitLimit    = mSignificantBits;
        } else if( mSignificantBits != b.mSignificantBits ) {
            // Neither has named bits: the counts must match exactly before any bit is compared.
            return (false);
        } else {
            bitLimit    = mSignificantBits;
        }

        for( i = 0; i < bitLimit; i++ ) {
            if( getBit( i ) != b.getBit( i ) ) {
                return (false);
            }
        }
        return (true);
    }


    /**
     * Initialize a visitor class prior to visiting.
     * 
     * @param visitor
     *            - the visitor instance used to visit this data instance.
     * 
     * @return the object returned by the visitor for this primitive.
     */
    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    /**
     * Returns the helper object used to determine the run-time attributes of
     * this class.
     * 
     * @return the helper object used to determine the run-time attributes of
     *         this class.
     */
    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    /**
     * Returns the helper object used to determine the run-time attributes of
     * this class.
     * 
     * @return the helper object used to determine the run-time attributes of
     *         this class.
     */
    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }


    /**
     * Gets type information for the builtin BIT STRING type.
     * 
     * @return the builtin type information.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }


    /**
     * Not implemented; always returns <code>null</code>.
     * 
     * @return <code>null</code>.
     */
     public final String toHexString()
    {
        return null;
    }
}
