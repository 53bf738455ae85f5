/*
 * Holds the component relations of one component relation constraint as an array read by position;
 * a null array counts as zero relations.
 */
package com.obvivia.metadata;

/**
 * The component relations (@.id ...) of a component relation constraint.
 */
public class ComponentRelations
{
    protected ComponentRelation[] mRelations;


    public ComponentRelations(ComponentRelation[] relations)
    {
        super();
        mRelations = relations;
    }


    public int count()
    {
        return (mRelations == null) ? 0 : mRelations.length;
    }


    /**
     * No range check here: an index outside 0 to count() - 1 throws.
     */
    public ComponentRelation getComponentRelations(int index)
    {
        return mRelations[index];
    }
}
