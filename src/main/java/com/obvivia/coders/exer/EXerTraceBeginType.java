package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTags;

/**
 * Trace event raised when a type begins; it keeps the type's XER instructions, name, tag and
 * namespace for the trace.
 */
public class EXerTraceBeginType extends TraceEvent
{
   /************************************************************************************
    * Constructs a <tt>EXerTraceBeginType</tt> object.
    *
    * @param aTypeInfo    Object representing ASN.1 type.
    * @param aBuiltinName Name of the builtin type.
    * @param aTag         XML tag that will be used for this element.
    * @param aNS          <tt>Namespace</tt> object to be used for the label for this type.
    ***********************************************************************************/
   EXerTraceBeginType(TypeInfo aTypeInfo, String aBuiltinName,
                      String aTag, XNamespace aNS)
   {
      // A null aTypeInfo is accepted, and then both the XER instructions and the type name stay
      // null.
      Tags vTags = (aTypeInfo != null) ? aTypeInfo.getTags() : null;
      if (vTags != null)
         mXTags = vTags.getXTags();
      else
         mXTags = null;

      // Types from the "builtin" module get no ASN.1 name; only getBuiltinTypeName identifies
      // them.
      if (aTypeInfo != null && !aTypeInfo.getASN1ModuleName().equals("builtin"))
         mName = aTypeInfo.getASN1TypeName();
      else
         mName = null;
      
      mBuiltinName = aBuiltinName;
      
      mTag = aTag;
      mNamespace = aNS;
   }

   /************************************************************************
    * Gets the list of XER Instructions that are associated with this type.
    * Note that this may return null if no XER Instructions are associated
    * with this type.
    *
    * @return XTags The list of XER Instructions.
    ***********************************************************************/
   public XTags getXERInstructions()
   {
      return mXTags;
   }

   /************************************************************************
    * Gets the name that will be traced if this type is an ASN.1 built-in.
    ***********************************************************************/
   public String getBuiltinTypeName()
   {
      return mBuiltinName;
   }

   /************************************************************************
    * Gets the ASN.1 name of the type; if this type is an ASN.1 built-in type,
    * null will be returned.
    *
    * @return String The ASN.1 name of the type (or null if this is a built-in).
    ***********************************************************************/
   public String getTypeName()
   {
      return mName;
   }

   /************************************************************************
    * Gets the open (start) XML tag that will be output for the type.
    *
    * @return String The <tt>String</tt> containing the open tag name (may be
    *         <tt>null</tt>).
    ***********************************************************************/
   public String getXMLTag()
   {
      return mTag;
   }

   /************************************************************************
    * Gets the <tt>Namespace</tt> object corresponding to the prefix the
    * <tt>XMLTag</tt> should use.
    *
    * @return <tt>Namespace</tt> object (may be <tt>null</tt>).
    ***********************************************************************/
   public XNamespace getNamespace()
   {
      return mNamespace;
   }

   /************************************************************************
    * Gets the identifier for the event type.
    *
    * @return int The identifier for the event type.
    ***********************************************************************/
   public final int getEventID()
   {
      return cEventID;
   }

   /**
    * The ID comes from the class object's hash code, so it is only stable within one run; compare
    * IDs, never store them.
    */
   final static int cEventID = EXerTraceBeginType.class.hashCode();
   
   /**
    * Every field is set in the constructor and never changed afterwards, so any of them may be
    * null.
    */
   XTags mXTags = null;
   String mBuiltinName = null;
   String mName = null;
   String mTag = null;
   XNamespace mNamespace = null;
}
