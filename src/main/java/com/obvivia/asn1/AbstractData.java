package com.obvivia.asn1;

import com.obvivia.asn1printer.DataPrinter;
import com.obvivia.metadata.TypeInfo;

/**
 * Base class of every ASN.1 value. A value reports its metadata through getTypeInfo() and hands
 * itself to the primitive of a coder or printer through selectPrimitive (the visitor pattern).
 */
public abstract class AbstractData implements Cloneable, java.io.Serializable {

    protected AbstractData() {
    }

    /**
     * Compares this value with another value of the same type.
     *
     * @param data The other value.
     * @return <code>true</code> if both hold the same ASN.1 value.
     */
    public abstract boolean abstractEqualTo(AbstractData data);

    /**
     * Chooses the primitive of the visitor that handles this value.
     *
     * @param visitor The coder or printer visiting this value.
     * @return The primitive chosen by the visitor.
     */
    public abstract Object selectPrimitive(AbstractDataVisitor visitor);

    /**
     * Returns the metadata of the builtin type this value belongs to.
     */
    public abstract TypeInfo getBuiltinTypeInfo();

    /**
     * Returns the metadata of the type of this value. A generated type overrides it with its own;
     * the default is the builtin type's.
     */
    public TypeInfo getTypeInfo() {
        return getBuiltinTypeInfo();
    }

    /**
     * Tells whether this type is a PDU. Generated PDU types override it to return true.
     */
    public boolean isPDU() {
        return false;
    }

    /**
     * Releases the contents of this value. Types that hold components or storage override it.
     */
    public void delete() {
    }

    /**
     * Makes a copy of this value. Types holding mutable contents override it to copy them too.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Two values are equal when they are of the same class and abstractEqualTo says so.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return abstractEqualTo((AbstractData) other);
    }

    /**
     * Hashes the printed value, so values that are equal hash alike.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Returns the value in ASN.1 value notation, as printed by DataPrinter.
     */
    @Override
    public String toString() {
        try {
            return new DataPrinter().print(this);
        } catch (Exception e) {
            return super.toString();
        }
    }
}
