package com.obvivia.asn1;

/**
 * Base of the BIT STRING and OCTET STRING types, whose value is kept in a byte array.
 */
public abstract class AbstractBinary extends AbstractData {

    /**
     * The value; null after delete().
     */
    protected byte[] mValue;

    protected AbstractBinary() {
        mValue = new byte[0];
    }

    /**
     * The array is kept as given, not copied.
     */
    protected AbstractBinary(byte[] value) {
        mValue = value;
    }

    public void setValue(byte[] value) {
        mValue = value;
    }

    /**
     * Returns the array holding the value itself, not a copy.
     */
    public final byte[] byteArrayValue() {
        return mValue;
    }

    /**
     * Returns the number of bytes; 0 after delete().
     */
    public int getSize() {
        return (mValue == null) ? 0 : mValue.length;
    }

    /**
     * The copy gets its own array.
     */
    @Override
    public Object clone() {
        AbstractBinary copy = (AbstractBinary) super.clone();
        if (mValue != null) {
            copy.mValue = mValue.clone();
        }
        return copy;
    }

    @Override
    public void delete() {
        mValue = null;
    }
}
