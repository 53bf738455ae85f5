package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.RelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This is the abstract base class for classifiers for characterized 
 * collection types such as set and sequence Classifiers.
 */

public abstract class BerCollection extends BerPrimitive {

   protected BerCollection() {}
   

    /**
    * This method encodes a collection. This method encodes the components
    * which are indicated by the metadata to be in the collection and are
    * present in the collection.
    * <p>
    * @param  data - collection such as a record or set
    * @param  info - metadata describing the collection and the order
    *                 in which its components are to be encoded
    * @param  ostream - output stream for the encoding
    * @return number of bytes written to the stream
    *
    */

    public long encode(final BerCoder coder, 
                       final AbstractData data,
                       final TypeInfo info,
                       final OutputStream ostream)
                throws EncoderException, IOException {

        long result = 0L;

        final AbstractCollection collection = (AbstractCollection)data;
        CollectionInfo ci = (CollectionInfo)info;
        Fields fields = ci.getFields();

        try {
            final int fieldCount = fields.count();

            // Extension order is checked only when the type lists known extensions.
            if (ci.isExtensible() && ci.numberOfKnownExtensions() > 0) {
                checkExtensions(collection, fields);
            }
            
            for (int i = 0; i < fieldCount; i++) {
                
                FieldInfo fi;

                // Fields go in reverse in back-to-front mode, so they appear in metadata order in
                // the stream.
                if (!coder.usingDefiniteLength()) {
                    fi = fields.getFieldInfo(i);
                } else {
                    fi = fields.getFieldInfo(fieldCount - i - 1);
                }
                
                final int fId = fi.getFieldId();

                // && binds tighter than ||. A field is skipped if it is removed, if it is optional
                // or an extension and absent, or if the hook skips it.
                if (fi.isRemoved() || 
                        fi.isOptional() && !collection.componentIsPresent(fId) ||
                            fi.isExtension() && !collection.componentIsPresent(fId) ||
                                needSkipField(collection, fi)) {
                    continue;
                }

                if (!coder.usingDefiniteLength() &&
                        coder.tracingEnabled()) {
                    coder.trace(
                            new BerTraceField(fi.getFieldName()));
                }
                
                result += coder.encodeValue(collection.getComponent(fId), 
                                        fi.getTypeInfo(), ostream, fi, -1);

                if (coder.usingDefiniteLength() &&
                        coder.tracingEnabled()) {
                    coder.trace(new BerTraceField(fi.getFieldName()));
                }
            }

        } catch (MetadataException ex) {
            throw EncoderException.wrapException(ex);
        }
        
        return result;
    }

    /**
     * This method checks that no extension is present after a
     * missing mandatory extension.
     * <p>
     * @param collection collection object carrying the extensions
     * @param fields metadata about a collection holds the list of elements
     * @exception EncoderException  exception encountered
     * @exception MetadataException  metadata exception encountered
     */

    protected void checkExtensions(AbstractCollection collection, Fields fields) 
                    throws EncoderException, MetadataException {

        // Once a mandatory extension is missing, any later extension that is present is an error
        // naming the first missing one. For example, if A is mandatory and absent and B is
        // present, the error names A.
        FieldInfo firstMissing = null;
        final int fieldCount = fields.count();
        
        for (int i = 0; i < fieldCount; i++) {
            
            final FieldInfo fi = fields.getFieldInfo(i);
            final int fId = fi.getFieldId();
            
            if (fi.isRemoved()) {
                continue;
            }
            
            if (fi.isExtension()) {

                if (!collection.componentIsPresent(fId)) {
                    if (!fi.isOptional() && firstMissing == null) {
                        firstMissing = fi;
                    }
                } else if (firstMissing != null) {
                    throw new EncoderException(
                            ExceptionDescriptor._mandatory_field, null,
                            	firstMissing.getFieldName());
                }
            }
        }
        
        // When the hook returns true, a missing mandatory extension is an error even if no later
        // extension is present.
        if (checkUnknownExtensions(collection) && firstMissing != null) {
            throw new EncoderException(
                ExceptionDescriptor._mandatory_field, null,
                    firstMissing.getFieldName());
        }
    }
    
    /**
     * This method is called when an unknown extension is found
     * in the input stream.
     * @param istream input stream which cursor currently located
     *          at start of unknown field
     * @param collection - collection object which decoding
     * @exception DecoderException for purely internal errors
     * @exception IOException for stream IO errors
     */
    protected void skipContents(final BerCoder coder, 
                                final DecoderInputStream istream,
                                final AbstractCollection collection) 
                throws DecoderException, IOException {
        coder.skipContents(istream, true);
    }

