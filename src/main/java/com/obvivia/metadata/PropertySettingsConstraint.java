package com.obvivia.metadata;

/**
 * Property settings constraint of an ISO 8601 time type (X.680 SETTINGS): the settings its
 * values must have.
 */
public class PropertySettingsConstraint extends Constraints
{
    protected TimeSettings mSettings;


    public PropertySettingsConstraint(TimeSettings settings)
    {
        super();
        mSettings = settings;
    }
}
