package com.obvivia.coders;

import java.util.Vector;

/**
 * The bits a value occupies in an encoding: a start offset and a size in bits, or, once the value
 * is split over several fragments, a list of segments. A size of -1 means the field (or its last
 * segment) is still open-ended.
 */
public class BitField {

    /**
     * A contiguous run of bits: an offset and a size (-1 while open-ended).
     */
    public static class Segment {

        public Segment(int offset, int size) {
            mOffset = offset;
            mSize = size;
        }

        public int getOffset() {
            return mOffset;
        }

        public int getSize() {
            return mSize;
        }

        /**
         * Ends the segment just before the given offset.
         */
        public void rtrim(int end) {
            mSize = end - mOffset;
        }

        /**
         * Starts the segment at the given offset; a closed segment keeps its end.
         */
        public void ltrim(int start) {
            if (mSize != -1) {
                mSize -= start - mOffset;
            }
            mOffset = start;
        }

        public void move(int offset) {
            mOffset = offset;
        }

        public void move(int offset, int size) {
            mOffset = offset;
            mSize = size;
        }

        public void shift(int delta) {
            mOffset += delta;
        }

        protected int mOffset;
        protected int mSize;
    }

    public BitField() {
        this(0);
    }

    public BitField(int offset) {
        mOffset = offset;
    }

    /**
     * Offset of the first bit.
     */
    public int getOffset() {
        return mOffset;
    }

    public int getNumberOfFragments() {
        return mSegments == null ? 1 : mSegments.size();
    }

    public boolean isFragmented() {
        return getNumberOfFragments() > 1;
    }

    public int getOffset(int fragment) {
        if (mSegments == null) {
            checkFragment(fragment);
            return mOffset;
        }
        return mSegments.elementAt(fragment).getOffset();
    }

    public int getSize(int fragment) {
        if (mSegments == null) {
            checkFragment(fragment);
            return mSize;
        }
        return mSegments.elementAt(fragment).getSize();
    }

    private static void checkFragment(int fragment) {
        if (fragment != 0) {
            throw new ArrayIndexOutOfBoundsException(fragment);
        }
    }

    protected int mOffset;
    protected int mSize = -1;
    // null while the field is a single run of bits
    protected Vector<Segment> mSegments = null;
}
