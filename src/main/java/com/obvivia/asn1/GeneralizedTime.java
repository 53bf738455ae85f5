package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * This class represents an ASN.1 GeneralizedTime: a four-digit year, milliseconds, and either
 * UTC ("Z"), a differential from UTC, or local time.
 */
public class GeneralizedTime extends AbstractTime {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 24 }),
            new QName("com.obvivia.asn1", "GeneralizedTime"),
            new QName("builtin", "GeneralizedTime"), 0, null);

    protected int mMillisecond;

    /**
     * True for a UTC time ("Z"); the differential is then not used.
     */
    protected boolean mIsUTCTime;

    public GeneralizedTime() {
    }

    public final int getMillisecond() {
        return mMillisecond;
    }

    public final void setMillisecond(int millisecond) {
        mMillisecond = millisecond;
    }

    public final boolean getIsUTCTime() {
        return mIsUTCTime;
    }

    public final void setIsUTCTime(boolean isUTCTime) {
        mIsUTCTime = isUTCTime;
    }

    /**
     * Adds the milliseconds to the instant AbstractTime computes.
     */
    @Override
    public Date toDate(Calendar calendar) {
        Date date = super.toDate(calendar);
        return new Date(date.getTime() + mMillisecond);
    }

    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a GeneralizedTime.
        return equalTo((GeneralizedTime) data);
    }

    /**
     * Equal when all fields, the milliseconds and the UTC flag are.
     */
    public final boolean equalTo(GeneralizedTime other) {
        return doEqualTo(other) && (this == other
            || (mMillisecond == other.mMillisecond && mIsUTCTime == other.mIsUTCTime));
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
