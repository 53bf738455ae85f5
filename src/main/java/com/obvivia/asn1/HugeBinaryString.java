package com.obvivia.asn1;

/**
 * Base of the large BIT STRING and OCTET STRING types, whose value is kept in a byte storage
 * (a file, see OSSStorageManager) instead of in memory.
 */
public abstract class HugeBinaryString extends AbstractData {

    /**
     * The storage holding the value; null when there is none.
     */
    protected ByteStorage mValue = null;

    protected HugeBinaryString() {
    }

    /**
     * The storage is kept as given, not copied, and delete() deallocates it.
     */
    protected HugeBinaryString(ByteStorage value) {
        mValue = value;
    }

    public void setValue(ByteStorage value) {
        mValue = value;
    }

    public final ByteStorage byteStorageValue() {
        return mValue;
    }

    /**
     * The copy gets its own copy of the storage, since delete() deallocates it.
     */
    @Override
    public Object clone() {
        HugeBinaryString copy = (HugeBinaryString) super.clone();
        if (mValue != null) {
            copy.mValue = (ByteStorage) mValue.copy();
        }
        return copy;
    }

    /**
     * Deallocates the storage; a second call does nothing.
     */
    @Override
    public void delete() {
        if (mValue != null) {
            mValue.deallocate();
            mValue = null;
        }
    }
}
