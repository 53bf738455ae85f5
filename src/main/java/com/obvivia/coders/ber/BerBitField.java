package com.obvivia.coders.ber;

import com.obvivia.coders.BitField;

import java.util.Vector;

/**
 * The bits of the contents of a string value in a BER input: one run of bits, or, for a
 * constructed string, one segment per primitive part. Offsets are bit offsets in the input.
 */
class BerBitField extends BitField {

    /**
     * A field starting at the given offset; segments are added with addSegment.
     */
    BerBitField(int offset) {
        super(offset);
    }

    BerBitField(int offset, int size) {
        super(offset);
        mSize = size;
    }

    void addSegment(int offset, int size) {
        if (mSegments == null) {
            mSegments = new Vector<Segment>();
        }
        mSegments.addElement(new Segment(offset, size));
    }

    /**
     * Ends the field: its size is the total of its segments, and a single segment becomes the
     * field itself.
     */
    void close() {
        if (mSegments == null) {
            return;
        }
        int size = 0;
        for (int i = 0; i < mSegments.size(); i++) {
            size += mSegments.elementAt(i).getSize();
        }
        if (mSegments.size() == 1) {
            mOffset = mSegments.elementAt(0).getOffset();
            mSegments = null;
        }
        mSize = size;
    }

    /**
     * Maps a bit offset in the joined contents of the field to its offset in the input.
     */
    static int mapOffset(int bit, BitField field) {
        int n = field.getNumberOfFragments();
        int rest = bit;
        for (int i = 0; i < n; i++) {
            int size = field.getSize(i);
            if (i == n - 1 || size < 0 || rest < size) {
                return field.getOffset(i) + rest;
            }
            rest -= size;
        }
        return field.getOffset() + bit;
    }
}
