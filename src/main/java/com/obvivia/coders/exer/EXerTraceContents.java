package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event for the contents of a primitive value, as the Debug functions format them.
 */
public class EXerTraceContents extends TraceEvent
{
   EXerTraceContents(String aContents)
   {
      mContents = aContents;
   }

   public String getContents()
   {
      return mContents;
   }

   public final int getEventID()
   {
      return cEventID;
   }

   final static int cEventID = EXerTraceContents.class.hashCode();

   String mContents;
}
