package com.obvivia.asn1;

import com.obvivia.metadata.TimeSettings;

/**
 * Access to the components of an ISO 8601 time (date, time of day, date-time or duration).
 * Components are addressed by number; an absent component reads as Integer.MIN_VALUE.
 */
public interface ISO8601TimeInterface
{
    int get(int component);

    void set(int component, int value);

    boolean isDuration();

    void setDuration(boolean duration);

    /**
     * The settings (accuracy, kind of time) the components make up.
     */
    TimeSettings getTimeSettings();
}
