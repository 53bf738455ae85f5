package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.DecoderInputStream;
import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * CER (Canonical Encoding Rules) implementation for contained (embedded) octet strings.
 * Extends {@link CerOctetString}.
 *
 * <p>A containing octet string holds an embedded data structure - such as another encoded ASN.1
 * value. This class supports transparent encoding and decoding of the embedded content using
 * the coder associated with the containing type metadata.</p>
 *
 * <h3>CER-specific behavior</h3>
 * <ul>
 *   <li>Embedded values are encoded and decoded using a separate nested coder if coder
 *       option 32 is enabled.</li>
 *   <li>The temporary octet value used for the embedded data is cleared afterwards.</li>
 * </ul>
 *
 * @see CerOctetString
 * @see ContainingOctetString
 */
public class CerContainingOctetString extends CerOctetString
{
    /**
     * Singleton instance for CER containing octet-string primitives.
     */
    public static CerContainingOctetString c_primitive = new CerContainingOctetString();

    //**********************************************************************************************
    // C O N S T R U C T O R
    //**********************************************************************************************

    /**
     * Default constructor. Prevents external instantiation; uses singleton pattern.
     */
    protected CerContainingOctetString()
    {
    }

    //**********************************************************************************************
    // E N C O D E
    //**********************************************************************************************

    /**
     * @see CerOctetString#encode
     */
    public long encode(BerCoder coder, AbstractData value, TypeInfo type, OutputStream output)
        throws EncoderException, IOException
    {
        // Set only if the octet string encode below completes.
        long result = 0L;
        ContainingOctetString cost = (ContainingOctetString)value;

        // Set only after this method has filled in the octets itself, so the finally block clears
        // those octets and never a value the caller supplied.
        boolean needRestoreValue = false;
        try
        {
            AbstractData entity = cost.getDecodedValue();
            // Octets already present take precedence and are encoded as they are. The contained
            // value is encoded only when there are no octets yet.
            if ((cost.byteArrayValue() == null) && (entity != null))
            {
                // With coder option 32 off, no contained encoding is done and the value goes on
                // with whatever octets it has.
                if (coder.getOption(32))
                {
                    ContainingOctetStringInfo ci = (ContainingOctetStringInfo)type;
                    TypeInfo containedType = ci.getContainedType();
                    
                    // If containedType not provided, grab it from the actual value
                    // of the COS - but only at this point.
                    if (containedType == null)
                        containedType = entity.getTypeInfo();
                    
                    EncodedBy encodedBy = ci.getEncodedBy();
                    // With no encoding rules in the metadata, the outer coder's rules are used for
                    // the contained value.
                    if (encodedBy == null)
                        encodedBy = (EncodedBy)coder.getEncodingRules();
                    
                    GenericCoder subCoder = coder.getCoder(encodedBy);
                    // If no coder exists for those rules, the octets stay unset and the value is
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
                        subCoder.encode(entity, bout, containedType);
                        
                        if (coder.tracingEnabled())
                            coder.traceEndContaining(subCoder, false);

                        // This flag is set before setValue, so the temporary octets are still
                        // cleared if validation or the octet string encode throws.
                        needRestoreValue = true;
                        cost.setValue(bout.toByteArray());
                        // Constraints are checked on the filled-in octets, not on the decoded
                        // value.
                        if (coder.constraintsEnabled())
                            coder.encValidate(cost, type);
                    }
                }
            }

            // CerOctetString encodes the octets, including the temporary ones set above.
            result = super.encode(coder, cost, type, output);
        }
        catch (Exception e)
        {
            // Every failure, including I/O errors, leaves this method through
            // EncoderException.wrapException.
            throw EncoderException.wrapException(e);
        }
        finally
        {
            // Clearing the octets means a later encode of the same object encodes the decoded
            // value again.
            if (needRestoreValue)
                cost.setValue(null);
        }

        return result;
    }

    //**********************************************************************************************
    // D E C O D E
    //**********************************************************************************************

    /**
     * @see CerOctetString#decode
     */
    public AbstractData decode(BerCoder coder, AbstractData value,
                                    TypeInfo type, DecoderInputStream input)
                                    throws DecoderException, IOException
    {
        boolean needRestoreValue = false;
        ContainingOctetString cost = (ContainingOctetString)value;

        try
        {
            // The raw octets are decoded first. The contained value is then decoded from them.
            super.decode(coder, cost, type, input);
            if (coder.getOption(32))
            {
                ContainingOctetStringInfo ci = (ContainingOctetStringInfo)type;
                TypeInfo containedType = ci.getContainedType();
                // Unlike encode, there is no fallback to a value's own type. Without a contained
                // type the raw octets are kept.
                if (containedType != null)
                {
                    EncodedBy encodedBy = ci.getEncodedBy();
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

                        // Constraints are checked on the raw octets before they are decoded.
                        if (coder.constraintsEnabled())
                            coder.decValidate(cost, type);
                        ByteArrayInputStream in = new ByteArrayInputStream(cost.byteArrayValue());
                        AbstractData entity = subCoder.decode(in, containedType);

                        if (coder.tracingEnabled())
                            coder.traceEndContaining(subCoder, false);

                        // After a successful nested decode, the raw octets are cleared and the
                        // object holds only the decoded value. If the nested decode fails, the
                        // octets are kept.
                        needRestoreValue = true;
                        cost.setDecodedValue(entity);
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
                cost.setValue(null);
        }

        // The same object that was passed in is returned, now filled.
        return cost;
    }

    /**
     * @see CerOctetString#getForm
     */
    public int getForm(BerCoder  coder, AbstractData value, TypeInfo type) throws IOException
    {
        return 2;
    }
}
