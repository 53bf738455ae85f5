package com.obvivia.asn1;

import com.obvivia.util.ASN1ObjidFormat;
import com.obvivia.util.BadOidFormatException;
import com.obvivia.util.ByteTool;

/**
 * AbstractObjectIdentifier is the abstract base class for all ASN.1 OBJECT
 * IDENTIFIER types
 */
public abstract class AbstractObjectIdentifier extends AbstractData {
    public AbstractObjectIdentifier() {
        // Starts with an empty array so byteArrayValue() returns non-null before any setValue.
        mValue = new byte[0];
    }

    /**
     * Creates an ASN.1 OBJECT IDENTIFIER by parsing an OBJECT IDENTIFIER String
     * represented in ASN1 OID or IRI format.
     * 
     * @param objIdentifier
     *            String containing the OID information
     * @param isIRISyntax
     *            if objIdentifier is in IRI format, this must be true.
     * 
     * @throws com.obvivia.asn1.BadObjectIdentifierException
     *             if a malformed OID String is specified
     */
    public AbstractObjectIdentifier(String objIdentifier, boolean isIRISyntax)
            throws BadObjectIdentifierException {
        try {
            mValue = ASN1ObjidFormat.toByteArray(objIdentifier, isIRISyntax);
        } catch (BadOidFormatException ex) {
            // Only the message of the format error is kept; its cause and stack are not chained.
            throw new BadObjectIdentifierException(ex.getMessage());
        }
    }

    /**
     * Constructs an ASN.1 OBJECT IDENTIFIER by value. Object holds formatted
     * object identifier components in a byte array.
     * 
     * @param objIdentifier
     *            byte array containing the formatted OID information.
     *            ASN1ObjidFormat can be used to format the object identifier.
     */
    public AbstractObjectIdentifier(byte[] objIdentifier) {
        setValue(objIdentifier);
    }

    /**
     * Sets the value by accepting an argument. Parameter holds formatted object
     * identifier components in a byte array.
     * 
     * @param objIdentifier
     *            byte array containing the formatted OID information.
     *            ASN1ObjidFormat can be used to format the object identifier.
     */
    public final void setValue(byte[] objIdentifier) {
        // Stores the caller's array itself, so later changes to it change this value. null is
        // accepted.
        mValue = objIdentifier;
    }

    /**
     * Returns the byte array containing the object identifier.
     * 
     * @return byte array containing the OID information.
     */
    public final byte[] byteArrayValue() {
        // Returns the stored array, not a copy.
        return mValue;
    }

    public Object clone() {
        AbstractObjectIdentifier o = (AbstractObjectIdentifier) super.clone();

        if (mValue != null) {
            o.mValue = ByteTool.copy(mValue);
        }
        return o;
    }

    public void delete() {
        // Afterwards byteArrayValue() returns null, and clone() leaves the null in place.
        mValue = null;
    }

    protected byte[] mValue; /* byte array containing OID, in encoded format */
}
