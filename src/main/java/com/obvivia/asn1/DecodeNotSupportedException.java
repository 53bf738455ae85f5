package com.obvivia.asn1;

/**
 * Thrown when decoding is not supported for the requested value or encoding.
 */
public class DecodeNotSupportedException extends Exception {

    public DecodeNotSupportedException() {
        super();
    }

    public DecodeNotSupportedException(String message) {
        super(message);
    }
}
