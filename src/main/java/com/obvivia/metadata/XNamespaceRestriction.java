package com.obvivia.metadata;

/**
 * Allows or forbids namespaces by list. cEXCEPT turns the list into a deny list.
 */
public class XNamespaceRestriction
{
   public static final int cABSENT_IS_PRESENT = 1;
   public static final int cEXCEPT = 2;

   XNamespace[] mNamespaces = null; 
   int mFlags = 0;
   
   
   /**
    * Creates a new instance of XNamespaceRestriction
    * @param namespaces
    * @param flags 
    */
   public XNamespaceRestriction(XNamespace[] namespaces, int flags)
   {
      super();
      mNamespaces = namespaces;
      mFlags = flags;
   }

   /**
    * Checks the namespace against the list; cEXCEPT inverts the result.
    *
    * @param ns the namespace, null when absent
    *
    * @return true if the namespace is allowed
    */
   public boolean isValidNamespace(XNamespace ns)
   {
       // Listed namespaces are allowed and others are not; cEXCEPT then inverts that. An absent
       // namespace counts as listed only with cABSENT_IS_PRESENT. For example, flags 3 with null
       // gives false.
       boolean isvalid = false;

       if (ns != null)
       {
           // A null list behaves as an empty one.
           if (mNamespaces != null)
           {
               for (int i = 0; i < mNamespaces.length; ++i)
                   if (ns == mNamespaces[i])
                       return (mFlags & cEXCEPT) == 0;
           }

           isvalid = false;
       }
       else
       {
           isvalid = ((mFlags & cABSENT_IS_PRESENT) != 0);
       }

       return isvalid == ((mFlags & cEXCEPT) == 0);
   }

}
