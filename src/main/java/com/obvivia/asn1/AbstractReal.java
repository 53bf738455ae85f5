package com.obvivia.asn1;

/**
 * AbstractReal is the abstract base class for all the ASN.1 types that are
 * defined as REAL in the original ASN.1 specification.
 * AbstractReal specifies comparison methods for different sub-classes of
 * AbstractReal class and defines methods to deal with float and double values.
 */
public abstract class AbstractReal extends AbstractData implements Comparable {

	@Override
    public final boolean abstractEqualTo(AbstractData other) {
        if (this == other) {
            return true;
        } else {
            // Dispatches on the runtime type; any other class, and null, gives false.
            if (other instanceof Real) {
                return equalTo((Real) other);
            } else if (other instanceof DecimalReal) {
                return equalTo((DecimalReal) other);
            } else if (other instanceof MixedReal) {
                return equalTo((MixedReal) other);
            } else {
                return false;
            }
        }
    }

    protected final boolean binaryEqualToDecimal(Real bina,
            DecimalReal decim) {
        if (bina != null && decim != null) {
            if (decim.mValue == null) {
                return false;
            }
            // Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0. A DecimalReal
            // without a value is never equal, while two null arguments are.
            return (Double.doubleToLongBits(bina.mValue) == Double
                    .doubleToLongBits(decim.doubleValue()));
        } else {
            return (bina == null && decim == null);
        }
    }

    protected final boolean binaryEqualToMixed(Real bina, MixedReal mix) {
        if (bina != null && mix != null) {
            if (mix.mValue == null) {
                return false;
            }
            // The wrapped value is taken to be either a Real or a DecimalReal; any other type
            // throws ClassCastException.
            return (mix.mValue instanceof Real) ? bina
                    .equalTo((Real) mix.mValue) : binaryEqualToDecimal(bina,
                    (DecimalReal) mix.mValue);
        } else {
            return (bina == null && mix == null);
        }
    }

    protected final boolean decimalEqualToMixed(DecimalReal decim, MixedReal mix) {
        if (decim != null && mix != null) {
            if (mix.mValue == null) {
                return false;
            }
            return (mix.mValue instanceof Real) ? binaryEqualToDecimal(
                    (Real) mix.mValue, decim) : decim.equalTo((DecimalReal) mix.mValue);
        } else {
            return (decim == null && mix == null);
        }
    }

    @Override
    public final int abstractCompareTo(AbstractData other) {
        if (this == other) {
            return 0;
        } else {
            // Any argument that is not an AbstractReal throws ClassCastException.
            return compareToAbstractReal((AbstractReal) other);
        }
    }

    private final int compareToAbstractReal(AbstractReal other) {
        if (other instanceof Real) {
            return compareTo((Real) other);
        } else if (other instanceof DecimalReal) {
            return compareTo((DecimalReal) other);
        } else {
            /* must be a MixedReal */
            return compareTo((MixedReal) other);
        }
    }

    protected final int binaryCompareToDecimal(Real bina,
            DecimalReal decim) {
        // Unlike the equality helpers, a null argument or a DecimalReal without a value throws
        // NullPointerException instead of returning a result.
        if ((bina != null && decim != null) && (decim.mValue != null)) {
            return compareDoubles(bina.mValue, decim.doubleValue());
        } else {
            throw new NullPointerException();
        }
    }

    protected final int binaryCompareToMixed(Real bina, MixedReal mix) {
        if (bina != null && mix != null) {
            // A MixedReal with no value fails the instanceof test, so null is passed on as the
            // DecimalReal and binaryCompareToDecimal throws NullPointerException.
            return (mix.mValue instanceof Real) ? bina.compareTo((Real) mix.mValue)
                        : binaryCompareToDecimal(bina, (DecimalReal) mix.mValue);
        }
        throw new NullPointerException();
    }

    protected final int decimalCompareToMixed(DecimalReal decim, MixedReal mix) {
        if (decim != null && mix != null) {
            return (mix.mValue instanceof Real) ? decim.compareTo((Real) mix.mValue)
                        : decim.compareTo((DecimalReal) mix.mValue);
        }
        throw new NullPointerException();
    }

