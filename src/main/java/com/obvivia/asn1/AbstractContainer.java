package com.obvivia.asn1;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of the SEQUENCE OF and SET OF types: an ordered list of elements of one type.
 */
public abstract class AbstractContainer extends AbstractData implements Sizeable {

    private Vector mElements = new Vector();

    protected AbstractContainer() {
    }

    /**
     * Creates a container holding the given elements, in their order.
     */
    protected AbstractContainer(AbstractData[] elements) {
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                mElements.addElement(elements[i]);
            }
        }
    }

    /**
     * Creates a new, empty value of the element type.
     */
    public abstract AbstractData createInstance();

    /**
     * Returns the number of elements.
     */
    @Override
    public int getSize() {
        return mElements.size();
    }

    public AbstractData getElement(int index) {
        return (AbstractData) mElements.elementAt(index);
    }

    public void addElement(AbstractData element) {
        mElements.addElement(element);
    }

    public void insertElement(AbstractData element, int index) {
        mElements.insertElementAt(element, index);
    }

    public void setElement(AbstractData element, int index) {
        mElements.setElementAt(element, index);
    }

    /**
     * Removes the first element equal to the given one.
     */
    public void removeElement(AbstractData element) {
        mElements.removeElement(element);
    }

    /**
     * Removes the element at the given index.
     */
    public void remove(int index) {
        mElements.removeElementAt(index);
    }

    public void removeAllElements() {
        mElements.removeAllElements();
    }

    public Enumeration elements() {
        return mElements.elements();
    }

    /**
     * Element by element, in order.
     */
    protected final boolean orderedEqualTo(AbstractContainer other) {
        if (this == other) {
            return true;
        }
        if (other == null || getSize() != other.getSize()) {
            return false;
        }
        for (int i = 0; i < getSize(); i++) {
            if (!elementEqual(getElement(i), other.getElement(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same elements, each as often, in any order.
     */
    protected final boolean unorderedEqualTo(AbstractContainer other) {
        if (this == other) {
            return true;
        }
        if (other == null || getSize() != other.getSize()) {
            return false;
        }
        boolean[] matched = new boolean[other.getSize()];
        for (int i = 0; i < getSize(); i++) {
            AbstractData x = getElement(i);
            boolean found = false;
            for (int j = 0; j < matched.length && !found; j++) {
                if (!matched[j] && elementEqual(x, other.getElement(j))) {
                    matched[j] = true;
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean elementEqual(AbstractData x, AbstractData y) {
        if (x == null || y == null) {
            return x == y;
        }
        return x.abstractEqualTo(y);
    }

    /**
     * The copy gets copies of the elements.
     */
    @Override
    public Object clone() {
        AbstractContainer copy = (AbstractContainer) super.clone();
        copy.mElements = new Vector(mElements.size());
        for (int i = 0; i < mElements.size(); i++) {
            AbstractData element = getElement(i);
            copy.mElements.addElement((element == null) ? null : element.clone());
        }
        return copy;
    }

    /**
     * Deletes the elements and empties the container.
     */
    @Override
    public void delete() {
        for (int i = 0; i < mElements.size(); i++) {
            AbstractData element = getElement(i);
            if (element != null) {
                element.delete();
            }
        }
        mElements.removeAllElements();
    }
}
