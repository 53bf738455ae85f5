package com.obvivia.asn1;

/**
 * A value with a size: the number of bits, octets, characters or elements it holds.
 */
public interface Sizeable
{
    int getSize();
}
