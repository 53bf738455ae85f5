package com.obvivia.asn1;

import java.util.Vector;

/**
 * The unknown extension additions of a relay-safe value, with its relay ID. The entries are
 * byte arrays or byte storages; a copy gets copies of them and release() deallocates storages.
 */
final class UnknownExtensions implements java.io.Serializable {

    private Vector mEntries = new Vector();

    private String mRelayID = null;

    int count() {
        return mEntries.size();
    }

    Object get(int index) {
        return mEntries.elementAt(index);
    }

    void add(Object entry) {
        mEntries.addElement(entry);
    }

    String getRelayID() {
        return mRelayID;
    }

    void setRelayID(String relayID) {
        mRelayID = relayID;
    }

    UnknownExtensions copy() {
        UnknownExtensions copy = new UnknownExtensions();
        copy.mRelayID = mRelayID;
        for (int i = 0; i < mEntries.size(); i++) {
            Object entry = mEntries.elementAt(i);
            if (entry instanceof byte[]) {
                entry = ((byte[]) entry).clone();
            } else if (entry instanceof ByteStorage) {
                entry = ((ByteStorage) entry).copy();
            }
            copy.mEntries.addElement(entry);
        }
        return copy;
    }

    /**
     * Drops the entries, deallocating storages.
     */
    void release() {
        for (int i = 0; i < mEntries.size(); i++) {
            Object entry = mEntries.elementAt(i);
            if (entry instanceof ByteStorage) {
                ((ByteStorage) entry).deallocate();
            }
        }
        mEntries.removeAllElements();
    }
}
