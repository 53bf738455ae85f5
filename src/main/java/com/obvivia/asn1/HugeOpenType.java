package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents an ASN.1 open type whose encoded value is held in a
 * <code>ByteStorage</code>.
 */
public class HugeOpenType extends AbstractOpenType
{
    /**
     * The static TypeInfo instance for this class.
     */
    static private final TypeInfo c_typeinfo =
        new TypeInfo(null, new QName("com.obvivia.asn1","HugeOpenType"),
            new QName("builtin","TYPE-IDENTIFIER.&Type"), 0, null);

    /** 
     * The encoded open type value, or <code>null</code> if none is set.
     */
    protected ByteStorage mEncodedValue = null;

    /**
     * Makes an empty (fresh) HugeOpenType.
     */
    public HugeOpenType()
    {
    }

    /**
     * Creates an instance of this class with an abstract data object as its
     * decoded value.
     *
     * @param data The abstract data object.
     */
    public HugeOpenType(AbstractData data)
    {
        // The encoded storage stays null; only a decoded value is held.
        super(data);
    }

    /**
     * Creates an instance of this class with an abstract data object whose
     * value will be encoded immediately.
     *
     * @param data The abstract data object that contains the value to be 
     *        encoded.
     * @param coder The {@link Coder coder} object which will do the
     *        encoding.
     *
     * @exception EncodeNotSupportedException An option was set which the coder
     *            does not support.
     * @exception EncodeFailedException An error occurred during encoding.
     */
    public HugeOpenType(AbstractData data, Coder coder)
        throws EncodeNotSupportedException, EncodeFailedException
    {
        super();

        // The encoding goes into a byte storage (kind 0) from the coder's own storage manager.
        ByteStorage bs =
            (ByteStorage)coder.getStorageManager().allocate(0);
        OutputStream os = null;
        
        // Any failure, checked or not, deallocates the storage before it propagates, so a failed
        // construction leaves nothing allocated.
        try
        {
            os = bs.getWriter(false);
            coder.encode(data, os);
        }
        catch(Throwable t)
        {
            // Release the storage before passing the failure on
            if(os != null)
            {
                try
                {
                    os.close();
                }
                catch(Exception e)
                {
                    // If closing fails here, a StorageException replaces the original encoding
                    // failure.
                    bs.deallocate();
                    throw new StorageException(e.toString());
                }
            }
            bs.deallocate();
            throw t;
        }

        // The writer is closed before the storage is attached, so the encoded bytes are complete
        // when this instance exposes them. A close failure deallocates the storage and surfaces as
        // a StorageException.
        if(os != null)
        {
            try
            {
                os.close();
            }
            catch(Exception e)
            {
                bs.deallocate();
                throw new StorageException(e.toString());
            }
        }
        
        setEncodedValue(bs);
    }
    
    /**
     * Creates an instance of this class with a <code>ByteStorage</code> 
     * to hold raw encoded data.
     *
     * @param encodedValue
     *          The encoded data to represent the value of this element.
     */
    public HugeOpenType(ByteStorage encodedValue)
    {
        super();
        // The storage is not copied. This instance shares it with the caller, and delete() on this
        // instance deallocates it.
        mEncodedValue = encodedValue;
    }
    
    /**
     * Returns the <code>ByteStorage</code> instance that represents the 
     * encoded value of this type, or <code>null</code> if none is set.
     *
     * @return The encoded value of this type.
     */
    public final ByteStorage getEncodedValue()
    {
        return (mEncodedValue);
    }

    /**
     * Returns the entire encoded value as an input stream.
     *
     * @return The entire encoded value as a stream.
     */
    public final InputStream getEncodedValueAsStream()
    {
        // Returns null rather than encoding anything when only a decoded value is set.
        if (mEncodedValue != null)
        {
            return (mEncodedValue.getReader());
        }
        else
        {
            return (null);
        }
    }

