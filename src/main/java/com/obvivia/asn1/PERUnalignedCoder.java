package com.obvivia.asn1;

import com.obvivia.coders.per.PerCoder;

/**
    The Packed Encoding Rules-Unaligned (PER-Unaligned) Coder Class.
*/
public final class PERUnalignedCoder extends Coder implements BinaryCoder
{
    /**
        Creates a PER-Unaligned encoder/decoder without associating it with an ASN.1 project.
    */
    protected PERUnalignedCoder()
    {
        // Protected constructors, so instances are created only within the package or by
        // subclasses.
        super();
    }

    /**
        Creates a PER-Unaligned encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the PERUnalignedCoder encoder/decoder.
    */
    protected PERUnalignedCoder(final ASN1Project project)
    {
        super(project);
    }

    /**
        Instantiates the PER-Unaligned specific behavior for an encoder.
    */
    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        final com.obvivia.coders.Coder encoder = new PerCoder(project);
        // cUNALIGNED is the variant this unaligned class passes to PerCoder, and PERAlignedCoder
        // passes cALIGNED. The encoder and decoder must agree.
        encoder.setVariant(PerCoder.cUNALIGNED);
        return encoder;
    }

    /**
        Instantiates the PER-Unaligned specific behavior for a decoder.
    */
    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        final com.obvivia.coders.Coder decoder = new PerCoder(project);
        // Must match the encoder's variant, or values encoded by this coder would not decode.
        decoder.setVariant(PerCoder.cUNALIGNED);
        return decoder;
    }

    /**
        Identifies the Packed Encoding Rules (PER-Unaligned) Coder Class.
    */
    public static final String ID = "Packed Encoding Rules (PER - Unaligned) Coder";
}