    /**
     * For internal use only
     */
    protected final int compareDoubles(double x, double y) {
        int result;
        // Ordinary values are settled by < and >. The bit comparison below only decides ties and
        // NaN, matching Double.compare: -0.0 sorts below 0.0, and NaN equals NaN and sorts above
        // every other value, including positive infinity.
        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        }
        // doubleToLongBits maps every NaN to one pattern, so all NaNs compare equal.
        long lx = Double.doubleToLongBits(x);
        long ly = Double.doubleToLongBits(y);
        if (lx == ly) {
            result = 0;
        } else if (lx < ly) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Sets the value of the object by accepting a formatted float.
     * 
     * @param floatValue
     *            A float (REL) value.
     * 
     */
    public abstract void setValue(float floatValue);

    /**
     * Sets the value of the object by accepting a formatted double.
     * 
     * @param doubleValue
     *            A double (REL) value.
     * 
     */
    public abstract void setValue(double doubleValue);

    /**
     * Sets the value of the object by accepting a formatted String.
     * 
     * @param value
     *            A String (DCL) value.
     * 
     */
    public abstract void setValue(String value);

    /**
     * Returns a double containing the REL interpretation of this object's value
     * 
     * @return double containing the REL interpretation of this object's value
     * 
     */
    public abstract double doubleValue();

    /**
     * Returns a float containing the REL interpretation of this object's value
     * 
     * @return float containing the REL interpretation of this object's value
     * 
     */
    public abstract float floatValue();

    /**
     * Returns a String value containing the DCL interpretation of this object's
     * REL value
     * 
     * @return String value containing the DCL interpretation of this object's
     *         REL value
     */
    public abstract String decimalValue();

    /**
     * Determines whether the REL value stored in this object is equal to the
     * Real object's REL value
     * 
     * @param other
     *            Real object with which to compare this object's float value
     * 
     * @return true if this and other have the same floating point value, false
     *         otherwise.
     */
    public abstract boolean equalTo(Real other);

    /**
     * Determines whether the REL value stored in this object is equal to the
     * DecimalReal object's REL value
     * 
     * @param other
     *            DecimalReal object with which to compare this object's
     *            REL value
     * 
     * @return true if this and other have the same floating point value, false
     *         otherwise.
     */
    public abstract boolean equalTo(DecimalReal other);

    /**
     * Determines whether the REL value stored in this object is equal to the
     * MixedReal object's REL value
     * 
     * @param other
     *            MixedReal object with which to compare this object's REL value
     * 
     * @return true if this and other have the same floating point value, false
     *         otherwise.
     */
    public abstract boolean equalTo(MixedReal other);

    /**
     * Compares the REL value stored in this object to the float value of the
     * specified Real object.
     * 
     * @param other
     *            Object to compare.
     * 
     * @return 0 if this float value equals other's float value, <br>
     *         a value less than 0 if this float value is less than other's
     *         float value, <br>
     *         a value greater than 0 if this float value is greater than
     *         other's float value,
     */

    public abstract int compareTo(Real other);

    /**
     * Compares the REL value stored in this object to the REL value of the
     * specified DecimalReal object.
     * 
     * @param other
     *            Object to compare.
     * 
     * @return 0 if this REL equals other's REL,<br>
     *         a value less than 0 if this REL value is less than other's REL,
     *         <br>
     *         a value greater than 0 if this REL value is greater than other's
     *         REL,
     */
    public abstract int compareTo(DecimalReal other);

    /**
     * Compares the REL value stored in this object to the REL value of the mix
     * object REL value. If the mix.mValue is not a Real, then it should be a
     * DecimalReal.
     * 
     * @param other
     *            Object to compare.
     * 
     * @return 0 if this REL equals other's REL, -1 if this REL value is less
     *         than other's REL, 1 if this REL value is greater than other's
     *         REL.
     */
    public abstract int compareTo(MixedReal other);
}
