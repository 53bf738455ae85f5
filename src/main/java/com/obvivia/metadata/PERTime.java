package com.obvivia.metadata;

/**
 * The PER encoding of an ISO 8601 time type (X.691 clause 32): the encoding of the whole value
 * and, for a DATE-TIME, the encodings of its date and time-of-day parts (0 where none).
 */
public class PERTime
{
    protected int mEncoding;
    protected int mDateEncoding;
    protected int mTimeEncoding;


    public PERTime(int encoding, int dateEncoding, int timeEncoding)
    {
        super();
        mEncoding = encoding;
        mDateEncoding = dateEncoding;
        mTimeEncoding = timeEncoding;
    }
}
