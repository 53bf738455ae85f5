package com.obvivia.asn1;

/**
 * Base class of the relay-safe SET types. Unknown extension additions met when decoding are kept as their encodings and written out again by the coder that decoded them (see RelaySafe).
 */
public abstract class RelaySafeSet extends Set implements RelaySafe {

    private UnknownExtensions mUnknownExtensions = new UnknownExtensions();

    protected RelaySafeSet() {
    }

    public final int numberOfUnknownExtensions() {
        return mUnknownExtensions.count();
    }

    public final byte[] getUnknownExtension(int index) {
        return (byte[]) mUnknownExtensions.get(index);
    }

    public final void addUnknownExtension(byte[] encoding) {
        mUnknownExtensions.add(encoding);
    }

    public final String getRelayID() {
        return mUnknownExtensions.getRelayID();
    }

    public final void setRelayID(String relayID) {
        mUnknownExtensions.setRelayID(relayID);
    }

    /**
     * The copy gets copies of the unknown extensions.
     */
    @Override
    public Object clone() {
        RelaySafeSet copy = (RelaySafeSet) super.clone();
        copy.mUnknownExtensions = mUnknownExtensions.copy();
        return copy;
    }

    @Override
    public void delete() {
        super.delete();
        mUnknownExtensions.release();
        mUnknownExtensions.setRelayID(null);
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }
}
