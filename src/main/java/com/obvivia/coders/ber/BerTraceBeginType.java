package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised when the coding of a type begins: the type's name, the number of its tags
 * and whether it is tagless (its own tag comes from its contents, as for CHOICE).
 */
public class BerTraceBeginType extends TraceEvent {

    static final int cEventID = BerTraceBeginType.class.hashCode();

    private String mItemName;
    private int mNumTags;
    private boolean mTagless;

    /**
     * fieldType is the name of a user-defined type, or null for a built-in one; typeName is the
     * built-in type's name.
     */
    BerTraceBeginType(String fieldType, String typeName, int numTags, boolean tagless) {
        mItemName = (fieldType == null) ? typeName : fieldType + " " + typeName;
        mNumTags = numTags;
        mTagless = tagless;
    }

    public String getItemName() {
        return mItemName;
    }

    public int getNumTags() {
        return mNumTags;
    }

    public boolean isTagless() {
        return mTagless;
    }

    public int getEventID() {
        return cEventID;
    }
}
