package com.obvivia.asn1;

/**
 * AbstractString16 is the abstract base class for the ASN.1 types that are
 * defined as STRING types in the original ASN.1 specification and which only
 * needs 16-bit chars to be represented.
 * <br>
 * See AbstractString for details of STRING types
 */
public abstract class AbstractString16 extends AbstractString implements
        Sizeable {
    /**
     * Constructs an ASN.1 String of length 0.
     */
    protected AbstractString16() {
        // Starts empty rather than null so getSize() and stringValue() work before any setValue.
        mValue = new String();
    }

    /**
     * Returns the character in the String at the specified Unicode index.
     *
     * @param charLoc
     *            Specifies the unicode index of the desired character.
     *
     * @return int equivalent of the character
     */
    public final int getChar(int charLoc) {
        // Indexes UTF-16 units; an out-of-range index throws StringIndexOutOfBoundsException.
        return mValue.charAt(charLoc);
    }

    /**
     * Sets the value of the object from a String.
     *
     * @param newValue
     *            String equivalent of the new value
     */
    public final void setValue(String newValue) {
        // null is accepted here; getSize(), getChar() and charArrayValue() then throw
        // NullPointerException.
        mValue = newValue;
    }

    /**
     * Returns a representation of the object as a String.
     *
     * @return String that represents the value of this AbstractString16.
     */
    public final String stringValue() {
        return mValue;
    }

    /**
     * Sets the value of the object from a Unicode character array.
     *
     * @param newValue
     *            String equivalent of the new value
     */
    public final void setValue(char[] newValue) {
        // new String copies the array, so later changes to newValue are not seen.
        mValue = new String(newValue);
    }

    /**
     * Returns a representation of the object as a char array.
     *
     * @return char [] that is equivalent to the value of the object
     */
    public final char[] charArrayValue() {
        // Returns a fresh array on each call; changing it does not alter this value.
        return mValue.toCharArray();
    }

    @Override
    public final int getSize() {
        // Counts UTF-16 units, so a character outside the Basic Multilingual Plane counts as 2.
        return mValue.length();
    }

    /**
     * Determines whether the String value stored in this AbstractString16
     * object is equal to the argument's String value.
     *
     * @param other
     *            AbstractString16 object with which to compare this object's
     *            String value.
     *
     * @return true if both values are equal, false otherwise
     */
    public final boolean equalTo(AbstractString16 other) {
        if (this == other)
            return true;
        else if (other == null)
            return false;

        // Two missing values are equal; one missing value never equals a present one.
        if ((mValue == null) || (other.mValue == null)) {
            return mValue == other.mValue;
        }

        return mValue.equals(other.mValue);
    }

    public final boolean equalTo(AbstractString32 other) {
        return super.string16EqualToString32(this, other);
    }

    /**
     * Compares the String value stored in this object to the String value of
     * the specified String object.
     *
     * @param other
     *            String to compare
     *
     * @return 0 if this string value equals other's string value,<br>
     *         -1 if string is less than other's string value,<br>
     *         1 if this string value is greater than other's string value
     */
    public final int compareTo(AbstractString16 other) {
        int result;

        if (other == null) {
            throw new NullPointerException();
        }

        if (mValue == null) {
            return (other.mValue != null) ? -1 : 0;
        }
        if (other.mValue == null) {
            return 1;
        }

        result = mValue.compareTo(other.mValue);

        // String.compareTo may return any magnitude; this maps it to exactly -1, 0 or 1.
        return (result == 0) ? 0 : ((result < 0) ? -1 : 1);
    }

    /**
     * Compares the String value stored in this object to the String value of
     * the specified String object. This method is implemented, in order that
     * comparison could be done between AbstractString16 and AbstractString32
     * types.
     *
     * @param other
     *            String to compare.
     *
     * @return 0 if this string value equals other's string value,<br>
     *         -1 if this string value is less than other's string value, <br>
     *         1 if string is greater than other's string value
     */
    public final int compareTo(AbstractString32 other) {
        return super.string16CompareToString32(this, other);
    }

    /** For internal use only */
    protected String mValue;

    public Object clone() {
        AbstractString16 o = (AbstractString16) super.clone();

        if (mValue != null) {
            // The clone gets its own String object instead of sharing this one.
            o.mValue = new String(mValue.toCharArray());
        }
        return o;
    }

    public void delete() {
        // Afterwards getSize() and hashCode() throw NullPointerException, while equalTo and
        // compareTo treat the value as missing.
        mValue = null;
    }
}
