package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A CHOICE encodes only its chosen alternative, and is treated as constructed and tagless.
 */
class BerChoice extends BerPrimitive {

    static BerChoice c_primitive = new BerChoice();

    protected BerChoice() {}

    /**
        The basic encode method for a CHOICE. It encodes the chosen field
        of the CHOICE which is held in the data object.
    
        @param data object to be encoded must not be null.
        @param info data descriptor for the data
        @param ostream output stream which will receive the encoding
        @return the number of bytes written to the stream
        @exception EncoderException for purely internal errors
        @exception IOException for stream IO errors
    */
    public long encode(final BerCoder       coder,
                       final AbstractData   data,
                       final TypeInfo       info,
                       final OutputStream   ostream)
                throws EncoderException,
                       IOException {

        long result = 0L;

        try {
            Choice choice = (Choice)data;
            ChoiceInfo ci = (ChoiceInfo)info;
            Fields fields = ci.getFields();
            final int fieldCount = fields.count();
            final int chosen = choice.getChosenFlag();
            
            // The chosen flag is 1-based, and a value below 1 means no alternative was chosen.
            if (chosen < 1) {
                throw new EncoderException(
                    ExceptionDescriptor._bad_choice, null,
                        chosen);
            }
            
            // A flag past the known fields marks an unknown extension. That cannot be encoded
            // here, even for an extensible type.
            if (chosen > fieldCount) {
                if (ci.isExtensible()) {
                    throw new EncoderException(
                        ExceptionDescriptor._relay_error, null,
                        "relay-safe encoding has not been enabled");
                } else {
                    throw new EncoderException(
                        ExceptionDescriptor._bad_choice, null, chosen);
                }
            }

            FieldInfo fi = fields.getFieldInfo(chosen - 1);

            if (fi.isRemoved()) {
                throw new EncoderException(
                        ExceptionDescriptor._bad_choice, null, chosen);
            }
            
            // Trace order follows output order. Back-to-front output traces the field name after
            // its value.
            if (!coder.usingDefiniteLength() &&
                    coder.tracingEnabled()) {
                coder.trace(
                    new BerTraceField(fi.getFieldName()));
            }
            
            result += coder.encodeValue(
                        choice.getTrueChosenValue(), 
                        fi.getTypeInfo(), 
                        ostream, 
                        fi, 
                        chosen);

            if (coder.usingDefiniteLength() &&
                    coder.tracingEnabled()) {
                coder.trace(
                   new BerTraceField(fi.getFieldName()));
            }
        }
        catch (MetadataException ex) {
            throw EncoderException.wrapException(ex);
        }

        return result;        
    }