    /**
     * This method writes the unknown extensions kept from decoding
     * to the stream as they were received. Each extension must have been
     * decoded by the coder that relays it.
     * <p>
     * @param data object with unknown extensions which must not be null
     * @param ostream output stream for the encoding
     * @return - number of bytes written to the stream
     * @exception EncoderException for internal message format errors
     * @exception IOException for stream IO errors
     *
     */

    protected long encodeUnknownExtensions(final BerCoder coder,
                                           final AbstractData data,
                                           final OutputStream ostream)
                throws EncoderException, IOException {

        long result = 0L;

        RelaySafe rs = (RelaySafe)data;

        // Cycle through the unknown extensions encoding them.
        final int ueCount = rs.numberOfUnknownExtensions();
        final String coderId = coder.toString();

        for (int i = 0; i < ueCount; i++) {
            
            byte[] bytes;

            // Extensions are reversed for back-to-front output, keeping them in their received
            // order in the stream.
            if (!coder.usingDefiniteLength()) {
                bytes = rs.getUnknownExtension(i);
            } else {
                bytes = rs.getUnknownExtension(ueCount - i - 1);
            }

            if (coder.tracingEnabled()) {
                traceUnknownExtension(coder, bytes);
            }

            String relayID = rs.getRelayID();

            // An unknown extension is relayed only by the coder that decoded it. Otherwise
            // encoding fails with _relay_error.
            if (!coderId.equals(relayID)) {
                throw new EncoderException(
                            ExceptionDescriptor._relay_error, null,
                                "the extension was decoded by the " + relayID +
                                    " but is relayed by the " + coderId);
            }
            // The bytes are written as they were received, without re-encoding.
            result += (long)coder.writeBytes(bytes, bytes.length, ostream);
        }

        return result;
    }

    /**
    *   This method checks the field value against the default
    *   for the field
    *   @param collection - collection who's field we are checking
    *   @param fi - field metadata
    *   @return  true if the value is equal to the default
    */
    public boolean fieldIsEqualToDefaultValue(AbstractCollection collection, FieldInfo fi) {

        final int fId = fi.getFieldId();
        
        if (fi.hasDefault()) {

            // A deferred field holds an open type and is compared through its decoded value. If it
            // has not been decoded, it counts as not equal to the default.
            if (fi.isDeferred()) {
                AbstractOpenType transferObj = 
                        (AbstractOpenType)collection.getComponent(fId);
                AbstractData ao = transferObj.getDecodedValue();
                if (ao != null) {
                    return fi.getDefaultValue().abstractEqualTo(ao);
                }
                return false;
            }

            if (fi.getDefaultValue().abstractEqualTo(
                    collection.getComponent(fId))) {
                return true;
            }
        }
        
        return false;
    }

    /**
    * This method provides the debug output of the text containing
    * the field name of a collection. The debug output has the implied
    * type BER.
    * @param str String containing the output text
    */
    public void trace(final BerCoder coder, final String str) {
            coder.trace(new BerTraceField(str));
    }

    /**
    * This method provides the debug output of retrieving an unknown
    * extension that was encoded in a relay-safe manner.
    * @param bytes for relay-safe form of unknown extensions
    */
    protected void traceUnknownExtension(final BerCoder coder,
                                         final byte[] bytes) { 
           coder.traceUnknownExtension(bytes);
    }

    /**
    * This method provides tracing output when the blob of bytes
    * for the extension is too long to trace.
    * @param length in bytes of the extension
    */
    protected void traceHugeUnknownExtension(final BerCoder coder,
                                             final int length) {
        coder.traceHugeUnknownExtension(length);
    }

/**
* This method returns whether the encoded form of the data value
* is constructed or primitive. A classifier which handles "content"
* around its data value must return "true". For example, a string
* which "wraps" a substring must return "true" and a wrapped string
* which actually represents the content itself, as opposed to a
* substring, must return false.
*
* @param data a data value which must not be null then a return value
*               of true
* @return boolean characterizing the encoded form.
*/
public boolean isConstructed(AbstractData data) { return true; }

/**
 * Hook for subclasses: returning true makes a missing mandatory
 * extension an error even when no later known extension is present.
 * <p>
 * @return false by default
 */
protected boolean checkUnknownExtensions(AbstractCollection collection) { return false; }

/**
 * Hook for subclasses to leave a field out of the encoding.
 */
protected boolean needSkipField(AbstractCollection collection, FieldInfo info) { return false; }
}
