package com.obvivia.metadata;

/**
 * A permitted alphabet whose character codes are handled as unsigned 32-bit values.
 */
public class WidePAInfo extends PAInfo
{

    /**
     * Creates a new instance of WidePAInfo
     */
    public WidePAInfo(short aFlags, int aMinChar, int aMaxChar,
                      int numberOfChars, String characters, byte[] effectivePAIndex)
    {
        super(aFlags, aMinChar, aMaxChar, null, null);
        if(characters != null)
        {
            // the alphabet covers the whole range, so no effective alphabet is needed
            if(intToLong(aMaxChar) - intToLong(aMinChar) + 1 == characters.length())
            {
                characters = null;
                effectivePAIndex = null;
            }
        }
             
        if(characters != null)
            mEffectivePA = new WidePermittedAlphabet(characters, numberOfChars);

        mEffectivePAIndex = effectivePAIndex;
    }


    /**
     * Method linearCharToIndex.
     *
     * @param aChar
     * @return int
     */
    int linearCharToIndex(int aChar)
    {
        // Codes outside [mMinChar, mMaxChar], compared unsigned, throw IndexOutOfBoundsException.
        long char_ = intToLong(aChar);

        if(char_ < intToLong(mMinChar) || char_ > intToLong(mMaxChar))
            throw new IndexOutOfBoundsException();

        // The index is unsigned in an int. Values above Integer.MAX_VALUE come back negative.
        return (int)(char_ - intToLong(mMinChar));
    }
    
    /**
     * Treats the int as an unsigned 32-bit value.
     */
    private final long intToLong(int value)
    {
        // Example: -1 becomes -1 + 2147483648 + 2147483647 + 1 = 4294967295. The first subtraction
        // stays within int range for any negative input.
        if(value < 0)
            return value - Integer.MIN_VALUE + (long)Integer.MAX_VALUE + 1;
        else
            return value;
    }
    
    /**
     * Method linearIndexToChar.
     *
     * @param aIndex
     * @return int
     */
    int linearIndexToChar(int aIndex)
    {
    	long index = intToLong(aIndex);

        if(index < 0 || index > intToLong(mMaxChar) - intToLong(mMinChar))
            throw new IndexOutOfBoundsException();

        // The sum is cast back to int, so codes above Integer.MAX_VALUE come back negative.
        return (int)(index + intToLong(mMinChar));
    }
}
