package com.obvivia.asn1;

import java.util.Map;

/**
 * A decoded value together with the positions of its parts in the encoding, as returned by
 * Coder.decodeWithPositions. The positions are kept by the decoded objects (values, and the
 * byte arrays or storages of large values) they belong to.
 */
public class AbstractDataWithPositions {

    private final AbstractData mData;

    private final Map mPositions;

    public AbstractDataWithPositions(AbstractData data, Map positions) {
        mData = data;
        mPositions = positions;
    }

    /**
     * Returns the decoded value.
     */
    public AbstractData getData() {
        return mData;
    }

    /**
     * Returns the position of a decoded part, or null if none was recorded for it.
     */
    public Position getPosition(Object part) {
        return (mPositions == null) ? null : (Position) mPositions.get(part);
    }
}
