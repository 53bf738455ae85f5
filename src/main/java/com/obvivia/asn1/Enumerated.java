/*
 * Base for ASN.1 ENUMERATED values, where each enumerator is meant to be one shared subclass
 * instance holding its number in mValue. Subclasses describe their enumerators by overriding
 * getNamedNumbers, getFirstNumber, hasLinearNumbers and getUnknownEnumerator, and the lookup
 * methods use these to map a number or an identifier to the shared instance. Equality rests on
 * object identity, with all unknown enumerators treated alike. readResolve maps a deserialized
 * copy back to the shared instance so that identity still holds.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;

public abstract class Enumerated extends AbstractData
{
    protected long mValue;
    
    
    public long getFirstNumber()
    {
        return 0;
    }
    
    public Enumerated[] getNamedNumbers()
    {
        // The base describes no enumerators, so the lookups, which index or scan this array, need
        // a subclass override; the null returned here cannot be indexed or scanned.
        return null;
    }

    public Enumerated getUnknownEnumerator()
    {
        return null;
    }

    public boolean hasLinearNumbers()
    {
        return false;
    }

    public boolean isUnknownEnumerator()
    {
        return false;
    }


    public Enumerated()
    {
    }


    public Enumerated(long value)
    {
        mValue = value;
    }


    public final long longValue()
    {
        return mValue;
    }


    public final Enumerated lookupValue(long n)
    {
        // When the numbers are linear, the enumerator is found by position. For example, with a
        // first number of 5, n = 7 gives index 2. Otherwise the array is scanned by number.
        if ( hasLinearNumbers() )
            return lookupByIndex( n - getFirstNumber() );
        else
            return lookupByValue(n);
    }


    /**
     * The enumerator whose identifier is name (as the type's member list gives it), or null.
     */
    public final Enumerated lookupValue(String name)
    {
        // Each enumerator's name is found by its number, not by its array position, and the first
        // enumerator whose name matches is returned.
        MemberList members = ((EnumeratedInfo) getTypeInfo()).getEnumerationList();
        Enumerated enumerators[] = getNamedNumbers();
        for ( int i = 0; i < enumerators.length; i++ )
            if ( name.equals(members.getMemberName(enumerators[i].mValue)) )
                return enumerators[i];

        return null;
    }


    public final Enumerated lookupByIndex(long index)
    {
        // The long index is cast to int and used directly; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getNamedNumbers()[(int)index];
    }


    public final Enumerated lookupByValue(long value)
    {
        // Scans the array in order and returns the first enumerator with that number, or null if
        // none has it.
        Enumerated enumerators[] = getNamedNumbers();
        for ( int i = 0; i < enumerators.length; i++ )
            if ( enumerators[i].mValue == value )
                return enumerators[i];

        return null;
    }


    final void checkCompatibility(Enumerated other)
    {
        // A null argument passes; otherwise the argument must be an instance of this object's
        // runtime class, or a ClassCastException naming its class is thrown.
        if ( other != null && !getClass().isInstance(other) )
            throw new ClassCastException(other.getClass().getName());
    }


    public final boolean abstractEqualTo(AbstractData other)
    {
        // The cast throws ClassCastException for any argument that is not an Enumerated.
        return equalTo( (Enumerated)other );
    }


    public final boolean equalTo(Enumerated other)
    {
        // Unknown enumerators compare equal whatever their numbers. Known ones are equal only when
        // they are the same instance, which relies on each enumerator being shared.
        checkCompatibility(other);

        // A null other passes checkCompatibility but then throws NullPointerException.
        if ( isUnknownEnumerator() && other.isUnknownEnumerator() )
            return true;

        if ( isUnknownEnumerator() || other.isUnknownEnumerator() )
            return false;

        return this == other;
    }


    public final int compareTo(Enumerated other)
    {
        // Unknown enumerators sort after all known ones, and known ones sort by number; for
        // example, numbers 3 and 5 give -1.
        checkCompatibility(other);

        if ( isUnknownEnumerator() && other.isUnknownEnumerator() )
            return 0;

        if ( isUnknownEnumerator() )
            return 1;

        if ( other.isUnknownEnumerator() )
            return -1;

        // The identity check returns early; distinct instances with the same number also give 0.
        if ( this == other )
            return 0;
        else if ( this.mValue < other.mValue )
            return -1;
        else if ( this.mValue > other.mValue )
            return 1;
        else
            return 0;
    }


    public java.lang.Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }
    

    /**
     * Tag 10 is the ASN.1 universal tag for ENUMERATED.
     */
    private static final EnumeratedInfo c_typeinfo = new EnumeratedInfo(
        new Tags(new short[] { 10 }),
        new QName("com.obvivia.asn1", "Enumerated"),
        new QName("builtin", "ENUMERATED"),
        0,
        null,
        null,
        0,
        null
    );

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }


    // Enumerators are shared instances, so a clone is the same object.
    public Object clone()
    {
        return this;
    }


    public int hashCode()
    {
        // The number truncated to int.
        return (int) mValue;
    }


    public Object readResolve()
        throws ObjectStreamException
    {
        // Replaces a deserialized copy with the shared enumerator that has the same number,
        // falling back to the unknown enumerator. If neither exists, deserialization fails with
        // InvalidObjectException.
        Enumerated enumValue = this.lookupByValue(mValue);
        if ( enumValue == null )
            enumValue = getUnknownEnumerator();

        if ( enumValue == null )
            throw new InvalidObjectException("value not among " +
                                             "enumerated: " + mValue);
            
        return enumValue;
    }

} // class Enumerated
