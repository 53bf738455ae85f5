package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
    Stores an ASN.1 REAL value of an unspecified format, either binary or decimal.

<p><code>MixedReal</code> values store an object of either the <code>Real</code> or <code>DecimalReal</code> type:
   values set from a Java <code>float</code> or <code>double</code> are held as a <code>Real</code>,
   values set from a <code>String</code> are held as a <code>DecimalReal</code>.</p>
*/
public   class  MixedReal extends AbstractReal
{

    
    // ---------- Public Constructors ---------- 

    /**
        Creates an empty MixedReal value.
    */
    public MixedReal ()
    {
    }

    /**
        Sets a Java <code>float</code> as the contents of a new MixedReal value.

    @param  value  The value as a Java <code>float</code>.
    */
    public MixedReal (float value)
    {
        // A float or double is always held as a Real and a String as a DecimalReal. Each setter
        // replaces mValue, so the most recent set decides the format.
        mValue = new Real(value);
    }

    /**
        Sets a Java <code>double</code> as the contents of a new MixedReal value.

    @param  value  The value as a Java <code>double</code>.
    */
    public MixedReal (double value)
    {
        mValue = new Real(value);
    }

    /**
        Sets a Java <code>String</code> as the contents of a new MixedReal value.
        The value is stored as a <code>DecimalReal</code>.
  
        @param  value  The value as a string parseable as a REAL value.
    */
    public MixedReal (String value)
    {
        mValue = new DecimalReal(value);
    }


   

    /**
        Sets a MixedReal with a float value.

        @param  value  The value to set in the MixedReal as a Java <code>float</code>.
    */
    @Override
    public final void setValue(float value)
    {
      // Setting a number after a string switches the stored format from DecimalReal to Real.
      mValue = new Real(value);
    }



	   /**
        Sets a MixedReal with a double value.

        @param  value  The value to set in the MixedReal as a Java <code>double</code>.
    */
    @Override
    public final void setValue(double value)
    {

      mValue = new Real(value);
    }

        /**
        Sets a MixedReal with a String value. The value is stored as a <code>DecimalReal</code>.

        @param  value  The value to set in the MixedReal as a String.
    */
    @Override
    public final void setValue(String value)
    {
        mValue = new DecimalReal(value);
    }




    /**
        Returns the float value of this MixedReal as a Java <code>float</code> value.

        @return The value of this MixedReal as a <code>float</code>.
    */
    @Override
    public final float floatValue()
    {
        // Needs a stored value. On an empty MixedReal, mValue is null and this call throws
        // NullPointerException.
        return mValue.floatValue();
    }

    /**
        Returns the double value of this MixedReal as a Java <code>double</code> value.

        @return The value of this MixedReal as a <code>double</code>.
    */
    @Override
    public final double doubleValue()
    {
        return mValue.doubleValue();
    }

           /**
        Returns the decimal value of this MixedReal as a Java <code>String</code>.

        @return The value of this MixedReal as a <code>String</code>.
    */
    @Override
    public final String decimalValue()
    {
        return mValue.decimalValue();
    }


    /**
        Determines whether a binary REAL value is equal to this MixedReal.
    
        @param value A Real value to compare to this MixedReal.
        @return Returns <code>true</code> if two REAL values are equal. Returns <code>false</code> otherwise.
    */
    @Override
    public final boolean equalTo(Real value)
    {
    	// The helper takes the Real first and this value second.
    	return super.binaryEqualToMixed(value, this);
    }




 /**
        Compares a binary REAL value with this MixedReal.
    
        @param value A binary Real value to compare to this MixedReal.
    
        @return Returns 0 if the two REAL values are equal.
                 Returns -1 if "this" REAL is less than the parameter "value".
                 Returns +1 if "this" REAL is greater than the parameter "value".
    */
    @Override
    public final int compareTo(Real value)
    {
        int  result;

        // The helper compares the argument against this value, so its sign is reversed here. A
        // positive result means value is greater, so this is less and -1 is returned. Any
        // magnitude is reduced to -1, 0 or 1.
        result = super.binaryCompareToMixed(value, this);
        if (result == 0)
        {
            return 0;
        }
        else if (result > 0)
        {
            return -1;
        }
        else
        {
            // --- Returns this.Real > Real
            return 1;
        }
    }


