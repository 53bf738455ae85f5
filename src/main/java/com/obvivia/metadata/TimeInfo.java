package com.obvivia.metadata;

/**
 * Information about the ISO 8601 time types (TIME, DATE, TIME-OF-DAY, DATE-TIME, DURATION): the
 * settings their values have and the form of their PER encoding.
 */
public class TimeInfo extends TypeInfo
{
    protected TimeSettings mTimeSettings;
    protected PERTime mPERTime;


    public TimeInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, TimeSettings timeSettings, PERTime perTime)
    {
        super(tags, qname, baseName, flags, cons);
        mTimeSettings = timeSettings;
        mPERTime = perTime;
    }


    public TimeSettings getTimeSettings()
    {
        return mTimeSettings;
    }
}
