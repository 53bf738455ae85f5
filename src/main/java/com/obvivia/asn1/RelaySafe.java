package com.obvivia.asn1;

/**
 * A relay-safe SEQUENCE or SET: the encodings of extension additions it did not know when it was
 * decoded are kept, with the name of the decoding coder (the relay ID), so the same coder can
 * write them out again. Slot i holds the i-th unknown addition; a null slot is an absent one.
 */
public interface RelaySafe {

    int numberOfUnknownExtensions();

    byte[] getUnknownExtension(int index);

    void addUnknownExtension(byte[] encoding);

    String getRelayID();

    void setRelayID(String relayID);
}
