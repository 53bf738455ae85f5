package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.BitInput;
import com.obvivia.coders.BitOutput;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.DecoderInputStream;
import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * CER (Canonical Encoding Rules) implementation for {@link ContainingBitString}.
 * Extends {@link CerBitString}.
 *
 * <p>A "containing" bit string wraps another encoded value. When encoding, a
 * decoded contained value is first serialized with the coder for its encoding
 * rules, and the resulting bits are written as the value of the outer bit string.
 * When decoding, the contained value is recreated by invoking that coder.</p>
 *
 * <h3>CER-specific behavior</h3>
 * <ul>
 *   <li>Contained data is encoded using the encoding rules specified in its metadata,
 *       or the rules of the outer coder if none are specified.</li>
 *   <li>The temporary bit value used for the contained data is cleared afterwards.</li>
 * </ul>
 *
 * @see CerBitString
 * @see ContainingBitString
 */
public class CerContainingBitString extends CerBitString
{
    /**
     * Singleton instance for CER containing bit-string primitives.
     */
    public static CerContainingBitString c_primitive = new CerContainingBitString();

    //**********************************************************************************************
    // C O N S T R U C T O R
    //**********************************************************************************************

    /**
     * Default constructor. Prevents external instantiation; uses singleton pattern.
     */
    protected CerContainingBitString()
    {
    }

    //**********************************************************************************************
    // E N C O D E
    //**********************************************************************************************

    /**
     * @see CerBitString#encode
     */
    public long encode(BerCoder coder, AbstractData value, TypeInfo type, OutputStream output)
                                       throws EncoderException, IOException
    {
        // Set only if the bit string encode below completes.
        long result = 0;
        ContainingBitString cbs = (ContainingBitString)value;

        // Set only after this method has filled in the bits itself, so the finally block clears
        // those bits and never a value the caller supplied.
        boolean needRestoreValue = false;
        try
        {
            AbstractData entity = cbs.getDecodedValue();
            // Bits already present take precedence and are encoded as they are. The contained
            // value is encoded only when there are no bits yet.
            if ((cbs.byteArrayValue() == null) && (entity != null))
            {
                // With coder option 32 off, no contained encoding is done and the value goes on
                // with whatever bits it has.
                if (coder.getOption(32))
                {
                    ContainingBitStringInfo cst = (ContainingBitStringInfo)type;
                    TypeInfo containedType = cst.getContainedType();
            
                    // If containedType not provided, grab it from the actual value
                    // of the CBS - but only at this point.
                    if (containedType == null)
                        containedType = entity.getTypeInfo();
            
                    EncodedBy encodedBy = cst.getEncodedBy();
                    // With no encoding rules in the metadata, the outer coder's rules are used for
                    // the contained value.
                    if (encodedBy == null)
                        encodedBy = (EncodedBy)coder.getEncodingRules();
                    
                    GenericCoder subCoder = coder.getCoder(encodedBy);
                    // If no coder exists for those rules, the bits stay unset and the value is
                    // passed on unchanged.
                    if (subCoder != null)
                    {
                        if (coder.tracingEnabled())
                        {
                            // The child tracer is set up before the nested encode, so its output
                            // shows inside the begin/end containing trace.
                            coder.configureChildTracer(subCoder, false);
                            coder.traceBeginContaining(null);
                        }
                        
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        // A BitOutput gives an exact bit count, so the nested encoding need not
                        // fill a whole number of octets.
                        BitOutput bitOutput = new BitOutput(bout);
                        subCoder.encode(entity, bitOutput, containedType);
                        // The bit count is read before the stream is closed.
                        int numBits = bitOutput.bitsWritten();
                        bitOutput.close();
                        
                        if (coder.tracingEnabled())
                            coder.traceEndContaining(subCoder, false);
                        
                        // This flag is set before setValue, so the temporary bits are still
                        // cleared if validation or the bit string encode throws.
                        needRestoreValue = true;
                        cbs.setValue(bout.toByteArray(), numBits);
                        // Constraints are checked on the filled-in bits, not on the decoded value.
                        if (coder.constraintsEnabled())
                            coder.encValidate(cbs, type);
                    }
                }
            }

            // CerBitString encodes the bits, including the temporary ones set above.
            result = super.encode(coder, cbs, type, output);
        }
        catch (Exception e)
        {
            // Every failure, including I/O errors, leaves this method through
            // EncoderException.wrapException.
            throw EncoderException.wrapException(e);
        }
        finally
        {
            // Clearing the bits means a later encode of the same object encodes the decoded value
            // again.
            if (needRestoreValue)
                cbs.setValue(null, 0);
        }

        return result;
    }

    /**
     * @see com.obvivia.coders.ber.BerBitString#decode
     */
    public AbstractData decode(BerCoder coder, AbstractData value,
                                    TypeInfo type, DecoderInputStream input)
                                    throws DecoderException, IOException
    {
        boolean needRestoreValue = false;
        ContainingBitString cbs = (ContainingBitString)value;

        try
        {
            // The raw bits are decoded first. The contained value is then decoded from them.
            super.decode(coder, cbs, type, input);
            if (coder.getOption(32))
            {
                ContainingBitStringInfo cst = (ContainingBitStringInfo)type;
                TypeInfo containedType = cst.getContainedType();
                // Unlike encode, there is no fallback to a value's own type. Without a contained
                // type the raw bits are kept.
                if (containedType != null)
                {
                    EncodedBy encodedBy = cst.getEncodedBy();
                    if (encodedBy == null)
                        encodedBy = (EncodedBy)coder.getEncodingRules();
                    GenericCoder subCoder = coder.getCoder(encodedBy);
                    if (subCoder != null)
                    {
                        if (coder.tracingEnabled())
                        {
                            coder.configureChildTracer(subCoder, false);
                            coder.traceBeginContaining(null);
                        }
        
                        // Constraints are checked on the raw bits before they are decoded.
                        if (coder.constraintsEnabled())
                            coder.decValidate(cbs, type);
                        // The input is limited to getSize() bits, so unused bits in the last octet
                        // are not read.
                        BitInput bitInput = new BitInput(cbs.byteArrayValue(), cbs.getSize());
                        AbstractData entity = subCoder.decode(bitInput, containedType);
                        if (coder.tracingEnabled())
                            coder.traceEndContaining(subCoder, false);

                        // After a successful nested decode, the raw bits are cleared and the
                        // object holds only the decoded value. If the nested decode fails, the
                        // bits are kept.
                        needRestoreValue = true;
                        cbs.setDecodedValue(entity);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
        finally
        {
            if (needRestoreValue)
                cbs.setValue(null, 0);
        }

        // The same object that was passed in is returned, now filled.
        return cbs;
    }

    /**
     * @see CerBitString#getForm
     */
    public int getForm(BerCoder  coder, AbstractData value, TypeInfo type)
                                    throws IOException
    {
        return 2;
    }
}
