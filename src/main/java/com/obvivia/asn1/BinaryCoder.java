package com.obvivia.asn1;

/**
 * Marks a Coder whose encoding rules produce binary (not XML) encodings.
 */
public interface BinaryCoder
{
}
