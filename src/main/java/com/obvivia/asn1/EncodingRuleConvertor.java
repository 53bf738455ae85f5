/*
 * Converts a value from one encoding rule to another by decoding with one Coder's low-level
 * decoder and re-encoding with another Coder's low-level encoder. The wrapping Coders are kept in
 * mInputDecoder and mOutputEncoder, while the inherited mDecoder and mEncoder hold the low-level
 * coders that convert actually calls. The constructor and the setters keep each pair in step.
 */
package com.obvivia.asn1;

import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.InputStream;
import java.io.OutputStream;

public class EncodingRuleConvertor extends Coder
{
    protected Coder mInputDecoder = null;
    protected Coder mOutputEncoder = null;


    protected EncodingRuleConvertor()
    {
        // Passes null to the Coder constructor and leaves both wrapping Coders null until the
        // setters supply them.
        super(null);
    }


    public EncodingRuleConvertor(Coder inputDecoder, Coder outputEncoder)
    {
        mInputDecoder = inputDecoder;
        mOutputEncoder = outputEncoder;
        // Copies the low-level coders out of the given Coders; a null argument throws
        // NullPointerException here.
        this.mEncoder = outputEncoder.mEncoder;
        this.mDecoder = inputDecoder.mDecoder;
    }


    public Coder getDecoder()
    {
        return mInputDecoder;
    }

    
    public void setDecoder(Coder inputDecoder)
    {
        mInputDecoder = inputDecoder;
        // Also updating mDecoder makes convert use the new decoder; changing only the field would
        // leave the old one in use.
        this.mDecoder = inputDecoder.mDecoder;
    }

    public Coder getEncoder()
    {
        return mOutputEncoder;
    }
    
    public void setEncoder(Coder outputEncoder)
    {
        mOutputEncoder = outputEncoder;
        // Also updating mEncoder makes convert use the new encoder.
        this.mEncoder = outputEncoder.mEncoder;
    }


    protected com.obvivia.coders.Coder createEncoder(ASN1Project globals)
    {
        // Returns null when no output Coder has been set.
        return mOutputEncoder == null ? null : mOutputEncoder.mEncoder;
    }

    protected com.obvivia.coders.Coder createDecoder(ASN1Project globals)
    {
        // Returns null when no input Coder has been set.
        return mInputDecoder == null ? null : mInputDecoder.mDecoder;
    }


    public final void convert(InputStream in_stream, OutputStream out_stream, AbstractData data)
        throws DecodeFailedException,
               EncodeFailedException
    {
        try {
            // Decoding must finish before encoding starts, because the decoded value is what gets
            // encoded. Decoder and encoder failures are rethrown as the package's own checked
            // exceptions.
            data = mDecoder.decode(in_stream, data);
            mEncoder.encode(data, out_stream);
        }
        catch ( DecoderException e ) { throw new DecodeFailedException(e); }
        catch ( EncoderException e ) { throw new EncodeFailedException(e); }
    }


}
