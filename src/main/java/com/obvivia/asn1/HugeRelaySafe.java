package com.obvivia.asn1;

/**
 * A large relay-safe SEQUENCE or SET: the encodings (in byte storages) of extension additions it
 * did not know when it was decoded are kept, with the name of the decoding coder (the relay ID),
 * so the same coder can write them out again. Slot i holds the i-th unknown addition; a null slot is an absent one.
 */
public interface HugeRelaySafe {

    int numberOfUnknownExtensions();

    ByteStorage getUnknownExtension(int index);

    void addUnknownExtension(ByteStorage encoding);

    void removeAllUnknownExtensions();

    String getRelayID();

    void setRelayID(String relayID);
}