    /**
        The decode method for a CHOICE. This routine decodes the next item 
        from the input stream and then it creates an object to represent 
        the value selected and decodes the contents octets of the item into 
        that chosen object.
    
        @param data object to receive the decoded value must not be null.
        @param info data descriptor for the data
        @param istream input stream holding the encoding
        @return the data object.
        @exception DecoderException for purely internal errors
        @exception IOException for stream IO errors
    */
    public AbstractData decode(final BerCoder          coder,
                           final AbstractData     data,
                           final TypeInfo         info,
                           final DecoderInputStream   istream)
                throws DecoderException,
                       IOException {

        try {
            Choice choice = (Choice)data;
            ChoiceInfo ci = (ChoiceInfo)info;
            Fields fields = ci.getFields();
            int fieldCount = fields.count();
            TagDecoder decoder = ci.getTagDecoder();
            
            if (info.isScope()) {
                coder.openScope(info);
            }

            int nFI;
            // The tag and length may already have been read by the caller. An anytag choice, which
            // has no tag decoder, always reads them itself.
            if (!coder.isTagDecoded() || decoder == null) {
                coder.decodeTag(istream);
                coder.decodeLength(istream);
            }
            
            final short tag = coder.getTag();
            
            // With no tag decoder, the first field always takes the value.
            if (decoder == null) {      // special case for anytag choice
                nFI = 0;
            } else {
                nFI = decoder.getFieldIndex(tag);
            }

            // An unknown tag is allowed only for extensible types. Its contents are skipped and
            // the flag becomes fieldCount + 1, the same value encode rejects.
            if (nFI < 0) {
                if (!ci.isExtensible()) {
                    throw new DecoderException(
                        ExceptionDescriptor._unknown_field, null,
                            BerCoder.formatTag(tag));
                }
                skipContents(coder, istream, choice);
                ++fieldCount;
                choice.setChosenFlag(fieldCount);   // unknown extension
            } else {

                FieldInfo fi = fields.getFieldInfo(nFI);
                final int chosen = nFI + 1;
                
                if (fi.isRemoved()) {
                    throw new DecoderException(
                        ExceptionDescriptor._ber_field_removed, "field '" + fi.getFieldName() + "'");
                }

                // A fresh instance of the chosen alternative receives the decoded contents.
                final AbstractData cv = choice.createInstance(chosen);
                if (coder.tracingEnabled()) {
                    coder.trace(new BerTraceField(fi.getFieldName()));
                }

                choice.setChosenValue(coder.decodeValue (
                        cv, fi.getTypeInfo(), istream, fi, chosen, true));
                choice.setChosenFlag(chosen);
            }

            if (info.isScope()) {
                coder.closeScope(info);
            }
        } catch (Exception ex) {
            throw DecoderException.wrapException(ex);
        }
        return data;
    }

/**
 * This method is called when an unknown extension is found
 * in the input stream.
 * @param istream input stream which cursor currently located
 *          at start of unknown field
 * @param choice choice object which decoding
 * @exception DecoderException for purely internal errors
 * @exception IOException for stream IO errors
 */
    protected void skipContents(final BerCoder coder,
                                final DecoderInputStream istream,
                                final Choice choice) throws DecoderException, IOException {
            coder.skipContents(istream, true);
    }

/**
    Returns the tag associated with the CHOICE value.
    @param data object to be encoded must not be null.
    @param info data descriptor for the data
    @return the tag which represents this item
*/
    public short getDataTag(final BerCoder       coder,
                             final AbstractData   data,
                             final TypeInfo       info)
                    throws MetadataException  {

        // A tag on the CHOICE itself takes precedence. Otherwise the tag comes from the chosen
        // alternative.
        final Tags tags = info.getTags();
        if (tags != null && tags.count() != 0) {
            return tags.getTag(0);
        }

        Choice choice = (Choice)data;
        ChoiceInfo ci = (ChoiceInfo)info;

        Fields fields = ci.getFields();
        final int fieldCount = fields.count();
        int chosen;

        // 0 means no usable tag: nothing chosen, or the chosen field was removed.
        if ((chosen = choice.getChosenFlag()) < 1) {
            return 0;
        }

        // Unknown extensions get their tag from a hook, which returns 0 unless it is overridden.
        if (chosen > fieldCount) {
            return getUnknownExtensionTag(coder, choice);
        }

        FieldInfo fi = fields.getFieldInfo(chosen - 1);

        if (fi.isRemoved()) {
            return 0;
        }

        return coder.getDataTag(choice.getTrueChosenValue(), 
                            fi.getTypeInfo());
    }

/**
    This method exists so that subclasses can override and provide a 
    tag for their unknown extension.
    @param data - unknown extension.
    @return - tag value for unknown extension.
*/
    public short getUnknownExtensionTag(BerCoder coder, AbstractData data) {
            return 0;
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
    *               of TRUE
    * @return boolean characterizing the encoded form.
    */
    public boolean isConstructed(AbstractData data) { return true; }

    /**
    * This method returns whether the TypeInfo needed to code a 
    * chosen value of the choice needs to be processed as tagless.
    */
    boolean isTagless() { return true; }

}
