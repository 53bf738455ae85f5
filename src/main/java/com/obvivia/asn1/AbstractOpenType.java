package com.obvivia.asn1;

import java.io.InputStream;

/**
 * AbstractOpenType is the abstract base class for all the ASN.1 types that are
 * defined as OPEN TYPE in the original ASN.1 specification.
 */

public abstract class AbstractOpenType extends AbstractData implements
        PDUContainer {
    /**
     * Constructs an AbstractOpenType without an internal value.
     */
    protected AbstractOpenType() {
    }

    /**
     * Constructs an AbstractOpenType object with <code>value</code> as the
     * internal value.
     * 
     * @param value
     *            An AbstractData object containing the OpenType.
     */
    protected AbstractOpenType(AbstractData value) {
        // Keeps the given object itself; no encoding is done here.
        mDecodedValue = value;
    }

    /**
     * Returns the object containing this OPEN TYPE object's decoded value.
     * 
     * @return Instance of AbstractData containing this OPEN TYPE object's
     *         decoded value. Returns <b>null</b> if no value is contained.
     */
    public final AbstractData getDecodedValue() {
        return mDecodedValue;
    }

    /**
     * Sets the value of this OPEN TYPE object without encoding it.
     * 
     * @param value
     *            AbstractData object containing the decoded value.
     */
    public final void setDecodedValue(AbstractData value) {
        mDecodedValue = value;
    }

    /**
     * For details of implementation - please see {@link AbstractData}
     */
    public void delete() {
        if (mDecodedValue != null) {
            // Releases the contained value before dropping the reference. A second call does
            // nothing because the field is then null.
            mDecodedValue.delete();
            mDecodedValue = null;
        }
    }

    public abstract Object getEncodedBLOB();

    public abstract InputStream getEncodedValueAsStream();

    /** The decoded value of the OpenType */
    protected AbstractData mDecodedValue = null;
}
