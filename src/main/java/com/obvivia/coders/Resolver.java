package com.obvivia.coders;

import com.obvivia.asn1.ASN1Type;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;
import com.obvivia.metadata.ComponentRelation;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.ComponentRelations;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.TableConstraint;
import com.obvivia.metadata.TypeConstraint;
import com.obvivia.metadata.TypeInfo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class implements component relation constraints resolving facilities.
 * To use it call the following methods in the order of their listing:
 *  reset() -- to start resolving first PDU or when a new PDU starts
 *  openScope() -- to start resolving in the scope of new PDU or it's part
 *  closeScope() -- signal that PDU or it part is complete; resolved types
 *    are then available through getResults()
 *  Alternatively call the following when opening/closing a child type:
 *  openChildScope()
 *  closeChildScope()
 * Unresolved types of a closed scope are passed on to the enclosing scope.
 */
public class Resolver 
{
  /** Inner class to hold results of resolver run */
  static public class Results 
  {
    /**
     * getResults() drops its reference to the vector once this is built, so later closes fill a
     * new vector and never add to this one.
     */
    Results(Vector list)
    {
      mList = list.elements();
    }

    /**
     * Test if there is another element in the list of resolved
     * open types.
     * @return boolean, true if there are more elements in the list
     * @see com.obvivia.coders.Resolver.Results#nextOpenType
     * @see com.obvivia.coders.Resolver.Results#nextType
     */
    public boolean hasMoreResults()
    {
      return mList.hasMoreElements();
    }

    /** 
     * Get the next open type in the list 
     */
    public AbstractOpenType nextOpenType()
    {
      // nextOpenType() must come before nextType(); calling nextType() first fails because
      // mCurrent is still null.
      mCurrent = (ResolverPostponedEntry)(mList.nextElement());
      return mCurrent.getOpenType();
    }

    /** 
     * Get the resolved type of the open type last returned by nextOpenType()
     */
    public TypeInfo nextType()
    {
      return mCurrent.getTypeInfo();
    }

    protected Enumeration mList = null;
    protected ResolverPostponedEntry mCurrent = null;
  }

  /** Constructor */
  public Resolver()
  {}

  /**
   * Reset resolver to start new decoding operation.
   */
  public void reset()
  {
    // Drops the whole scope chain and any results not yet taken by getResults().
    mScope = null;
    mResolved = null;
  }

  /**
   * Start new decoding scope.
   * To follow top-down decode process every time a collection starts decoding it
   * opens a new scope.
   */
  public void openScope()
  {
    // The new scope keeps the current one as its previous scope; closeScope() steps back to it.
    mScope = new ResolverScope(this, mScope);
  }

  /**
   * Inform resolver a scope is being closed.
   */
  public void closeScope()
    throws DecoderException
  {
    try {
      // Any failure from the retry lookups reaches the caller as a DecoderException.
      close(false);
    } catch (Exception ex)
    {
      throw DecoderException.wrapException(ex);
    }
  }
  
  /** 
   * Start new child decoding scope. 
   * @see com.obvivia.coders.Resolver#closeChildScope
   */
  public void openChildScope()
  {
    // Needs an open scope; after reset() mScope is null.
    mScope.openChildScope();
  }

  /** 
   * Close current child scope. 
   * @see com.obvivia.coders.Resolver#closeScope
   */
  public void closeChildScope()
    throws DecoderException
  {
    try {
      close(true);
    } catch (Exception ex)
    {
      throw DecoderException.wrapException(ex);
    }
  }
  
  /**
   * Registers AbstractData field with one of the component relation fields.
   * The registered values are used as lookup keys in the information object set.
   */
  public void registerField(AbstractData data, FieldInfo fieldInfo)
  {
    mScope.registerField(data, fieldInfo);
  }
  
