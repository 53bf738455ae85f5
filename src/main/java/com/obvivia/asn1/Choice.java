package com.obvivia.asn1;

import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.TypeInfo;

/**
 * This is the abstract base class for all ASN.1 CHOICES.
 */
public abstract class Choice extends AbstractData {
    /**
     * The helper object used to determine the run-time attributes of this
     * class.
     */
    private final static ChoiceInfo c_typeinfo = new ChoiceInfo(null,
            new QName("com.obvivia.asn1", "Choice"), new QName("builtin",
                    "CHOICE"), 0, null, null, 0, null);

    
    /**
     * The discriminant used to identify which entry of this <code>Type</code>
     * 's <code>Choice</code> is selected.
     */
    protected int mChosenFlag = 0;

    /**
     * The <code>AbstractData</code> instance being wrapped.
     */
    protected AbstractData mChosenValue;


    /**
     * Constructs a
     * <code>Choice</code> instance.
     */
    public Choice() {
    }


    /**
     * Constructs a
     * <code>Choice</code> instance with the provided <code>AbstractData</code>
     * value. <code>mChosenFlag</code> keeps the value 0.
     * 
     * @param value
     *            The <code>AbstractData</code> type instance to be wrapped.
     */
    public Choice(AbstractData value) {
        // The flag keeps its default of 0. Set it with setChosenFlag to match the value.
        mChosenValue = value;
    }


    /**
     * Constructs a
     * <code>Choice</code> instance with the provided <code>AbstractData</code>
     * value and chosen flag value.
     * 
     * @param value
     *            The <code>AbstractData</code> type instance to be wrapped.
     * @param chosenFlag
     *            The discriminant of this <code>Choice</code>.
     */
    public Choice(AbstractData value, int chosenFlag) {
        mChosenValue = value;
        mChosenFlag = chosenFlag;
    }


    /**
     * Gets the discriminant used to identify which entry of this Choice is
     * selected.
     * 
     * @return the flag.
     */
    public final int getChosenFlag() {
        return mChosenFlag;
    }


    /**
     * Gets the
     * <code>AbstractData</code> instance wrapped by this <code>Choice</code>.
     * 
     * @return the value of this Choice object.
     * 
     * @see com.obvivia.asn1.Choice#getTrueChosenValue
     */
    public AbstractData getChosenValue() {
        return mChosenValue;
    }


    /**
     * Gets the
     * <code>AbstractData</code> instance contained by this
     * <code>Choice</code>.
     * 
     * @return the true value of this Choice object.
     * 
     * @see com.obvivia.asn1.Choice#getChosenValue
     */
    public final AbstractData getTrueChosenValue() {
        return mChosenValue;
    }


    /**
     * Sets the flag used to identify which entry of this <code>Choice</code>'s
     * list is selected.
     * 
     * @param flag
     *            the new flag.
     */
    public void setChosenFlag(int flag) {
        mChosenFlag = flag;
    }


    /**
     * Sets the <code>AbstractData</code> instance wrapped by this
     * <code>Choice</code>.
     * 
     * @param value
     *            the new data instance.
     */
    public void setChosenValue(AbstractData value) {
        mChosenValue = value;
    }


    /**
     * Compares this <code>Choice</code> to the provided ASN.1 class type value
     * for equivalence.
     * 
     * @param data
     *            the ASN.1 class object to compare this object to.
     * 
     * @return <code>true</code> if the values are equivalent, if a choice
     *         flag and choice value are undefined, or <code>false</code> if they
     *         are not.
     */
    @Override
    public final boolean abstractEqualTo(AbstractData data) {
        // Throws ClassCastException if data is not a Choice.
        return equalTo((Choice) data);
    }

    /**
     * Compares this <code>Choice</code> to the specified ASN.1 class object
     * for equivalence.
     * 
     * @param c
     *            the ASN.1 class object to compare this object to.
     * 
     * @return <code>true</code> if the values are equivalent or
     *         <code>false</code> if they are not.
     */
    public final boolean equalTo(Choice c) {
        // The order matters: identity first, then null, then the flag, and only then the values.
        // Equal flags with both values null compare equal, so two deleted Choices are equal.
        if (this == c) {
            return true;
        }

        if (c == null) {
            return false;
        }

        // If the alternatives are different, then they are different.
        if (mChosenFlag != c.mChosenFlag) {
            return false;
        }

        // If both values are defined, call the designated values equalTo
        // method.
        if ((mChosenValue != null) && (c.mChosenValue != null)) {
            // The comparison is handed to the chosen value's own abstractEqualTo, so that value's
            // rules decide the result.
            return mChosenValue.abstractEqualTo(c.mChosenValue);
        }

        // if both values are undefined then they are the same. Otherwise,
        // they aren't.
        return (mChosenValue == null && c.mChosenValue == null);
    }


    /**
     * Creates a new <code>Choice</code> object from this <code>Choice</code>
     * wrapper instance. This method calls the
     * <code>AbstractData.clone()</code> method on the <code>AbstractData</code>
     * instance contained within this <code>Choice</code>.
     * 
     * @return A new copy of this <code>Choice</code> wrapper.
     */
    @Override
    public Object clone() {
        Choice clone;

        // The inherited clone copies the reference to the chosen value. It is replaced with the
        // value's own clone, so the copy and the original never share it. A null value stays null.
        clone = (Choice) super.clone();

        if (mChosenValue != null) {
            clone.mChosenValue = (AbstractData) mChosenValue.clone();
        }

        clone.mChosenFlag = mChosenFlag;

        return clone;
    }


    /**
     * Initialize a visitor class prior to visiting.
     * 
     * @param visitor
     *            - the visitor instance used to visit this data instance.
     * 
     * @return the object returned by the visitor for this primitive.
     */
    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }


    /**
     * Gets type information for the builtin CHOICE type.
     * 
     * @return the builtin type information.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }


    /**
     * Determines whether this <code>Choice</code> holds an unknown extension.
     * 
     * @return <code>false</code> for this base class.
     */
    public boolean hasUnknownExtension() {
        return false;
    }


    /**
     * Creates a new instance of the AbstractData type associated with the
     * specified flag.
     * 
     * @param flagIndex
     *            specifies the flag index of the desired chosen value.
     * 
     * @return a new AbstractData object associated with flagIndex.
     */
    public abstract AbstractData createInstance(int flagIndex);


    /**
     * Deletes the chosen value and resets the chosen flag.
     */
    @Override
    public void delete() {
        // The value is deleted before the reference is dropped. Afterwards the Choice has flag 0
        // and no value, the same as after the no-argument constructor.
        if (mChosenValue != null) {
            mChosenValue.delete();
            mChosenValue = null;
        }

        mChosenFlag = 0;
    }
}
