package com.obvivia.asn1;

/**
 * AbstractString32 is the abstract base class for the ASN.1 types that are
 * defined as STRING types in the original ASN.1 specification and which only
 * needs 32-bit chars to be represented.
 * <br>
 * See AbstractString for details of STRING types
 */
public abstract class AbstractString32 extends AbstractString implements
        Sizeable {
    /**
     * Constructs an AbstractString32 object.
     */
    protected AbstractString32() {
        // Starts empty rather than null so getSize() and stringValue() work before any setValue.
        mValue = new int[0];
    }

    /**
     * Returns the character in the array of int values at the specified
     * location.
     *
     * @param atIndex
     *            Value which specifies the desired character in the index of
     *            the array.
     *
     * @return int equivalent of the character
     */
    public final int getChar(int atIndex) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException.
        return mValue[atIndex];
    }

    /**
     * Sets the value of the object from an array of int values.
     *
     * @param valueIntArray
     *            Array of int values.
     */
    public final void setValue(int[] valueIntArray) {
        // Keeps the caller's array itself, so later changes to it change this value.
        mValue = valueIntArray;
    }

    /**
     * Sets the value of the object from a String. The String is converted to an
     * array of int values.
     *
     * @param valueString
     *            String value.
     */
    public final void setValue(String valueString) {
        // Each UTF-16 unit becomes one entry. A surrogate pair stays two entries and is not joined
        // into one code point.
        mValue = new int[valueString.length()];
        for (int i = 0; i < mValue.length; i++) {
            mValue[i] = valueString.charAt(i);
        }
    }

    /**
     * Sets the value of the object from a Unicode characters array. The array
     * of char's is converted to an array of int values.
     *
     * @param valueCharArray
     *            Array of Unicode characters.
     */
    public final void setValue(char[] valueCharArray) {
        // Copies into a new array, so later changes to valueCharArray are not seen.
        mValue = new int[valueCharArray.length];
        for (int i = 0; i < valueCharArray.length; i++) {
            mValue[i] = valueCharArray[i];
        }
    }

    /**
     * Returns a representation of the object as an array of int values.
     *
     * @return int[] that contains elements of the array of int's
     */
    public final int[] intArrayValue() {
        return mValue;
    }

    /**
     * Returns a representation of the object as a String.
     *
     * @return String that represents the value of this AbstractString32
     */
    public final String stringValue() {
        return new String(charArrayValue());
    }

    @Override
    public final int getSize() {
        return mValue.length;
    }

    /**
     * Returns an array of Unicode character values based on the array of int
     * values stored in this object.
     *
     * @return Array of chars
     */
    public final char[] charArrayValue() {
        char[] returnCharArray = new char[mValue.length];
        for (int i = 0; i < mValue.length; i++) {
            // The cast keeps only the low 16 bits, so 0x1F600 becomes 0xF600; stringValue()
            // inherits this.
            returnCharArray[i] = (char) mValue[i];
        }

        return returnCharArray;
    }

    @Override
    public final boolean equalTo(AbstractString32 other) {
        if (this == other)
            return true;
        else if (other == null)
            return false;

        // Two missing arrays are equal; one missing array never equals a present one.
        if ((mValue == null) || (other.mValue == null)) {
            return mValue == other.mValue;
        }

        if (mValue.length != other.mValue.length)
            return false;
        else {
            for (int i = 0; i < mValue.length; i++) {
                if (mValue[i] != other.mValue[i])
                    return false;
            }
        }
        return true;
    }

    /**
     * Determines whether the array of int values stored in this
     * AbstractString32 object is equal to an AbstractString16 string's value.
     *
     * @param other
     *            AbstractString16 object with which to compare this string's
     *            value.
     *
     * @return true if the argument is a AbstructString with the same string
     *         value; false otherwise.
     */
    public final boolean equalTo(AbstractString16 other) {
        return super.string16EqualToString32(other, this);
    }

    /**
     * Compares the String value stored in this object to the String value of
     * the specified String object.
     *
     * @param other
     *            The AbstructString32 to compare to.
     *
     * @return 0 if this string value equals other's string value, <BR>
     *         -1 if string is less than other's string value, <BR>
     *         1 if string is greater than other's string value
     */
    public final int compareTo(AbstractString32 other) {
        if (other == null) {
            throw new NullPointerException();
        }

        if (mValue == null) {
            return (other.mValue != null) ? -1 : 0;
        }
        if (other.mValue == null) {
            return 1;
        }

        // Length decides first, then the first differing entry. Entries are compared as signed
        // ints.
        if (mValue.length != other.mValue.length)
            return (mValue.length < other.mValue.length) ? -1 : 1;
        else {
            for (int i = 0; i < mValue.length; i++) {
                if (mValue[i] != other.mValue[i]) {
                    return (mValue[i] < other.mValue[i]) ? -1 : 1;
                }
            }
        }
        return 0;
    }

    /**
     * Compares the String value stored in this object to the String value of
     * the specified String16 object. This method is implemented, in order that
     * comparison could be done between AbstractString16 and AbstractString32
     * types.
     *
     * @param other
     *            AbstractString16 to compare.
     *
     * @return 0 if this string value equals other's string value,<br>
     *         -1 if this string value is less than other's string value, <br>
     *         1 if string is greater than other's string value
     */
    public final int compareTo(AbstractString16 other) {
        int result;

        result = super.string16CompareToString32(other, this);
        // The helper answers from the AbstractString16's side, so its sign is flipped: 1 there
        // means this value is smaller, which is -1 here.
        return (result == 0) ? 0 : ((result > 0) ? -1 : 1);
    }

    /** For internal use only */
    protected int[] mValue;

    public Object clone() {
        AbstractString32 o = (AbstractString32) super.clone();

        if (mValue != null) {
            o.mValue = new int[mValue.length];
            // The clone gets its own array, so changes made through intArrayValue() on one do not
            // reach the other.
            System.arraycopy(mValue, 0, o.mValue, 0, mValue.length);
        }
        return o;
    }

    public void delete() {
        // Afterwards getSize(), stringValue() and hashCode() throw NullPointerException.
        mValue = null;
    }
}
