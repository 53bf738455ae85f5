/*
 * Represents the Time CHOICE, which holds either a UTCTime or a GeneralizedTime through the base
 * Choice's chosen value and chosen flag. The metadata gives Time no tag of its own, and its
 * decoder picks the alternative from the element's tag: 23 for UTCTime at index 0 and 24 for
 * GeneralizedTime at index 1. The create... factories and set... methods fill a Time, the has...
 * methods test the flag, and createInstance builds an empty alternative for a given flag.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.UTCTime;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }
 */
public class Time extends Choice {
    /**
     * Chosen flags start at 1, while the field indexes in the metadata start at 0, so utcTime is
     * flag 1 but index 0.
     */
    public static final int utcTime_chosen = 1;
    public static final int generalTime_chosen = 2;

    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null, new XTags(0, null, "Time", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "Time"),
            new QName("PKIX1Explicit88", "Time"),
            18,
            null,
            new Fields(new FieldInfo[]{
                new FieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "UTCTime")), "utcTime", 0, 2),
                new FieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "GeneralizedTime")), "generalTime", 1, 2)
            }),
            0,
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)23, 0), new TagDecoderElement((short)24, 1)}),
            null);

    public static Time createTimeWithUtcTime(UTCTime utcTime) {
        Time value = new Time();
        value.setUtcTime(utcTime);
        return value;
    }

    public boolean hasUtcTime() {
        return getChosenFlag() == utcTime_chosen;
    }

    public void setUtcTime(UTCTime utcTime) {
        // The value is stored before the flag. A later setGeneralTime changes the flag to 2, after
        // which hasUtcTime returns false.
        setChosenValue(utcTime);
        setChosenFlag(utcTime_chosen);
    }

    public static Time createTimeWithGeneralTime(GeneralizedTime generalTime) {
        Time value = new Time();
        value.setGeneralTime(generalTime);
        return value;
    }

    public boolean hasGeneralTime() {
        return getChosenFlag() == generalTime_chosen;
    }

    public void setGeneralTime(GeneralizedTime generalTime) {
        setChosenValue(generalTime);
        setChosenFlag(generalTime_chosen);
    }

    @Override
    public AbstractData createInstance(int chosenFlag) {
        switch (chosenFlag) {
            case utcTime_chosen:
                return new UTCTime();
            case generalTime_chosen:
                return new GeneralizedTime();
            default:
                // Only flags 1 and 2 name an alternative; any other flag, including 0, ends in an
                // InternalError.
                throw new InternalError("Choice.createInstance()");
        }
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
