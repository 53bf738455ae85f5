package com.obvivia.asn1;

/**
 * Base class of the relay-safe CHOICE types. An alternative unknown when decoding is kept as its
 * encoding, with the name of the decoding coder (the relay ID), so the same coder can write it
 * out again.
 */
public abstract class RelaySafeChoice extends Choice {

    private byte[] mUnknownExtension = null;

    private String mRelayID = null;

    protected RelaySafeChoice() {
    }

    /**
     * A known chosen value supersedes any unknown extension.
     */
    @Override
    public final void setChosenValue(AbstractData value) {
        super.setChosenValue(value);
        mUnknownExtension = null;
    }

    @Override
    public boolean hasUnknownExtension() {
        return mUnknownExtension != null;
    }

    public final byte[] getUnknownExtension() {
        return mUnknownExtension;
    }

    public final void addUnknownExtension(byte[] encoding, String relayID) {
        mUnknownExtension = encoding;
        mRelayID = relayID;
    }

    public final String getRelayID() {
        return mRelayID;
    }

    @Override
    public Object clone() {
        RelaySafeChoice rv = (RelaySafeChoice) super.clone();
        if (mUnknownExtension != null) {
            rv.mUnknownExtension = mUnknownExtension.clone();
        }
        return rv;
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public void delete() {
        super.delete();
        mRelayID = null;
        mUnknownExtension = null;
    }
}