    /**
     * Sets the encoded value of this type to the specified
     * <code>ByteStorage</code> instance.
     *
     * @param encodedValue A <code>ByteStorage</code> instance that contains
     *        the encoded value of this type.
     */
    public final void setEncodedValue(ByteStorage encodedValue)
    {
        // The previously held storage is not deallocated here.
        mEncodedValue = encodedValue;
    }

    /**
     * Compares this HugeOpenType with another abstract data object for
     * equality.
     *
     * @param obj The other object to be compared for equality with this
     *        HugeOpenType.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean abstractEqualTo(AbstractData obj)
    {
        // Throws ClassCastException if obj is not a HugeOpenType.
        return (equalTo((HugeOpenType)obj));
    }

    /**
     * Compares this HugeOpenType with another HugeOpenType for equality.
     *
     * @param obj The other HugeOpenType to be compared for equality with this
     *        HugeOpenType.
     *
     * @return <code>true</code> if the two objects are equivalent;
     *         <code>false</code> otherwise.
     */
    public final boolean equalTo(HugeOpenType obj)
    {
        if (this == obj)
        {
            return (true);
        }

        if ((obj == null))
        {
            return (false);
        }

        // Decoded values take priority. When both sides have one, the encoded bytes are not
        // consulted.
        if ((this.mDecodedValue != null) && (obj.mDecodedValue != null))
        {
            try
            {
                return (this.mDecodedValue.abstractEqualTo(obj.mDecodedValue));
            }
            catch (ClassCastException e)
            {
                return (false);
            }
        }
        else if ((mEncodedValue != null) && ((obj.mEncodedValue != null)))
        {
            if (mEncodedValue == obj.mEncodedValue)
            {
                return (true);
            }

            if (mEncodedValue == null || obj.mEncodedValue == null)
            {
                return (false);
            }

            // Sizes are compared first, so the byte loop below reads the same count from each
            // stream.
            long size = mEncodedValue.getSize();

            if (size != obj.mEncodedValue.getSize())
            {
                return (false);
            }

            InputStream is1 = null;
            InputStream is2 = null;

            try
            {
                is1 = mEncodedValue.getReader();
                is2 = obj.mEncodedValue.getReader();

                for (long i = 0; i < size; ++i)
                {
                    if (is1.read() != is2.read())
                    {
                        return (false);
                    }
                }
            }
            catch (IOException ignore)
            {
                // A read failure counts as unequal rather than propagating.
                return (false);
            }
            finally
            {
                // Both readers are closed on every exit, including the early false return.
                if (is1 != null)
                {
                    try
                    {
                        is1.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
                if (is2 != null)
                {
                    try
                    {
                        is2.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
            return (true);
        }

        // This is reached when the two sides share no kind of value. For example, one holds only a
        // decoded value and the other only encoded bytes. Such pairs, and two empty instances,
        // compare unequal.
        return (false);
    }

    public Object clone()
    {
        HugeOpenType rv = (HugeOpenType)super.clone();

        if (mEncodedValue != null)
        {
            // The clone gets its own copy of the storage rather than sharing it, since delete()
            // deallocates the storage held by each instance.
            rv.mEncodedValue = (ByteStorage)mEncodedValue.copy();
        }
        else
        {
            rv.mEncodedValue = null;
        }

        if (mDecodedValue != null)
        {
            rv.mDecodedValue = (AbstractData)mDecodedValue.clone();
        }
        else
        {
            rv.mDecodedValue = null;
        }

        return (rv);
    }

    public Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    /**
     * Gets the HugeOpenType type information for this class.
     *
     * @return HugeOpenType's type information.
     */
    static public TypeInfo getStaticTypeInfo()
    {
        return c_typeinfo;
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }

    public void delete()
    {
        super.delete();
        if (mEncodedValue != null)
        {
            mEncodedValue.deallocate();
            // Clearing the field makes a second delete() call leave the storage alone.
            mEncodedValue = null;
        }
    }

    public Object getEncodedBLOB()
    {
        // Returns the held storage itself, not a copy, or null when no encoded value is set.
        return mEncodedValue;
    }
}
