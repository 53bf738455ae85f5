/*
 * Describes a type at runtime: a flag bit field, a Java class name, an ASN.1 name, tags and
 * constraints. The Java class is loaded by name on first use and cached in mClass. forName loads a
 * named class and reflectively calls its static no-argument getStaticTypeInfo to obtain the
 * TypeInfo. A static switch selects either plain Class.forName or the thread context class loader
 * for both kinds of load. The name getters fall back to fixed placeholder strings when there is no
 * ASN.1 name.
 */
package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

public class TypeInfo
{

    /**
     * PER, BER, XER and EXER use "not usable" bits, so their isUseableBy methods are true when the
     * bit is clear. DER and CER use "used" bits and are true only when the bit is set.
     */
    protected static final int cNOT_USABLE_BY_PER = 0x1; // Can not be used by PER
    protected static final int cDEFINITE = 0x2;
    protected static final int cEXTENSIBLE = 0x4;
    protected static final int cNOT_USABLE_BY_BER = 0x8; // Can not be used by BER
    protected static final int cRIGOROUS = 0x10;

    protected static final int cDER_USED = 0x40;

    protected static final int cINC_SCOPE = 0x100;
    protected static final int cNEW_SCOPE = 0x200;
    protected static final int cDEFFERED_ELEMENTS = 0x80;
    protected static final int cIMPLICIT_TAG = 0x400;
    protected static final int cNOT_SORTED = 0x800;
    protected static final int cNOT_USABLE_BY_XER = 0x1000;	// Can not be used by XER
    protected static final int cNOT_USABLE_BY_EXER = 0x2000; // Can not be used by EXER
    protected static final int cUSER_CLASS = 0x10000;
    protected static final int cEMBEDDED_PDV_PREDEFINED_OPTION = 0x8000;

    protected static final int cCER_USED = 0x20000;

    /**
     * Shared by all instances. It is consulted only at load time, so a class already cached in
     * mClass keeps the loader it was loaded with.
     */
    private static boolean cUseThreadContextClassLoader = false;
    
    protected int mFlags;
    protected QName mClassName;
    protected QName mAsn1Name;
    protected Tags mTags;
    protected Constraints mConstraints;
    protected Class mClass = null;


    /**
     * Creates a new instance of TypeInfo
     */
    public TypeInfo(Tags tags, QName cname, QName aname, int flags,
        Constraints constr)
    {
        super();
        mTags = tags;
        mClassName = cname;
        mAsn1Name = aname;
        mFlags = flags;
        mConstraints = constr;
    }


    /**
     * Loads the named class and returns the result of its static
     * getStaticTypeInfo method.
     */
    public static TypeInfo forName(String className)
        throws MetadataException
    {
        TypeInfo info = null;

        try
        {
        	Class clazz = null;
        	
        	// With the switch on, the class is loaded and initialized through the current thread's
        	// context loader.
        	if (cUseThreadContextClassLoader)
        		clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        	else
        		clazz = Class.forName(className);
        	
            // A null parameter-type array selects the no-argument overload. Invoking with a null
            // receiver works only because the method is static.
            java.lang.reflect.Method meth = clazz.getMethod(
                    "getStaticTypeInfo", null);
            info = (TypeInfo)meth.invoke(null, null);
        }
        catch (Exception e)
        {
            // Every failure inside the try is rethrown as a MetadataException that carries only
            // the exception's text. This covers a missing class or method, an exception thrown by
            // the invoked method, and a result that is not a TypeInfo.
            throw new MetadataException(e.toString());
        }

        return info;
    }


    public Tags getTags()
    {
        return mTags;
    }


    public String getClassName()
    {
        // Requires mClassName to be non-null.
        return mClassName.getName();
    }


    public Class getJavaClass() throws ClassNotFoundException
    {
        // Loads at most once per instance. Later calls return the cached Class without consulting
        // the loader switch.
        if (mClass == null)
        {
        	if (cUseThreadContextClassLoader)
        		mClass = Class.forName(getClassName(), true, Thread.currentThread().getContextClassLoader());
        	else
        		mClass = Class.forName(getClassName());
        }

        return mClass;
    }


    public String getName()
    {
        if (mAsn1Name != null)
        {
            return mAsn1Name.getName();
        }
        // Without an ASN.1 name, the three name getters return the placeholders "Module.Type",
        // "Type" and "Module".
        return "Module.Type";
    }


    public String getASN1TypeName()
    {
        if (mAsn1Name != null)
        {
            return mAsn1Name.getClassName();
        }
        return "Type";
    }


    public String getASN1ModuleName()
    {
        if (mAsn1Name != null)
        {
            return mAsn1Name.getPackageName();
        }
        return "Module";
    }


    public boolean isExtensible()
    {
        return ((mFlags & cEXTENSIBLE) != 0);
    }


    public boolean isNewScope()
    {
        return ((mFlags & cNEW_SCOPE) != 0);
    }


    public boolean isIncScope()
    {
        return ((mFlags & cINC_SCOPE) != 0);
    }


    public boolean isScope()
    {
        // True when either scope bit is set.
        return (((mFlags & cNEW_SCOPE) != 0) || ((mFlags & cINC_SCOPE) != 0));
    }


    public boolean isPrimitive()
    {
        // Reads the cDEFINITE bit.
        return ((mFlags & cDEFINITE) != 0);
    }


    public boolean isUseableByPER()
    {
        return ((mFlags & cNOT_USABLE_BY_PER) == 0);
    }


    public boolean isUseableByBER()
    {
        return ((mFlags & cNOT_USABLE_BY_BER) == 0);
    }


    public boolean isUseableByXER()
    {
        return ((mFlags & cNOT_USABLE_BY_XER) == 0);
    }


    public boolean isUseableByEXER()
    {
        return ((mFlags & cNOT_USABLE_BY_EXER) == 0);
    }


    public boolean isUseableByDER()
    {
        return ((mFlags & cDER_USED) != 0);
    }


    public boolean isUseableByCER()
    {
        return ((mFlags & cCER_USED) != 0);
    }


    public boolean isRigorous()
    {
        return ((mFlags & cRIGOROUS) != 0);
    }


    public boolean isSorted()
    {
        return ((mFlags & cNOT_SORTED) == 0);
    }


    public boolean isUserClass()
    {
        return ((mFlags & cUSER_CLASS) != 0);
    }


    public Constraints getConstraints()
    {
        return mConstraints;
    }


    public AbstractData createInstance()
        throws ClassNotFoundException, InstantiationException,
            IllegalAccessException
    {
        // Instantiates through the cached Java class. This requires an accessible no-argument
        // constructor, and the cast fails if the class is not an AbstractData.
        return (AbstractData)getJavaClass().newInstance();
    }


    /**
	 * 
	 * @return true, if one should use the thread context class loader
	 */
	public static boolean isUseThreadContextClassLoader() {
		return cUseThreadContextClassLoader;
	}


	/**
	 * 
	 * @param use
	 */
	public static void setUseThreadContextClassLoader(boolean use) 
	{
		cUseThreadContextClassLoader = use;
	}
}
