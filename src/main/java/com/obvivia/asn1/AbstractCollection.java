package com.obvivia.asn1;

import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;

/**
 * Base of the SEQUENCE and SET types. Component i is kept in slot i of mComponents, in the order
 * of the fields in the type's metadata; an empty slot is an absent component.
 */
public abstract class AbstractCollection extends AbstractData {

    /**
     * The components; a subclass sizes the array for its fields in its constructor.
     */
    protected AbstractData[] mComponents;

    protected AbstractCollection() {
    }

    /**
     * Creates a new, empty value for the component at the given index.
     */
    public abstract AbstractData createInstance(int index);

    /**
     * Fills every slot with a new, empty component.
     */
    public void initComponents() {
        for (int i = 0; i < mComponents.length; i++) {
            mComponents[i] = createInstance(i);
        }
    }

    /**
     * Returns the number of component slots.
     */
    public int getComponentCount() {
        return (mComponents == null) ? 0 : mComponents.length;
    }

    /**
     * Returns the component at the given index, or null when it is absent.
     */
    public AbstractData getComponent(int index) {
        return mComponents[index];
    }

    /**
     * Sets the component at the given index; null makes it absent.
     */
    public void setComponent(AbstractData value, int index) {
        mComponents[index] = value;
    }

    public boolean componentIsPresent(int index) {
        return mComponents[index] != null;
    }

    public void setComponentAbsent(int index) {
        mComponents[index] = null;
    }

    /**
     * Compares component by component. An absent component with a DEFAULT equals a present one
     * holding the default value.
     */
    protected final boolean doEqualTo(AbstractCollection other) {
        if (this == other) {
            return true;
        }
        if (other == null || getComponentCount() != other.getComponentCount()) {
            return false;
        }
        for (int i = 0; i < getComponentCount(); i++) {
            AbstractData x = valueOrDefault(i);
            AbstractData y = other.valueOrDefault(i);
            if (x == null || y == null) {
                if (x != y) {
                    return false;
                }
            } else if (!x.abstractEqualTo(y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the component at the given index or, when absent, the field's default value.
     */
    private AbstractData valueOrDefault(int index) {
        AbstractData value = mComponents[index];
        if (value != null) {
            return value;
        }
        try {
            TypeInfo ti = getTypeInfo();
            Fields fields = (ti instanceof CollectionInfo) ? ((CollectionInfo) ti).getFields() : null;
            if (fields != null && index < fields.count()) {
                FieldInfo fi = fields.getFieldInfo(index);
                if (fi.hasDefault()) {
                    return fi.getDefaultValue();
                }
            }
        } catch (Exception e) {
            // No metadata for the field: the component stays absent.
        }
        return null;
    }

    /**
     * The copy gets copies of the components.
     */
    @Override
    public Object clone() {
        AbstractCollection copy = (AbstractCollection) super.clone();
        if (mComponents != null) {
            copy.mComponents = new AbstractData[mComponents.length];
            for (int i = 0; i < mComponents.length; i++) {
                if (mComponents[i] != null) {
                    copy.mComponents[i] = (AbstractData) mComponents[i].clone();
                }
            }
        }
        return copy;
    }

    /**
     * Deletes the components and leaves every slot absent.
     */
    @Override
    public void delete() {
        if (mComponents != null) {
            for (int i = 0; i < mComponents.length; i++) {
                if (mComponents[i] != null) {
                    mComponents[i].delete();
                    mComponents[i] = null;
                }
            }
        }
    }
}
