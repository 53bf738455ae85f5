package com.obvivia.metadata;

/**
 * Permitted alphabet information of a character string type, as PER needs it: the smallest and
 * the largest character and, unless the alphabet is the whole range between them, the effective
 * permitted alphabet that gives each character its index.
 */
public class PAInfo
{
    /** the number of bits of a character of the type (16 for BMPString, 32 for UniversalString) */
    protected short mFlags;
    protected int mMinChar;
    protected int mMaxChar;
    /** null when every character from mMinChar to mMaxChar is permitted */
    protected PermittedAlphabet mEffectivePA;
    /** index data supplied with the effective alphabet; the look-ups below use mEffectivePA */
    protected byte[] mEffectivePAIndex;


    public PAInfo(short flags, int minChar, int maxChar, PermittedAlphabet effectivePA,
        byte[] effectivePAIndex)
    {
        super();
        mFlags = flags;
        mMinChar = minChar;
        mMaxChar = maxChar;
        mEffectivePA = effectivePA;
        mEffectivePAIndex = effectivePAIndex;
    }


    /**
     * The index of the character in the alphabet.
     *
     * @exception IndexOutOfBoundsException the character is not in the alphabet
     */
    public int charToIndex(int ch)
    {
        if (mEffectivePA == null)
            return linearCharToIndex(ch);
        int index = mEffectivePA.indexOf(ch);

        if (index < 0)
            throw new IndexOutOfBoundsException("character " + ch + " is not in the alphabet");
        return index;
    }


    /**
     * The character with the index in the alphabet.
     *
     * @exception IndexOutOfBoundsException the index is outside the alphabet
     */
    public int indexToChar(int index)
    {
        if (mEffectivePA == null)
            return linearIndexToChar(index);
        return mEffectivePA.charAt(index);
    }


    int linearCharToIndex(int ch)
    {
        if (ch < mMinChar || ch > mMaxChar)
            throw new IndexOutOfBoundsException();
        return ch - mMinChar;
    }


    int linearIndexToChar(int index)
    {
        if (index < 0 || index > mMaxChar - mMinChar)
            throw new IndexOutOfBoundsException();
        return index + mMinChar;
    }
}