  /**
   * Try resolving open type if data are already available; otherwise
   * postpone it in the current scope.
   */
  public TypeInfo resolve(AbstractOpenType openType, OpenTypeInfo info)
    throws MetadataException, ClassNotFoundException
  {
    Constraints c = info.getEffectiveTypeConstraint();
    // Cleared first so isPostponed() describes only this call.
    mPostponed = false;
    if (c instanceof TypeConstraint)
    {
      // A fixed type constraint resolves at once, with no lookups.
      return ((TypeConstraint)c).getTypeInfo();
    }
    else if (c instanceof ComponentRelationConstraint)
    {
      ComponentRelationConstraint crc = (ComponentRelationConstraint)c;
      ComponentRelations list = crc.getComponentRelations();
      TableConstraint tc = crc.getTableConstraint();
      InfoObjectSet iset = tc.getInfoObjectSet();
      int typeFieldIndex = tc.getLookupFieldIndex();
      int n = list.count();
      ComponentRelation cr;
      Vector cache = null;
      AbstractData orig;
      FieldInfo fi;
      Enumeration query = null;
      // Relations whose field is already registered narrow the query; those whose field is not yet
      // decoded are kept in cache for a later retry.
      for (int i = 0; i < n; i++)
      {
        cr = list.getComponentRelations(i);
        fi = cr.getFieldInfo();
        orig = mScope.getFieldValue(fi);
        if (orig == null)
        {
          if (cache == null) cache = new Vector();
          cache.addElement(cr);
        } 
        else {
          // Each lookup is applied to the previous query, so every known value narrows the matches
          // further.
          query = iset.lookup(query, cr.getInfoFieldIndex(), orig);
          // No match returns null with mPostponed still false, so the open type is not kept for a
          // retry.
          if (query != null && query.hasMoreElements())
          {
          } else
          { 
            // no matches - can't resolve
            return null;
          }
        }
      } // for
      if (cache == null)
      {
        // we have resolved alternative in the set - get it.
        InfoObject op = null;
        int matchCounter = 0;

        // Drains the query to count matches; zero or several matches leave the type unresolved and
        // not postponed.
        while (query.hasMoreElements())
        {
          matchCounter++;
          op = (InfoObject)query.nextElement();
        }
        if (matchCounter != 1)
        {
          // uncertain match - can't resolve
          return null;
        } 
        else 
        {
          // we have a single match
          Object resolved = op.getComponent(typeFieldIndex);
          // The lookup field of the single matching object must hold an ASN1Type.
          return ((ASN1Type)resolved).getTypeInfo();
        }
      }
      else
      {
        // The postponed entry keeps only the relations still missing plus the narrowed query, so a
        // retry does not repeat lookups already done.
        ComponentRelation[] ca = new ComponentRelation[cache.size()];
        cache.copyInto(ca);
        ComponentRelationConstraint nc = 
          new ComponentRelationConstraint(tc, new ComponentRelations(ca));
        mPostponed = true;
        mScope.registerPostponedOpenType(new ResolverPostponedEntry(query, openType, nc));
        // can not resolve yet - save in the scope
      }
    }
    // Also reached for constraints that are neither type nor component relation constraints.
    return null; // not resolved
  }

  /**
   * Re-try decoding typeInfo that had uncertain lookup value.
   */
  TypeInfo resolve(ResolverPostponedEntry e)
    throws MetadataException, ClassNotFoundException
  {
    Enumeration query = e.getQuery();
    ComponentRelationConstraint crc = e.getCRC();
    ComponentRelations list = crc.getComponentRelations();
    TableConstraint tc = crc.getTableConstraint();
    InfoObjectSet iset = tc.getInfoObjectSet();
    int typeFieldIndex = tc.getLookupFieldIndex();
    int n = list.count();
    ComponentRelation cr;
    Vector cache = null;
    AbstractData orig;
    FieldInfo fi;
    boolean resolved = false;
    // Cleared first; close() reads it right after this call to decide whether to keep the entry.
    mPostponed = false;
    for (int i = 0; i < n; i++)
    {
      cr = list.getComponentRelations(i);
      fi = cr.getFieldInfo();
      orig = mScope.getFieldValue(fi);
      if (orig == null)
      {
        if (cache == null) cache = new Vector();
        cache.addElement(cr);
      } else 
      {
        // Continues narrowing from the query saved in the entry.
        query = iset.lookup(query, cr.getInfoFieldIndex(), orig);
        if (query != null && query.hasMoreElements())
        {
          resolved = true;
        } else
        { 
          // no matches - can't resolve
          return null;
        }
      }
    }
    if (cache == null)
    {
      // we have resolved alternative in the set - get it.
      InfoObject op = null;
      int matchCounter = 0;

      // Exactly one match is needed; otherwise the entry is dropped by close() because mPostponed
      // stays false.
      while (query.hasMoreElements())
      {
        matchCounter++;
        op = (InfoObject)query.nextElement();
      }
      if (matchCounter != 1)
      {
        // uncertain match - can't resolve
        return null;
      } 
      else 
      {
        // we have a single match
        Object resObj = op.getComponent(typeFieldIndex);
        return ((ASN1Type)resObj).getTypeInfo();
      }
    }
    else
    {
      // Narrow the entry if some of the relations were looked up
      mPostponed = true;
      // The entry is rewritten only when this retry looked up at least one new value; otherwise it
      // is kept as it was.
      if (resolved)
      {
        ComponentRelation[] ca = new ComponentRelation[cache.size()];
        cache.copyInto(ca);
        ComponentRelationConstraint nc = 
          new ComponentRelationConstraint(tc, new ComponentRelations(ca));
        e.setQuery(query);
        e.setCRC(nc);
      }
      // can not resolve yet
    }
    return null; // not resolved
  }

