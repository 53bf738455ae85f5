package com.obvivia.metadata;

/**
 * Component relation constraint, e.g. {@Set}{@.id}: a table constraint whose object is selected
 * by the values of other components.
 */
public class ComponentRelationConstraint extends Constraints
{
    protected TableConstraint mTableConstraint;
    protected ComponentRelations mComponentRelations;


    public ComponentRelationConstraint(TableConstraint tableConstraint,
        ComponentRelations relations)
    {
        super();
        mTableConstraint = tableConstraint;
        mComponentRelations = relations;
    }


    public TableConstraint getTableConstraint()
    {
        return mTableConstraint;
    }


    public ComponentRelations getComponentRelations()
    {
        return mComponentRelations;
    }
}
