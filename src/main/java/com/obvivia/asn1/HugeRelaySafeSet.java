package com.obvivia.asn1;

/**
 * Base class of the large relay-safe SET types. Unknown extension additions met when decoding are kept as their encodings in byte storages and written out again by the coder that decoded them (see HugeRelaySafe).
 */
public abstract class HugeRelaySafeSet extends Set implements HugeRelaySafe {

    private UnknownExtensions mUnknownExtensions = new UnknownExtensions();

    protected HugeRelaySafeSet() {
    }

    public final int numberOfUnknownExtensions() {
        return mUnknownExtensions.count();
    }

    public final ByteStorage getUnknownExtension(int index) {
        return (ByteStorage) mUnknownExtensions.get(index);
    }

    public final void addUnknownExtension(ByteStorage encoding) {
        mUnknownExtensions.add(encoding);
    }

    public final void removeAllUnknownExtensions() {
        mUnknownExtensions.release();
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
        HugeRelaySafeSet copy = (HugeRelaySafeSet) super.clone();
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
