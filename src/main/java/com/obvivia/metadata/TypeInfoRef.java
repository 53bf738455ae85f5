package com.obvivia.metadata;

/**
 * Points to a TypeInfo either by generated class name, loaded on demand, or directly.
 */
public class TypeInfoRef
{
    protected TypeInfo mTypeInfo  = null;
    protected QName mClassName = null;


    /**
     * Creates a new instance of TypeInfoRef
     */
    public TypeInfoRef(QName className)
    {
        super();
        mClassName = className;
    }
    
    /**
     * Create a reference with a known TypeInfo
     * @param ti
     */
    public TypeInfoRef(TypeInfo ti)
    {
    	super();
    	mTypeInfo = ti;
    }

    public TypeInfo getTypeInfo()
       throws MetadataException
    {
        // With the TypeInfo constructor, mClassName stays null. So this branch is reached only by
        // name, or when a null ti was passed.
        if (mTypeInfo == null)
        {
            mTypeInfo = TypeInfo.forName(mClassName.getName());
        }

        return mTypeInfo;
    }
}
