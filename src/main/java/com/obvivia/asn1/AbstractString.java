package com.obvivia.asn1;

/**
 * AbstractString is the abstract base class for all the ASN.1 types that are
 * defined as STRING types in the original ASN.1 specification.
 */
public abstract class AbstractString extends AbstractData implements Sizeable {
    protected AbstractString() {
    }

    @Override
    public abstract int getSize();

    /**
     * Returns the length of the ASN.1 String.
     *
     * @return int length of the ASN.1 String
     */
    public final int getLength() {
        // The count from getSize(): UTF-16 units for AbstractString16, array entries for
        // AbstractString32.
        return getSize();
    }

    /**
     * Returns the AbstractString as a String. AbstractString16 is returned
     * directly, AbstractString32 is converted temporarily to a String.
     *
     * @return String equivalent of this AbstractString
     */
    public abstract String stringValue();

    @Override
    public final boolean abstractEqualTo(AbstractData other) {
        if (this == other) {
            return true;
        } else {
            // Other string kinds and null give false.
            if (other instanceof AbstractString16) {
                    return equalTo((AbstractString16) other);
            } else if (other instanceof AbstractString32) {
                    return equalTo((AbstractString32) other);
            } else {
                    return false;
            }
        }
    }

    abstract public boolean equalTo(AbstractString16 other);

    abstract public boolean equalTo(AbstractString32 other);

    /**
     * Determines whether the String value stored in this object is equal to
     * the calling object's String value.
     *
     * @param other
     *            AbstractString object with which to compare this object's
     *            string value.
     *
     * @return true if the argument is a AbstructString with the same string
     *         value; false otherwise.
     */
    public final boolean equalTo(AbstractString other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof AbstractString16) {
                return equalTo((AbstractString16) other);
            } else if (other instanceof AbstractString32) {
                return equalTo((AbstractString32) other);
            } else {
                return false;
            }
        }
    }

    /**
     * For internal use only
     *
     * @param sx
     * @param sy
     */
    protected final boolean string16EqualToString32(AbstractString16 sx,
        AbstractString32 sy) {
        if ((sx == null) || (sy == null)) {
            return ((sx == null) && (sy == null));
        }

        if ((sx.mValue == null) || (sy.mValue == null)) {
            return (sx.mValue == null) && (sy.mValue == null);
        }

        char[] sxCharArray = sx.charArrayValue();
        int[] syIntArray = sy.intArrayValue();

        // Each char is widened to int, so an entry above 0xFFFF never matches. Lengths are UTF-16
        // units against array entries.
        if (sxCharArray.length != syIntArray.length) {
            return false;
        } else {
            for (int i = 0; i < sxCharArray.length; i++) {
                if (syIntArray[i] != sxCharArray[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public abstract int compareTo(AbstractString16 other);

    public abstract int compareTo(AbstractString32 other);

    public final int compareTo(AbstractString other) {
        if (this == other) {
            return 0;
        } else {
            // Anything that is not an AbstractString16, including null, is cast to
            // AbstractString32, so null ends in a NullPointerException from that overload.
            if (other instanceof AbstractString16) {
                return compareTo((AbstractString16) other);
            } else {
                return compareTo((AbstractString32) other);
            }
        }
    }

    /**
     * For internal use only
     *
     * @param sx
     * @param sy
     */
    protected final int string16CompareToString32(AbstractString16 sx,
            AbstractString32 sy) {
        if ((sx == null) || (sy == null)) {
            throw new NullPointerException();
        }

        // A missing value sorts before any present one, and two missing values are equal.
        if (sx.mValue == null) {
            return (sy.mValue != null) ? -1 : 0;
        }
        if (sy.mValue == null) {
            return 1;
        }

        char[] sxCharArray = sx.charArrayValue();
        int[] syIntArray = sy.intArrayValue();

        // Length decides first, so "b" sorts before "aa". Only strings of equal length are
        // compared element by element.
        if (sxCharArray.length != syIntArray.length)
            return ((sxCharArray.length < syIntArray.length)) ? -1 : 1;
        else {
            for (int i = 0; i < sxCharArray.length; i++) {
                if (syIntArray[i] != (int) sxCharArray[i]) {
                    return ((sxCharArray[i] < syIntArray[i])) ? -1 : 1;
                }
            }
        }
        return 0;
    }

    /**
     * For internal use only
     *
     * @param index
     */
    public abstract int getChar(int index);

    /**
     * Hash code of the String value.
     */
    public int hashCode() {
        // Uses the string form, so an AbstractString16 and an AbstractString32 holding the same
        // chars hash alike. Throws NullPointerException after delete().
        String thisString = stringValue();
        return thisString.hashCode();
    }
}
