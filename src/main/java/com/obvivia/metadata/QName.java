package com.obvivia.metadata;

/**
 * A name qualified by its package: a Java package and class (the class part may hold
 * Outer$Inner for a nested class), or an ASN.1 module and type.
 */
public class QName
{
    protected String mPackageName;
    protected String mClassName;


    public QName(String packageName, String className)
    {
        super();
        mPackageName = packageName;
        mClassName = className;
    }


    public String getPackageName()
    {
        return mPackageName;
    }


    public String getClassName()
    {
        return mClassName;
    }


    /**
     * The full name, package and class joined by a dot, as Class.forName accepts it. Without a
     * package it is the class name alone.
     */
    public String getName()
    {
        if (mPackageName == null || mPackageName.length() == 0)
            return mClassName;
        return mPackageName + "." + mClassName;
    }
}
