package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised when the coding of a type begun by EXerTraceBeginType ends.
 */
public class EXerTraceEndType extends TraceEvent
{
   public final int getEventID()
   {
      return cEventID;
   }

   final static int cEventID = EXerTraceEndType.class.hashCode();
}