    /**
        Determines whether a decimal REAL value is equal to this MixedReal.
    
        @param value A DecimalReal to compare to this MixedReal.
        
        @return Returns <code>true</code> if the two REAL values are equal; otherwise, <code>false</code>.
    */
    @Override
    public final boolean equalTo(DecimalReal value)
    {
    	return super.decimalEqualToMixed(value, this);
    }


   /**
        Compares a decimal REAL value with this MixedReal.

        @param value A DecimalReal value to compare to this MixedReal.

        @return Returns 0 if two REAL values are equal.
                 Returns -1 if "this" REAL is less than the parameter "value".
                 Returns +1 if "this" REAL is greater than the parameter "value".
    */
    @Override
    public final int compareTo(DecimalReal value)
    {
        // Same reversal as compareTo(Real): the helper's result describes the argument relative to
        // this value.
        int result = super.decimalCompareToMixed(value, this);

        if (result == 0)
        {
            return 0;
        }
        else if (result > 0)
        {
            return -1;
        }
        else
        {
            // --- Returns this.Real > Real
            return 1;
        }

    }


   /**
    Determines whether the contents of two MixedReal values are equal.
    The binary or decimal comparison is chosen by the format of this value.

        @param  value The object being compared to this MixedReal.
        @return Return <code>true</code> if the two MixedReal values are equal; otherwise, <code>false</code>.
    */
    @Override
    public final boolean equalTo(MixedReal value)
    {
        boolean result = false;

        // The format of this value picks the comparison. A null mValue is not a Real, so it also
        // takes the decimal branch and passes null.
        if (mValue instanceof Real ){

          result = super.binaryEqualToMixed((Real)mValue, value);
        }
        else
        {
         
          result = super.decimalEqualToMixed((DecimalReal)mValue, value);

        }


        return result;
    }


	/**
        Compares two MixedReal values.
    The binary or decimal comparison is chosen by the format of this value.
    A value without contents is less than a value with contents.

        @param  value The MixedReal to compare to this MixedReal value.

        @return Returns 0 if the two values are equal, otherwise the result of the comparison
            of this value with the parameter value.
    */
    @Override
    public final int compareTo(MixedReal value)
    {
        // Throws NullPointerException for a null argument before any other check.
        value.getClass();

        if (this == value)
        {
            return 0;
        }
        else if ((mValue == null) && (value.mValue == null))
        {
            return 0;
        }
        else if (mValue == null)
        {
            return -1;
        }
        else if (value.mValue == null)
        {
            return 1;
        }
        else
        {

    	  if (mValue instanceof Real ){
    	
		    // Here this value is passed first, so the helper's sign is returned as is. This
		    // differs from compareTo(Real), which reverses it.
		    return super.binaryCompareToMixed((Real)mValue, value);
		}
		else
	    {  
		    return super.decimalCompareToMixed((DecimalReal)mValue, value);
    	}
        }
    }



    /**
        Returns a copy of this MixedReal, including a copy of the stored value.
    
        @return  A newly created MixedReal.
    */
    @Override
     public Object clone()
    {
        // --- Local references ...
        MixedReal  copy;
    
        // super.clone() copies the field reference, so the stored value is cloned too. Otherwise
        // both objects would share and mutate one Real or DecimalReal.
        copy = (MixedReal) super.clone();
        if (mValue != null)
      {
      	copy.mValue = (AbstractReal)mValue.clone();
      }
    
        return copy;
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
      // A visitor sees the stored Real or DecimalReal, not this wrapper. Only an empty MixedReal
      // is visited as itself.
      if (mValue != null)
      {
        return mValue.selectPrimitive(visitor);
      }else
      {
        return visitor.getPrimitive(this);
      }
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

    /**
      Delete the memory associated with this object.
    */
    @Override
    public void delete()
    {
        // Leaves the value empty. A second call does nothing.
        if (mValue != null)
        {
           mValue.delete();
            mValue = null;
        }
    }

    // --- The ASN.1 type represented by this Java class; expressed in Java-ASN.1.
    private static final TypeInfo  c_typeinfo =
        new TypeInfo(
        /* tags = */ new Tags ( new short[]{ 9 } ), 
        /* module = */ new QName("com.obvivia.asn1", "MixedReal" ), 
        /* ref = */ new QName("builtin", "REAL"), 
        /* flags */ 0,
        /* constraints */ null);


    // ---------- Fields ----------

    //  Contains the stored value as either a Real or DecimalReal.
    protected  AbstractReal  mValue;



}
