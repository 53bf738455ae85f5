package com.obvivia.asn1;

import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * The class <code>ContainingOctetString</code> represents
 * OctetString types that contain a decoded ASN.1 value.
 */
public class ContainingOctetString
	extends OctetString
	implements PDUContainer
{

   /**
    * Shared by every instance; getTypeInfo and getStaticTypeInfo both return this same object.
    */
   private static final ContainingOctetStringInfo c_typeinfo =
    new ContainingOctetStringInfo(new Tags(new short[] {4}),
                                  new QName("com.obvivia.asn1",
                                            "ContainingOctetString"),
                                  new QName("builtin", "OCTET STRING"),
                                  0,
                                  null,
                                  null,
                                  null,
                                  null);
   /**
    * Decoded form of the content. The byte[] constructor leaves it null, and setDecodedValue
    * clears the encoded bytes, so a value set that way exists only in decoded form.
    */
   protected AbstractData mDecodedValue = null;

    /**
     * Default constructor.
     */
    public ContainingOctetString()
    {
        super();
    }

    /**
     * Extended constructor which sets the decoded value.
     * @param value  A decoded ASN.1 value.
     */
    public ContainingOctetString(AbstractData value)
    {
        super();
        setDecodedValue(value);
    }

    /**
     * Extended constructor which sets the encoded value.
     * @param value  A byte array containing encoded ASN.1 values.
     */
    public ContainingOctetString(byte[] value)
    {
        super(value);
    }

    /**
     * Get the decoded ASN.1 value that is contained in the OctetString.
     * @return  The contained ASN.1 value.
     */
    public final AbstractData getDecodedValue()
    {
        return mDecodedValue;
    }

    /**
     * Set a decoded ASN.1 value.
     * @param value  ASN.1 value to be set into this OctetString.
     */
    public final void setDecodedValue(AbstractData value)
    {
        // Dropping the bytes keeps equalTo from comparing stale encoded data instead of the new
        // decoded value.
        mValue = null;
        mDecodedValue = value;
    }

    /**
     * Returns true if this object contains the same value as the
     * argument object (assumed to be of the same type); otherwise
     * returns false.
     * @param  obj An object of the same type to be compared to the 
     *         current object instance.
     * @return Indication of equality of the current object instance value
     *         with that of the argument object.
     */
    public final boolean abstractEqualTo(AbstractData obj)
    {
        // Throws ClassCastException when obj is not a ContainingOctetString.
        return this.equalTo((ContainingOctetString)obj);
    }

    /**
     * Returns true if this object contains the same value as the
     * argument object; otherwise returns false.
     * @param  obj  A ContainingOctetString instance to be compared to the 
     *              current object instance.
     * @return Indication of equality of the current object instance value
     *         with that of the argument object.
     */
    public final boolean equalTo(ContainingOctetString obj)
    {
        // If both sides hold bytes, the bytes are compared. If both hold only decoded values,
        // those are compared. One side encoded and the other decoded gives false, even for the
        // same abstract value, and so does a pair with nothing set. A null obj throws
        // NullPointerException.
        if (mValue != null && obj.mValue != null) {
            return super.doEqualTo(obj);
        }
        else if (mValue == null && obj.mValue == null
        && mDecodedValue != null && obj.mDecodedValue != null) {
            return mDecodedValue.abstractEqualTo(obj.mDecodedValue);
        }
        return false;
    }

    /**
     * Method to perform a deep clone on this object.
     *
     * @return
     *      A new instance of the same run-time type that contains a deep clone
     *      of all the data in this object.
     */
    public Object clone()
    {
        ContainingOctetString cln = (ContainingOctetString) super.clone();
        // The decoded value is cloned as well, so the copy and the original never share it; a null
        // one stays null.
        if (mDecodedValue != null)
            cln.mDecodedValue = (AbstractData)mDecodedValue.clone();
        return cln;
    }

    /**
     * Method to select the primitive object (if any) from the result obtained
     *  from a Selection constraint.
     */
    public final Object selectPrimitive(AbstractDataVisitor dv)
    {
        return dv.getPrimitive(this);
    }

    /**
     * Returns the metadata for this class. The metadata is represented by an
     * instance of the class <code>ContainingOctetStringInfo</code>, which may
     * be searched for specific details.
     *
     * @return
     *      This class's <code>ContainingOctetStringInfo</code>.
     */
    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
     * Returns the metadata for this class. The metadata is represented by an
     * instance of the class <code>ContainingOctetStringInfo</code>, which may
     * be searched for specific details.
     *
     * @return
     *      This class's <code>ContainingOctetStringInfo</code>.
     */
    public static TypeInfo  getStaticTypeInfo()
    {
        return c_typeinfo;
    }

}
