package com.obvivia.asn1;

import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * Used to represent a BIT STRING that contains an encoded value of another
 * type. The contained value may be held either as raw bits or as a decoded
 * <code>AbstractData</code> instance.
 */
public class ContainingBitString extends BitString implements PDUContainer {
    /**
     * The helper object used to determine the run-time attributes of this
     * class.
     */
    private final static ContainingBitStringInfo c_typeinfo = new ContainingBitStringInfo(
            new Tags(new short[] { 3 }), new QName("com.obvivia.asn1",
                    "ContainingBitString"), new QName("builtin", "BIT STRING"),
            0, null, null, null, null, null);

    /**
     * Holds the contained value in decoded form, while the raw bits live in mValue.
     * setDecodedValue clears the raw bits, but the inherited setValue methods leave this field as
     * it is.
     */
    protected AbstractData mDecodedValue = null;

    public ContainingBitString() {
    }

    /**
     * Initialize a <code>Containing</code> type with the provided
     * <code>AbstractData</code> value.
     * 
     * @param value
     *            The initial value of this <code>Containing</code> object.
     */
    public ContainingBitString(AbstractData value) {
        // The instance starts with no raw bits and a count of 0.
        setDecodedValue(value);
    }

    /**
     * Initialize a <code>Containing</code> type with the supplied array of
     * byte value.
     * 
     * @param value
     *            The initial value of this <code>Containing</code> object.
     */
    public ContainingBitString(byte[] value) {
        super(value);
        mSignificantBits = value.length * 8;
    }

    /**
     * Initialize a <code>Containing</code> type with the supplied array of
     * byte value.
     * 
     * @param value
     *            The initial value of this <code>Containing</code> object.
     * @param sigbits
     *            The number of significant bits.
     */
    public ContainingBitString(byte[] value, int sigbits) {
        // The array is stored without the superclass constructor, and the count is not checked
        // against its length. No decoded value is set.
        mValue = value;
        mSignificantBits = sigbits;
    }

    /**
     * Get the decoded value embedded inside this instance.
     * 
     * @return the <code>AbstractData</code> instance stored inside this
     *         <code>Containing</code> object.
     */
    @Override
    public final AbstractData getDecodedValue() {
        return mDecodedValue;
    }

    /**
     * Set the value of this <code>Containing</code> wrapper.
     * 
     * @param value
     *            the <code>AbstractData</code> instance to be wrapped.
     */
    @Override
    public final void setDecodedValue(AbstractData value) {
        // Clearing the raw bits makes equalTo compare the decoded values instead.
        mValue = null;
        mSignificantBits = 0;
        mDecodedValue = value;
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        return equalTo((ContainingBitString) data);
    }


    /**
     * Compare to values of this class for equivalence.
     * 
     * @param other
     *            <code>Containing</code> instance to compare.
     * 
     * @return <code>true</code> if the values are equivalent or
     *         <code>false</code> if they are not.
     */
    public final boolean equalTo(ContainingBitString other) {
        boolean result;

        // Raw bits win: when both sides have them, the decoded values are ignored. One raw and one
        // decoded side never compare equal, and two instances with neither compare unequal. A null
        // argument throws NullPointerException.
        if ((mValue != null) && (other.mValue != null)) {
            result = super.equalTo(other);
        } else if ((mValue == null) && (other.mValue == null)
                && (mDecodedValue != null) && (other.mDecodedValue != null)) {
            result = mDecodedValue.abstractEqualTo(other.mDecodedValue);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Create a clone of this <code>ContainingBitString</code> instance.
     * 
     * @return a deep copy of this <code>ContainingBitString</code> instance.
     */
    @Override
    public Object clone() {
        ContainingBitString result;

        result = (ContainingBitString) super.clone();

        // The decoded value is replaced with its own clone, so the copy and the original never
        // share it.
        if (mDecodedValue != null) {
            result.mDecodedValue = (AbstractData) mDecodedValue.clone();
        }

        return result;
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
    public final Object selectPrimitive(AbstractDataVisitor visitor) {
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
}
