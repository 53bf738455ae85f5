/*
 * Coder of 8-bit strings kept in character storage. encode reads all the characters into memory
 * with readChars, writes them as one octet each through toOctets and traces the text. decode takes
 * the text from fromOctets and copies it into new storage with toStorage. BerHugeString16
 * overrides encode and fromOctets for two-octet characters.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.asn1.StorageException;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Coder of the 8-bit strings kept in storage: one octet per character.
 */
public class BerHugeString8 extends BerPrimitive {

    public static BerHugeString8 c_primitive = new BerHugeString8();

    protected BerHugeString8() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        // The whole string is read into memory before any octet is written.
        String value = readChars(((HugeRestrictedString) data).charStorageValue());
        long result = writeContents(coder, toOctets(value), ostream);
        if (coder.tracingEnabled()) {
            coder.debugString(value);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ((HugeRestrictedString) data).setValue(toStorage(coder, fromOctets(coder, istream), data));
        return data;
    }

    byte[] toOctets(String value) {
        // ISO-8859-1 gives one octet per character; under String.getBytes, characters above U+00FF
        // become '?'.
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    String fromOctets(BerCoder coder, DecoderInputStream istream)
            throws DecoderException, IOException {
        return coder.decodeChars(istream, true);
    }

    static String readChars(CharStorage storage) throws EncoderException, IOException {
        // Missing storage encodes as an empty string, with zero content octets.
        if (storage == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Reader reader = null;
        try {
            reader = storage.getReader();
            char[] buf = new char[4096];
            int n;
            // Reads 4096-character chunks until read returns -1 at the end of the storage.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (StorageException e) {
            // Storage failures reach the caller as encoder exceptions; the reader is closed in
            // finally either way.
            throw EncoderException.wrapException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return sb.toString();
    }

    /**
     * Puts the characters into new storage allocated for the value being decoded.
     */
    static CharStorage toStorage(BerCoder coder, String value, AbstractData owner)
            throws DecoderException, IOException {
        try {
            // Each decoded string gets new character storage for its owner, and the writer is
            // closed once the whole string is written.
            CharStorage storage = (CharStorage) coder.allocate(owner, 1);
            Writer writer = storage.getWriter(false);
            writer.write(value);
            writer.close();
            return storage;
        } catch (StorageException e) {
            // Storage failures reach the caller as decoder exceptions.
            throw DecoderException.wrapException(e);
        }
    }
}