  /**
   * Get the status of the resolver - true, if the last resolve() call could
   * not resolve a type reference and resolving for the type is deferred until
   * new knowledge is available.
   *
   * @see com.obvivia.coders.Resolver#resolve(AbstractOpenType,OpenTypeInfo)
   */
  public boolean isPostponed()
  {
    // After close() this reflects the last internal retry, not the caller's last resolve().
    return mPostponed;
  }

  /**
   * Get results of resolve operation. May return null if resolver does not have
   * saved results.
   */
  public Results getResults()
  {
    // Results are handed over only once; a second call returns null until another close resolves
    // more.
    if (mResolved != null)
    {
      Results r = new Results(mResolved);
      mResolved = null;
      return r;
    }
    return null;
  }
  
  /**
   * Retries every postponed entry of the current scope. Resolved entries go to mResolved,
   * still-waiting ones are carried to the enclosing scope, and entries with no single match are
   * dropped.
   */
  public void close(boolean childScope)
    throws MetadataException, ClassNotFoundException
  {
    // Individual type could resolve, unwire and return list of types
    // Scope could resolve, return list
    // Scope could not resolve, retain list for later
    Vector postponedList = mScope.getPostponedTypes();
    Vector scopedList = null;
    if (postponedList != null)
    {
      int n = postponedList.size();
      ResolverPostponedEntry pt;
      TypeInfo resolvedTypeInfo;
      for (int i = 0; i < n; i++)
      {
        pt = (ResolverPostponedEntry)postponedList.elementAt(i);
        // This call sets mPostponed, which the else branch below reads.
        resolvedTypeInfo = resolve(pt);
        if (resolvedTypeInfo != null)
        {
          pt.setTypeInfo(resolvedTypeInfo);
          if (mResolved == null) mResolved = new Vector();
          mResolved.addElement(pt);
        } else
        {
          // We have postponed resolution of this particular field.
          if (mPostponed)
          {
            if (scopedList == null) scopedList = new Vector();
            scopedList.addElement(pt);
          }
          // forget about it and move on
        }
      }
    }
    // The scope is stepped back before unresolved entries are registered, so they land in the
    // enclosing scope.
    if (childScope)
    {
      mScope.closeChildScope();
    } else 
    {
      mScope.isChildScope();
      mScope = mScope.getPrevScope();
    }
    // At the outermost scope mScope is null here, and entries still waiting are dropped.
    if (scopedList != null && mScope != null)
    {
      // transfer unresolved types to outer scope
      int n = scopedList.size();
      for (int i = 0; i < n; i++)
      {
        mScope.registerPostponedOpenType((ResolverPostponedEntry)scopedList.elementAt(i));
      }
    }
  }
  
  protected ResolverScope mScope = null; // scope being accumulated
  protected boolean mPostponed = false;
  protected Vector mResolved = null; // list of resolved ResolverPostponedEntries 
} // class Resolver
