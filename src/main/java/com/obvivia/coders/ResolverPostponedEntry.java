package com.obvivia.coders;

import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.TypeInfo;

import java.util.Enumeration;

/**
 * An open type whose type could not be resolved yet, kept by a ResolverScope together with the
 * query narrowed so far and the component relations still to be looked up. The type is set once a
 * retry finds the single matching information object.
 */
public class ResolverPostponedEntry {

    public ResolverPostponedEntry(Enumeration query, AbstractOpenType openType,
            ComponentRelationConstraint crc) {
        mQuery = query;
        mOpenType = openType;
        mCRC = crc;
    }

    public AbstractOpenType getOpenType() {
        return mOpenType;
    }

    /**
     * Null until the resolver has found the type.
     */
    public TypeInfo getTypeInfo() {
        return mTypeInfo;
    }

    public void setTypeInfo(TypeInfo typeInfo) {
        mTypeInfo = typeInfo;
    }

    public Enumeration getQuery() {
        return mQuery;
    }

    public void setQuery(Enumeration query) {
        mQuery = query;
    }

    public ComponentRelationConstraint getCRC() {
        return mCRC;
    }

    public void setCRC(ComponentRelationConstraint crc) {
        mCRC = crc;
    }

    private final AbstractOpenType mOpenType;
    private Enumeration mQuery;
    private ComponentRelationConstraint mCRC;
    private TypeInfo mTypeInfo = null;
}
