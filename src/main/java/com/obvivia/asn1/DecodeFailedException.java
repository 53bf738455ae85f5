package com.obvivia.asn1;

/**
 * Thrown when a value cannot be decoded.
 */
public class DecodeFailedException extends Exception {

    public DecodeFailedException() {
        super();
    }

    public DecodeFailedException(String message) {
        super(message);
    }
}
