package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
    Stores an ASN.1 REAL value with binary encoding.
    ASN.1 REAL values are stored as Java <code>double</code> values.
<p class="body"> <strong><font size="4">Example of Using Real</font></strong></p>
<p class="body"> The following code shows the typical protocol for setting a value in a Real:</p>

<blockquote>
  <pre>Real someValue;
    .
    .
// Create the Real to hold the value.
someValue = new Real ();
    .
    .
// Set the value.
someValue.setValue(200.55);

    .
</pre>
</blockquote>
<p class="body"> The following is a typical protocol for getting a value from a Real or one of
   its derived classes:</p>
<blockquote>
  <pre>Real someValue;

   .
   .
float saveFloat;
saveFloat = someValue.floatValue();
    .
</pre>
</blockquote>
*/

public   class  Real extends AbstractReal
{

    /**
        Represents the Java <code>Real</code> value for #PLUS-INFINITY.
    */
    public static final Real PLUS_INFINITY = new Real(Double.POSITIVE_INFINITY);

    /**
        Represents the Java <code>Real</code> value for #MINUS-INFINITY.
    */
    public static final Real MINUS_INFINITY = new Real(Double.NEGATIVE_INFINITY);

    /**
        Represents the Java <code>Real</code> value for #NOT-A-NUMBER.
    */
    public static final Real NOT_A_NUMBER = new Real(Double.NaN);


    // ---------- Public Constructors ----------


    /**
        Creates an empty Real.
     */
    public Real()
    {
    }


    /**
        Creates a Real from a Java <code>float</code> value.

        @param   value The float REAL value being stored in the Real.
    */
    public Real ( float value )
    {
        
        // The float is widened to double. For example, 0.1f is stored as 0.10000000149011612, not
        // as 0.1.
        mValue = value;

    }


    /**
        Creates a Real from a Java <code>double</code> value.

        @param    value    The Java <code>double</code> REAL value being stored.
    */
    public Real ( double value )
    {
        
        mValue = value;

    }


    // ---------- Public Methods ----------


    /**
        Sets a Real with a float value.

        @param  value  The Java <code>float</code> value to set in the Real.
    */
    @Override
        public final void setValue(float value)
    {
      mValue = value;

    }

         /**
        Sets a Real with a double value.

        @param  value  The Java <code>double </code>value to set in the Real.
    */
    @Override
        public final void setValue(double value)
    {
        mValue = value;

    }


        /**
        Sets a Real with a String value.
        The string should be a valid Java double value, or the decimal
        value of PLUS_INFINITY or MINUS_INFINITY.
			
	@param  value  The Java <code>String</code> REAL value to be parsed to set the Real.
		
	@throws java.lang.NumberFormatException If the string value does not parse as a valid REAL value.
    */
    @Override
	public final void setValue(String value)
    {
		try 
		{
			// Double.valueOf accepts Java double syntax, including forms such as "1e3" and "NaN".
			// A null string throws NullPointerException, which is not caught here.
			mValue = Double.valueOf(value); 
		}
		catch (NumberFormatException e)
		{
			// When parsing fails, only the decimal text of the two infinity constants is accepted.
			// Any other text rethrows the parse error.
			if (value.equals(PLUS_INFINITY.decimalValue()))
			{
				mValue = Double.POSITIVE_INFINITY;
			}
			else if (value.equals (MINUS_INFINITY.decimalValue()))
			{
				mValue = Double.NEGATIVE_INFINITY;
			}
			else throw e;
		}
    }




    /**
        Returns the value as a Java <code>float</code> value.

        @return  A Java <code>float</code> value
    */
    @Override
        public final float floatValue()
    {
        // Narrowing can lose precision, and magnitudes beyond the float range become infinity.
        return (float)mValue;

    }


   /**
        Returns the value as a Java <code>double</code> value.

        @return  A Java <code>double</code> value
    */
    @Override
    public final double doubleValue()
    {
        return mValue;

    }


    /**
        Returns the decimal value of this Real as a Java <code>String</code>.

        @return  A Java <code>String</code> representation of the REAL value.
    */
    @Override
    public  final String decimalValue()
    {
       // Uses Double.toString format. For example, 200.55 gives "200.55" and 1e10 gives "1.0E10".
       return Double.toString(mValue);


    }


    /**

        Determines whether the binary format of two REAL values are equal. 
        NaN is considered special, and it is "equal" to itself only.


        @param value A Real to compare to this Real.

        @return Returns <code>true</code> if two REAL values are equal; otherwise, 
             returns <code>false</code>.


    */
   @Override
   public final boolean equalTo( Real value )
   {
       boolean result = true;

	// The same object is equal to itself, and a null argument is never equal.
	if (this == value || value == null)
	{
		return this == value? true : false;
	}

	// Compares bit patterns instead of using ==. This makes NaN equal to NaN, while 0.0 and -0.0
	// compare unequal.
	return (Double.doubleToLongBits(this.mValue) != 
			Double.doubleToLongBits(value.mValue)) ? false : result;

        
   }


    /**

        Determines whether this Real is equal to a decimal REAL value.
    
        @param value A DecimalReal to compare to this Real.
        
        @return Returns <code>true</code> if two REAL values are equal; otherwise, 
            returns <code>false</code>.
    */
    @Override
    public final boolean equalTo(DecimalReal value)
    {
    	return super.binaryEqualToDecimal (this, value);
    }



   /**

        Determines whether this Real is equal to a MixedReal value.
    
        @param value A MixedReal to compare to this Real.

        @return Returns <code>true</code> if the two REAL values are equal; otherwise, 
             <code>false</code>.
    */
   @Override
   public final boolean equalTo(MixedReal value)
    {
	    return super.binaryEqualToMixed (this, value);
    }

    
    /**

         Compares two REAL values. Returns an int
        value based on the results of the comparison. 

        @param value A Real value to compare to this Real.

        @return Returns 0 if two REAL values are equal.
                 Returns -1 if "this" REAL is less than the parameter "value".
                 Returns +1 if "this" REAL is greater than the parameter "value".


    */
   @Override
   public final int compareTo(Real value)
   {

      // Throws NullPointerException for a null argument before comparing.
      value.getClass();

      return super.compareDoubles(this.mValue, value.mValue);


   }

    /**

         Compares this Real with a decimal REAL value.

        @param value A DecimalReal to compare to this Real.
        
        @return Returns 0 if the two REAL values are equal.
                 Returns -1 if "this" REAL is less than the parameter "value".
                 Returns +1 if "this" REAL is greater than the parameter "value".
    */
    @Override
    public final int compareTo(DecimalReal value)
    {
	    return super.binaryCompareToDecimal (this, value);
    }

    /**
    
        Compares this Real with a MixedReal value.
    
        @param  value A MixedReal value to compare to this Real.

        @return Returns 0 if the two REAL values are equal.
                 Returns -1 if "this" REAL is less than the parameter "value".
                 Returns +1 if "this" REAL is greater than the parameter "value".
    */
    @Override
    public final int compareTo(MixedReal value)
    {
	    return super.binaryCompareToMixed (this, value);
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


    // --- The ASN.1 type represented by this Java class; expressed in Java-ASN.1.
    private static final TypeInfo  c_typeinfo =
        new TypeInfo(
        /* tags = */ new Tags ( new short[]{ 9 } ), 
        /* module = */ new QName("com.obvivia.asn1", "Real" ), 
        /* ref = */ new QName("builtin", "REAL"), 
        /* flags */ 0,
        /* constraints */ null);


    // ---------- Fields ----------

    // The stored REAL value.
    protected double   mValue;


}
