package com.obvivia.asn1;

import java.io.IOException;
import java.io.Reader;

/**
 * This class is the abstract base class for ASN.1 string types whose values
 * are held in a <code>CharStorage</code>.
 */
public abstract class HugeRestrictedString extends AbstractData implements Sizeable
{
    /** The internal representation of the string value. */
    protected CharStorage mValue = null;

    /**
     * Creates a new HugeRestrictedString.
     */
    protected HugeRestrictedString()
    {
    }

    /**
     * Creates a new HugeRestrictedString with a initial value.
     *
     * @param initValue The initial value.
     */
    protected HugeRestrictedString(CharStorage initValue)
    {
        // The storage is kept as given, not copied, and delete() deallocates it.
        mValue = initValue;
    }

    /**
     * Gets the size of this {@link HugeRestrictedString}. The value returned 
     * should never be greater than {@link Integer#MAX_VALUE} and if so, should 
     * be considered undefined.
     *
     * @return The size of this {@link HugeRestrictedString}.
     */
    public int getSize()
    {
        // A missing storage reports size 0. Sizes beyond Integer.MAX_VALUE wrap on the cast, so
        // 2147483648 becomes -2147483648.
        return ((mValue == null) ? 0 : (int)mValue.getSize());
    }

    /**
     * Sets the character storage of this {@link HugeRestrictedString}.
     *
     * @param value The character storage.
     */
    public void setValue(CharStorage value)
    {
        mValue = value;
    }

    /**
     * Gets the character storage of this {@link HugeRestrictedString}.
     *
     * @return The character storage.
     */
    public CharStorage charStorageValue()
    {
        return (mValue);
    }

    /**
     * Compares this HugeRestrictedString with another abstract data object for
     * equality.
     *
     * @param obj The other object to be compared for equality with this
     *        HugeRestrictedString.
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public boolean abstractEqualTo(AbstractData obj)
    {
        // Throws ClassCastException if obj is not a HugeRestrictedString.
        return (equalTo((HugeRestrictedString)obj));
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param obj The other object to be compared for equality with this
     *        HugeRestrictedString.
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public boolean equalTo(HugeRestrictedString obj)
    {
        if (this == obj)
        {
            return (true);
        }

        if (obj == null)
        {
            return (false);
        }

        CharStorage otherVal = obj.charStorageValue();

        if (mValue == otherVal)
        {
            return (true);
        }

        // A null storage and an empty storage compare unequal, although getSize() returns 0 for
        // both.
        if (mValue == null || otherVal == null)
        {
            return (false);
        }

        long size = mValue.getSize();

        // Sizes are compared first, so the character loop reads the same count from each reader.
        if (size != otherVal.getSize())
        {
            return (false);
        }

        Reader r1 = null;
        Reader r2 = null;

        try
        {
            r1 = mValue.getReader();
            r2 = otherVal.getReader();

            for (long i = 0; i < size; ++i)
            {
                if (r1.read() != r2.read())
                {
                    return (false);
                }
            }
        }
        catch (IOException ignore)
        {
            // A read failure counts as unequal, and both readers are still closed in the finally
            // block.
            return (false);
        }
        finally
        {
            if (r1 != null)
            {
                try
                {
                    r1.close();
                }
                catch (IOException ignore)
                {
                }
            }
            if (r2 != null)
            {
                try
                {
                    r2.close();
                }
                catch (IOException ignore)
                {
                }
            }
        }
        return (true);
    }

    public void delete()
    {
        if (mValue != null)
        {
            mValue.deallocate();
            // Clearing the field means repeated delete() calls release the storage only once.
            mValue = null;
        }
    }
}
