package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PAInfo;
import com.obvivia.metadata.TypeInfo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The permitted alphabet of a known-multiplier character string (X.691 30.5): which alphabet
 * applies to a value, how many bits a character takes, and whether characters are written as
 * their index in the alphabet or as their own code.
 */
final class PerKMCStrUtil
{
    private PerKMCStrUtil()
    {
    }

    /**
     * The alphabet of the type; a value outside the extension root of an extensible size, or a
     * type with no alphabet of its own, uses the alphabet of its builtin type.
     */
    static PAInfo selectPAInfo(PerCoder coder, AbstractData value, KMCStringInfo info,
                               boolean extended)
    {
        PAInfo pa = (info == null || extended) ? null : info.getPAInfo();
        if (pa == null)
        {
            TypeInfo builtin = value.getBuiltinTypeInfo();
            if (builtin instanceof KMCStringInfo)
                pa = ((KMCStringInfo) builtin).getPAInfo();
        }
        return pa;
    }

    /**
     * The fewest bits that number every character of the alphabet; in the ALIGNED variant
     * rounded up to a power of two. A one-character alphabet takes no bits; with no alphabet a
     * character takes an octet.
     */
    static int computeCharWidth(PAInfo pa, boolean aligned)
    {
        if (pa == null)
            return 8;
        int width = PerCoder.bitsFor(maxIndex(pa) & 0xFFFFFFFFL);
        if (aligned && width > 0)
        {
            int w = 1;
            while (w < width)
                w <<= 1;
            width = w;
        }
        return width;
    }

    /**
     * True when the largest character does not fit in the width, so indices are written; with no
     * alphabet characters are written as they are.
     */
    static boolean useIndices(PAInfo pa, int width)
    {
        if (pa == null || width >= 32)
            return false;
        long maxChar = pa.indexToChar(maxIndex(pa)) & 0xFFFFFFFFL;
        return maxChar > (1L << width) - 1;
    }

    /**
     * The last index of the alphabet, as an unsigned number; found bit by bit through
     * indexToChar, since every index up to it is valid.
     */
    private static int maxIndex(PAInfo pa)
    {
        synchronized (cMaxIndex)
        {
            Integer known = (Integer) cMaxIndex.get(pa);
            if (known != null)
                return known.intValue();
        }
        int max = 0;
        for (int bit = 31; bit >= 0; bit--)
        {
            int candidate = max | (1 << bit);
            try
            {
                pa.indexToChar(candidate);
                max = candidate;
            }
            catch (IndexOutOfBoundsException e)
            {
                // past the end of the alphabet
            }
        }
        synchronized (cMaxIndex)
        {
            cMaxIndex.put(pa, Integer.valueOf(max));
        }
        return max;
    }

    private static final Map cMaxIndex = new IdentityHashMap();
}
