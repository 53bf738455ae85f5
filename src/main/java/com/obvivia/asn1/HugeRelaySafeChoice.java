package com.obvivia.asn1;

/**
 * This class represents an ASN.1 CHOICE that can carry an unknown extension
 * held in a <code>ByteStorage</code>, together with the ID of the relay that
 * found it.
 */
public abstract class HugeRelaySafeChoice extends Choice
{
    /** The encoded data of the unknown extension. */
    private ByteStorage mUnknownExtension = null;

    /**
     * The name of the relay that this HugeRelaySafeChoice encountered.
     */
    private String mRelayID = null;

    protected HugeRelaySafeChoice()
    {
    }

    protected HugeRelaySafeChoice(AbstractData value)
    {
        super(value);
    }

    protected HugeRelaySafeChoice(AbstractData value, int index)
    {
        super(value, index);
    }

    /**
     * Sets the chosen value of this HugeRelaySafeChoice. The unknown
     * extension object will be deallocated if it exists.
     *
     * @param value The new value.
     */
    public final void setChosenValue(AbstractData value)
    {
        // A known chosen value supersedes any unknown extension, so its storage is released here.
        super.setChosenValue(value);

        if (mUnknownExtension != null)
        {
            mUnknownExtension.deallocate();
            mUnknownExtension = null;
        }
    }

    /**
     * Returns the value of the unknown choice extension stored within
     * this object.
     *
     * @return The value of the unknown choice extension stored within
     *         this object, or <code>null</code> if there is none.
     */
    public final ByteStorage getUnknownExtension()
    {
        return (mUnknownExtension);
    }

    /**
     * Stores an unknown choice extension in this object.
     *
     * @param bs A <code>ByteStorage</code> instance which contains the encoded
     *        data for the extension.
     * @param relayID The name of the relay that found this unknown extension.
     */
    public final void addUnknownExtension(ByteStorage bs, String relayID)
    {
        // Any storage already held is replaced without being deallocated. This object deallocates
        // the new one in setChosenValue() and delete().
        mUnknownExtension = bs;
        mRelayID = relayID;
    }

    /**
     * Get the name of the relay that this HugeRelaySafeChoice encountered.
     *
     * @return The name of the relay that this HugeRelaySafeChoice encountered,
     *         or <code>null</code> if none is set.
     */
    public final String getRelayID()
    {
        return (mRelayID);
    }

    public Object clone()
    {
        HugeRelaySafeChoice rv = (HugeRelaySafeChoice)super.clone();

        // Both branches reset the fields copied by super.clone(). The clone gets a copy of the
        // extension, not this object's storage.
        if (mUnknownExtension != null)
        {
            rv.addUnknownExtension(
                (ByteStorage)mUnknownExtension.copy(), mRelayID);
        }
        else
        {
            rv.addUnknownExtension(null, null);
        }

        return (rv);
    }

    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    public void delete()
    {
        super.delete();

    	// The relay ID is cleared along with the extension it describes.
    	mRelayID = null;

        if (mUnknownExtension != null)
        {
            mUnknownExtension.deallocate();
            mUnknownExtension = null;
        }
    }
}
