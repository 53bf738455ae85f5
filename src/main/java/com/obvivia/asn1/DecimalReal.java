package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.NRxReal;

/**
 * This class represents the REAL type in its textual format (NR3).
 */
public class DecimalReal
	extends AbstractReal
{

    /**
     * Represents the ASN.1 REAL type's special value PLUS-INFINITY.
     */
    public static final DecimalReal PLUS_INFINITY =
        new DecimalReal(Double.toString(Double.POSITIVE_INFINITY));

    /**
     * Represents the ASN.1 REAL type's special value MINUS-INFINITY.
     */
    public static final DecimalReal MINUS_INFINITY =
        new DecimalReal(Double.toString(Double.NEGATIVE_INFINITY));

   /**
     * Represents the ASN.1 REAL type's special value NOT_A_NUMBER.
     */
    public static final DecimalReal NOT_A_NUMBER =
        new DecimalReal(Double.toString(Double.NaN));

   /**
    * Shared by every instance; getTypeInfo, getStaticTypeInfo and getBuiltinTypeInfo all return
    * it.
    */
   private static final TypeInfo c_typeinfo =
    new TypeInfo(new Tags(new short[] {9}),
                 new QName("com.obvivia.asn1", "DecimalReal"),
                 new QName("builtin", "REAL"), 0, null);
   /**
    * Stored as given. It is null after the default constructor or delete(), and the String
    * constructor and setValue(String) make no check that it parses. The special constants hold
    * "Infinity", "-Infinity" and "NaN", the strings Double.toString produces.
    */
   protected String mValue;

    /**
     * Default constructor.
     */
    public DecimalReal()
    {
        super();
    }

    /**
     * Extended constructor which accepts the data's string value.
     *  The string is expected to be in NR3 format.
     * @param value  The REAL's decimal string representation.
     */
    public DecimalReal(String value)
    {
        super();
        mValue = value;
    }

    /**
     * Extended constructor which accepts the data's double value.
     * @param value  The REAL's decimal double-value.
     */
    public DecimalReal(double value)
    {
        // Double.toString(1e10) gives "1.0E10", an exponent form that doubleValue parses back to
        // the same double.
        mValue = Double.toString(value);
    }

    /**
     * Extended constructor which accepts the data's float value.
     * @param value  The REAL's decimal float-value.
     */
    public DecimalReal(float value)
    {
        // Float.toString keeps the float's own shortest digits, so 0.1f is stored as "0.1" rather
        // than the widened "0.10000000149011612".
        mValue = Float.toString(value);
    }

   /**
     * Set the object instance to the passed value.
     *
     * @param val   New value to be set into the object instance
     */
    public final void setValue(float val) 
    {
        mValue = Float.toString(val);
    }

    /**
     * Set the object instance to the passed value.
     *
     * @param val   Value to be set into this object instance.
     */
    public final void setValue(double val) 
    {
        mValue = Double.toString(val);
    }

    /**
     * Set the data's value based on the passed string. The value is
     * expected to be a string representation conforming to NR3 notation.
     *
     * @param val   New string value.
     */
    public final void setValue(String val)
    {
        mValue = val;
    }

    /**
     * Get the 32-bit float representation of the real number
     *  represented by this instance.  If the number cannot be
     *  represented by a float, then either the value
     *  Float.POSITIVE_INFINITY or Float.NEGATIVE_INFINITY will
     *  be returned.
     * @return  The float value.
     */
    public final float floatValue()
    {
        // The narrowing cast turns magnitudes beyond float range into an infinity of the same
        // sign; NaN stays NaN.
        return (float)doubleValue();
    }

    /**
     * Get the 64-bit double representation of the real number
     *  represented by this instance.  If the number cannot be
     *  represented by a double, then either the value
     *  Double.POSITIVE_INFINITY or Double.NEGATIVE_INFINITY will
     *  be returned.
     * @return  The double value.
     */
    public final double doubleValue()
    {
        if (mValue == null)
            return Double.NaN;
        try {
            // Double.valueOf also accepts "Infinity", "-Infinity" and "NaN", so the special
            // constants parse here. Any other unparsable string ends in NaN below.
            return Double.valueOf(mValue).doubleValue();
        } catch (NumberFormatException ne) {
            if (equalTo(PLUS_INFINITY)) {
                return Double.POSITIVE_INFINITY;
            } else if (equalTo(MINUS_INFINITY)) {
                return Double.NEGATIVE_INFINITY;
            } else { // return NaN if the value can't be parsed
                return Double.NaN;
            }
        }
    }

    /**
     * Get the string representation of the real number represented
     *  by this instance.
     * @return  The Real's string value.
     */
    public final String decimalValue()
    {
        return mValue;
    }

    /**
     * Returns true if this object contains the same value as the
     * argument object (assumed to be of the same type); otherwise
     * returns false.
     * @param  obj A Real instance to be compared to the 
     *             current object instance.
     * @return Indication of equality of the current object instance value
     *         with that of the argument object.
     */
    public final boolean equalTo(Real obj)
    {
        return super.binaryEqualToDecimal(obj, this);
    }

    /**
     * Returns true if this object contains the same value as the
     * argument object (assumed to be of the same type); otherwise
     * returns false.
     * @param  obj A DecimalReal instance to be compared to the 
     *             current object instance.
     * @return Indication of equality of the current object instance value
     *         with that of the argument object.
     */
    public final boolean equalTo(DecimalReal obj)
    {
        if (this == obj)
            return true;
          
        if (obj == null)
            return false;
            
        // Identical strings are equal, so "NaN" equals "NaN" here, unlike double comparison. A
        // special string never equals a different string and is screened out before NRxReal sees
        // it. Other pairs are equal when NRxReal's compareTo yields 0, so different spellings of
        // one number can match.
        if (mValue != null && obj.mValue != null) {
            if (mValue.equals(obj.mValue))
                return true;
            else if (obj.mValue.equals(PLUS_INFINITY.mValue) || obj.mValue.equals(MINUS_INFINITY.mValue) || obj.mValue.equals(NOT_A_NUMBER.mValue)
            || (this.mValue.equals(PLUS_INFINITY.mValue) || this.mValue.equals(MINUS_INFINITY.mValue) || this.mValue.equals(NOT_A_NUMBER.mValue)))
                return false;
            else
                return new NRxReal(this.mValue).compareTo(new NRxReal(obj.mValue)) == 0 ? true: false;
        }
        // At least one side is null here, so they are equal only when both are.
        return mValue == obj.mValue;
    }

    /**
     * Returns true if this object contains the same value as the
     * argument object (assumed to be of the same type); otherwise
     * returns false.
     * @param  obj A MixedReal instance to be compared to the 
     *             current object instance.
     * @return Indication of equality of the current object instance value
     *         with that of the argument object.
     */
    public final boolean equalTo(MixedReal obj)
    {
        return super.decimalEqualToMixed(this, obj);
    }

    /**
     * Return an integer less than, equal to, or greater than zero
     * depending on whether this instance's floatValue() value is less
     * than, equal to, or greater than the float value of the argument.
     * <p>
     * As a special case, this method also handles the case where the 
     * composite value is special, as in PLUS-INFINITY, 
     * MINUS-INFINITY and NOT-A-NUMBER.  For chunks, PLUS-INFINITY is 
     * greater than MINUS-INFINITY and NOT-A-NUMBER.  NOT-A-NUMBER is 
     * equal only to itself.
     *
     * @param  obj  A Real instance to be compared to the current object instance.
     * @return An integral value used to indicate less than, equal to or
     *         greater than.
     */
    public final int compareTo(Real obj)
    {
        int result = super.binaryCompareToDecimal(obj, this);
        // The helper takes the Real first, so its sign is inverted to speak for this instance and
        // clamped to -1, 0 or 1.
        return ((result == 0) ? 0 : ((result > 0) ? -1 : 1));
    }

    /**
     * Return an integer less than, equal to, or greater than zero
     * depending on whether this instance's value is less
     * than, equal to, or greater than the value of the argument.
     * <p>
     * As a special case, this method also handles the case where the 
     * composite value is special, as in PLUS-INFINITY, MINUS-INFINITY 
     * and NOT-A-NUMBER.  A missing value or NOT-A-NUMBER is ordered
     * below every other value.
     *
     * @param  obj  A DecimalReal instance to be compared to the current 
     *              object instance.
     * @return An integral value used to indicate less than, equal to or
     *         greater than.
     */
    public final int compareTo(DecimalReal obj)
    {
        int rv = 0;
        // Forces a NullPointerException for a null argument before the identity check.
        obj.getClass();
        if (this != obj) {
            // Rank, lowest first: null, NaN, MINUS-INFINITY, finite values, PLUS-INFINITY. The
            // first matching test decides, so reordering the tests changes the result when both
            // sides are special. Two null values compare as 0.
            if (mValue != null || obj.mValue != null) {
                if (this.mValue == null || this.mValue.equals(NOT_A_NUMBER.mValue)) {
                    rv = (obj.mValue == null) ? 1 : (this.mValue == null) ? -1 : obj.mValue.equals(NOT_A_NUMBER.mValue) ? 0 : -1;
                } else if (obj.mValue == null || obj.mValue.equals(NOT_A_NUMBER.mValue)){
                    rv = 1;
                } else if (this.mValue.equals(MINUS_INFINITY.mValue)) {
                    rv = obj.mValue.equals(MINUS_INFINITY.mValue) ? 0 : -1;
                } else if (obj.mValue.equals(PLUS_INFINITY.mValue)) {
                    rv = this.mValue.equals(PLUS_INFINITY.mValue) ? 0 : -1;
                } else if (this.mValue.equals(PLUS_INFINITY.mValue)) {
                    rv = 1;
                } else if (obj.mValue.equals(MINUS_INFINITY.mValue)) {
                    rv = 1;                
                } else {
                    rv = new NRxReal(this.mValue).compareTo(new NRxReal(obj.mValue));
                    // Clamps NRxReal's result to -1, 0 or 1.
                    rv = rv != 0 ? rv < 0 ? -1 : 1 : 0;                    
                }
            }
        }
        return rv;
    }

    /**
     * Return an integer less than, equal to, or greater than zero
     * depending on whether this instance's floatValue() value is less
     * than, equal to, or greater than the float value of the argument.
     * <p>
     * As a special case, this method also handles the case where 
     * the composite value is special, as in PLUS-INFINITY, MINUS-INFINITY 
     * and NOT-A-NUMBER.  For chunks, PLUS-INFINITY is greater than 
     * MINUS-INFINITY and NOT-A-NUMBER.  NOT-A-NUMBER is equal only 
     * to itself.
     *
     * @param  obj  A MixedReal instance to be compared to the current 
     *              object instance.
     * @return An integral value used to indicate less than, equal to or
     *         greater than.
     */
    public final int compareTo(MixedReal obj)
    {
        return super.decimalCompareToMixed(this, obj);
    }

    public Object clone()
    {
        DecimalReal cln = (DecimalReal) super.clone(); 

        if (mValue != null)
            cln.mValue = new String(mValue.toCharArray());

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

        
    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo()
    {
        return c_typeinfo;
    }
    

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }

    public void delete()
    {
        // Afterwards this instance equals only other null-valued DecimalReals and sorts lowest in
        // compareTo(DecimalReal).
        mValue = null;
    }

    
}
