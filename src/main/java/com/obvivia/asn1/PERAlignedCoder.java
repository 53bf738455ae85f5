package com.obvivia.asn1;

import com.obvivia.coders.per.PerCoder;

/**
    The Packed Encoding Rules-Aligned (PER-Aligned) Coder Class.
*/
public final class PERAlignedCoder extends Coder implements BinaryCoder
{
    /**
        Creates a PER-Aligned encoder/decoder without associating it with an ASN.1 project.
    */
    protected PERAlignedCoder()
    {
        // Protected constructors, so instances are created only within the package or by
        // subclasses.
        super();
    }

    /**
        Creates a PER-Aligned encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the PER-Aligned encoder/decoder.
    */
    protected PERAlignedCoder(final ASN1Project project)
    {
        super(project);
    }

    /**
        Instantiates the PER-Aligned specific behavior for an encoder.
    */
    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        final com.obvivia.coders.Coder encoder = new PerCoder(project);
        // cALIGNED is the variant this aligned class passes to PerCoder, and PERUnalignedCoder
        // passes cUNALIGNED. The encoder and decoder here must use the same variant so both read the
        // same layout.
        encoder.setVariant(PerCoder.cALIGNED);
        return encoder;
    }

    /**
        Instantiates the PER-Aligned specific behavior for a decoder.
    */
    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        final com.obvivia.coders.Coder decoder = new PerCoder(project);
        // Must match the encoder's variant, or values encoded by this coder would not decode.
        decoder.setVariant(PerCoder.cALIGNED);
        return decoder;
    }

    /**
        Identifies the Packed Encoding Rules (PER-Aligned) Coder Class.
    */
    public static final String ID = "Packed Encoding Rules (PER - Aligned) Coder";
}
