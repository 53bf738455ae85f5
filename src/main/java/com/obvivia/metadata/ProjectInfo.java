package com.obvivia.metadata;

/**
 * Metadata of an ASN.1 project as a whole.
 */
public class ProjectInfo
{
    protected PDUDecoder mPDUDecoder;


    /**
     * pduDecoder may be null when the PDU types cannot be told apart by their tags.
     */
    public ProjectInfo(PDUDecoder pduDecoder)
    {
        super();
        mPDUDecoder = pduDecoder;
    }


    public PDUDecoder getPDUDecoder()
    {
        return mPDUDecoder;
    }
}
