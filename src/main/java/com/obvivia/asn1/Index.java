package com.obvivia.asn1;

import java.util.Enumeration;

/**
 * An index over one column of an information object set. The update methods return the index to
 * use afterwards, which may be another object than the one called.
 */
public interface Index
{
    /**
     * The objects whose column equals key, or null if there are none.
     */
    Enumeration lookup(AbstractData key);

    Index add(AbstractData key, InfoObject value);

    Index remove(AbstractData key, InfoObject value);

    /**
     * Removes every entry.
     */
    Index reset();
}
