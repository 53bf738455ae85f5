package com.obvivia.asn1;

/**
 * An information object: the fields of an object of an information object class, kept as the
 * components of a sequence. Object sets look objects up by the value of one field (column).
 */
public abstract class InfoObject extends Sequence {

    protected InfoObject() {
    }
}
