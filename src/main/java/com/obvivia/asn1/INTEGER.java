package com.obvivia.asn1;

import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 INTEGER.
 */
public class INTEGER extends AbstractData implements Comparable
{
    /**
     * The static TypeInfo instance for this class.
     */
    static private final IntegerInfo c_typeinfo =
        new IntegerInfo(new Tags(new short[]{2}),
            new QName("com.obvivia.asn1", "INTEGER"),
            new QName("builtin", "INTEGER"), 0, null, null, null);

    /**
     * The value is always kept as a long. The narrower constructors and setters widen into it with
     * sign.
     */
    protected long mValue;

    /**
     * Creates a new INTEGER instance with the value 0.
     */
    public INTEGER()
    {
    }

    /**
     * Creates a new INTEGER instance with an initial value of a short.
     *
     * @param value The value.
     */
    public INTEGER(short value)
    {
        mValue = value;
    }

    /**
     * Creates a new INTEGER instance with an initial value of an int.
     *
     * @param value The value.
     */
    public INTEGER(int value)
    {
        mValue = value;
    }

    /**
     * Creates a new INTEGER instance with an initial value of a long.
     *
     * @param value The value.
     */
    public INTEGER(long value)
    {
        mValue = value;
    }

    /**
     * Sets the short value for this instance.
     *
     * @param value The value.
     */
    public final void setValue(short value)
    {
        mValue = value;
    }

    /**
     * Sets the int value for this instance.
     *
     * @param value The value.
     */
    public final void setValue(int value)
    {
        mValue = value;
    }

    /**
     * Sets the long value for this instance.
     *
     * @param value The value.
     */
    public final void setValue(long value)
    {
        mValue = value;
    }

    /**
     * Gets the value of this INTEGER as a short.
     *
     * @return The value.
     */
    public final short shortValue()
    {
        // Keeps only the low 16 bits, so 65537 reads back as 1 and 32768 as -32768.
        return ((short)mValue);
    }

    /**
     * Gets the value of this INTEGER as an int.
     *
     * @return The value.
     */
    public final int intValue()
    {
        // Keeps only the low 32 bits, so 4294967297 reads back as 1.
        return ((int)mValue);
    }

    /**
     * Gets the value of this INTEGER as a long.
     *
     * @return The value.
     */
    public final long longValue()
    {
        return (mValue);
    }

    /**
     * Compares this INTEGER with another abstract data object for equality.
     *
     * @param obj The other object to be compared for equality with this
     *        INTEGER.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean abstractEqualTo(AbstractData obj)
    {
        // Throws ClassCastException if obj is not an INTEGER.
        return (equalTo((INTEGER)obj));
    }

    /**
     * Compares this INTEGER with another INTEGER for equality.
     *
     * @param obj The other INTEGER to be compared for equality with this
     *        INTEGER.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean equalTo(INTEGER obj)
    {
        // A null argument gives false. The same instance gives true without reading the value.
        if (this == obj || obj == null)
        {
            return (this == obj);
        }

        return (mValue == obj.mValue);
    }

    /**
     * Compares the current INTEGER object to another abstract data object.
     *
     * @param anotherInteger The INTEGER object to be compared.
     *
     * @return the value <code>0</code> if the argument is a <b>
     *         INTEGER</b>
     *         object is numerically equal to the argument; a value less than
     *         <code>0</code> if the the current object is less than the INTEGER
     *         argument; a result greater than <code>0</code> if the the current
     *         object is greater than the INTEGER argument.
     */
    public final int abstractCompareTo(AbstractData anotherInteger)
    {
        // Throws ClassCastException for a non-INTEGER argument unless it is this very object.
        if (this == anotherInteger)
        {
            return (0);
        }
        else
        {
            return (compareTo((INTEGER)anotherInteger));
     	}
    }

    /**
     * Compares the current INTEGER object to another INTEGER object.
     *
     * @param anotherInteger The INTEGER object to be compared.
     *
     * @return the value <code>0</code> if the argument is a <b>
     *         INTEGER</b>
     *         object numerically equal to the INTEGER; a value less than
     *         <code>0</code> if the the current object is less than the INTEGER
     *         argument; a result greater than <code>0</code> if the the current
     *         object is greater than the INTEGER argument.
     */
    public final int compareTo(INTEGER anotherInteger)
    {
        // Returns only -1, 0 or 1. Comparing rather than subtracting avoids overflow, as with
        // Long.MIN_VALUE minus 1. A null argument throws NullPointerException.
        if (this == anotherInteger)
        {
            return (0);
        }
        else if (this.mValue < anotherInteger.mValue)
        {
    		return (-1);
    	}
        else if (this.mValue > anotherInteger.mValue)
        {
            return (1);
        }
        else
        {
            return (0);
        }
    }

    public int hashCode()
    {
        // Only the low 32 bits feed the hash, so 0 and 4294967296 collide. Equal values still hash
        // equally, as equalTo() requires.
        return ((int)mValue);
    }

    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
     * Gets the INTEGER type information for this class.
     *
     * @return INTEGER's type information.
     */
    static public TypeInfo getStaticTypeInfo()
    {
        return c_typeinfo;
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }
}
