package com.obvivia.coders;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.FieldInfo;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The decoded values of the fields that component relations refer to, and the open types still
 * waiting for them, within one scope of the resolver. Child scopes (for example the elements of a
 * SEQUENCE OF) stack their own field values on top of the scope's; the values of a child scope are
 * dropped when it closes. A lookup searches the innermost child scope first, then the enclosing
 * levels and finally the previous scopes.
 */
public class ResolverScope {

    public ResolverScope(Resolver resolver, ResolverScope prev) {
        mResolver = resolver;
        mPrev = prev;
        mFields.addElement(new IdentityHashMap());
    }

    public void openChildScope() {
        mFields.addElement(new IdentityHashMap());
    }

    /**
     * The scope's own level is never removed; closing more child scopes than were opened does
     * nothing.
     */
    public void closeChildScope() {
        if (isChildScope()) {
            mFields.removeElementAt(mFields.size() - 1);
        }
    }

    public boolean isChildScope() {
        return mFields.size() > 1;
    }

    public ResolverScope getPrevScope() {
        return mPrev;
    }

    public void registerField(AbstractData data, FieldInfo field) {
        ((IdentityHashMap) mFields.lastElement()).put(field, data);
    }

    /**
     * Returns null when no value is registered for the field in this scope or an enclosing one.
     */
    public AbstractData getFieldValue(FieldInfo field) {
        for (ResolverScope s = this; s != null; s = s.mPrev) {
            for (int i = s.mFields.size() - 1; i >= 0; i--) {
                AbstractData data = (AbstractData) ((IdentityHashMap) s.mFields.elementAt(i)).get(field);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    public void registerPostponedOpenType(ResolverPostponedEntry entry) {
        if (mPostponed == null) {
            mPostponed = new Vector();
        }
        mPostponed.addElement(entry);
    }

    /**
     * Hands the postponed entries over to the resolver, which retries them and registers again
     * those still waiting; the scope then starts with an empty list. Null when there are none.
     */
    public Vector getPostponedTypes() {
        Vector list = mPostponed;
        mPostponed = null;
        return list;
    }

    protected final Resolver mResolver;
    protected final ResolverScope mPrev;
    // one map from FieldInfo to decoded value per open level, the scope's own level first
    protected final Vector mFields = new Vector();
    protected Vector mPostponed = null;
}
