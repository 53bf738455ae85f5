package com.obvivia.asn1;

/**
 * A value with an order among the values of its type (unlike java.lang.Comparable it compares
 * with any AbstractData).
 */
public interface Comparable
{
    /**
     * Returns -1, 0 or 1 as this value is less than, equal to or greater than the other.
     */
    int abstractCompareTo(AbstractData other);
}
