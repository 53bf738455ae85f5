package com.obvivia.asn1;

/**
 * This abstract class is the base class for huge containers whose
 * members are kept in an ObjectStorage.
 */
public abstract class HugeContainer extends AbstractData
    implements
        Sizeable
{


    /**
     * The value of the HugeContainer.  
     */
    protected ObjectStorage mValue = null;

    
    /**
     * Constructs a HugeContainer object.
     */
    protected HugeContainer()
    { }

    
    /**
     * Constructs a HugeContainer object with the given value.
     */
    protected HugeContainer(ObjectStorage pValue)
    { mValue = pValue; }
    
    
    /**
     * Create an empty instance.
     */
    public abstract AbstractData createInstance() ;

    
    /**
     * Return the number of members in the container as determined by 
     * {@link com.obvivia.asn1.ObjectStorage#getSize() mValue.getSize()}.  
     */
	@Override
	public int getSize()
	{ return (mValue == null) ? 0 : (int) mValue.getSize() ; }

	
	/**
	 * Set the value used by the HugeContainer of unspecified length.  
	 * 
	 * @param pValue the new value for the HugeContainer
	 */
	public void setValue(ObjectStorage pValue)
	{ mValue = pValue ; }

	
	/**
	 * Get the memory management object for this HugeContainer object.  
	 *  
	 * @return the ObjectStorage used to store the HugeContainer instance 
	 */
	public ObjectStorage objectStorageValue()
	{ return mValue ; }


	/**
	 * Compare the container to another HugeContainer by invoking doEqualTo.  
	 */
	@Override
	public final boolean abstractEqualTo(AbstractData pOther)
	{ return doEqualTo((HugeContainer )pOther) ; }


    /**
     * Compare the container to another HugeContainer by looking at each 
     * object in the container and invoking <code>equals(Object)</code>.  
     * 
     * @param pOther the HugeContainer to which this HugeContainer is compared
     *         for equality
     * @return <code>true</code> if the items contained in this HugeContainer are 
     *        equal to the items contained in <code>pOther</code>; else, 
     *        <code>false</code>. 
     */
	protected boolean doEqualTo(HugeContainer pOther)
	{
		// The same object is equal; null never is.
		if ( this == pOther)
			return true;
		if (pOther == null)
			return false;

		ObjectStorage myStorage = objectStorageValue();
		ObjectStorage otherStorage = pOther.objectStorageValue();
  
		// The same storage object, or two null storages, is equal. A null storage never equals a
		// non-null one, even an empty one.
		if ( myStorage == otherStorage )
			return true ;
	
		if ( myStorage == null || otherStorage == null )
			return false ;
		
		int size = getSize() ;
		int otherSize = pOther.getSize() ;
		
		// Different member counts are unequal without any member being read.
		if ( size != otherSize )
			return false ;
		
		ObjectReader myBuffer = null ;
		ObjectReader otherBuffer = null ;

		int i ;
		try
		{
			myBuffer = myStorage.getReader() ;
			otherBuffer = otherStorage.getReader() ;
			
			for ( i = 0 ; i < size ; i++ )
			{
				Object el = myBuffer.readObject() ;
				Object otherEl = otherBuffer.readObject() ;
				
				// Members are compared with equals; a null member equals only a null member.
				if ( el != otherEl && (el == null || otherEl == null || !el.equals( otherEl )) )
					return false ;
			}
		}
		catch ( StorageException ex )
		{
			// A storage failure is reported as inequality rather than thrown.
			return false ;
		}
		finally
		{
			// This runs on every exit, including the early return; failures to close are ignored.
			if ( myBuffer != null )
				try
				{
					myBuffer.close() ;
				}
				catch ( StorageException ex2 ) { }
			if ( otherBuffer != null )
				try
				{
					otherBuffer.close() ;
				}
				catch ( StorageException ex2 ) { }
		}
		
		return true ;
	}
	
 
    /**
     * Creates a copy of this HugeContainer.  
     */
    @Override
    public Object clone()
	{
		HugeContainer copy = (HugeContainer) super.clone() ;
		
		// The clone is given mValue.copy() through setValue, so the two are not left holding one
		// storage object that delete deallocates.
		if ( mValue != null )
			copy.setValue( (ObjectStorage) mValue.copy() ) ;		
			
		return copy ;
	}


	/**
	 * Free the ObjectStorage resources of the HugeContainer.  
	 */
	@Override
	public void delete()
	{
	    // mValue is cleared after deallocation, so a second delete does nothing and getSize
	    // reports 0.
	    if ( mValue != null )
	    {
	    	mValue.deallocate() ;
	    	mValue = null ;
	    }
			
	}


}
