package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event for the exception that ends an encode or decode.
 */
public class EXerTraceException extends TraceEvent
{
   EXerTraceException(Exception aException)
   {
      mException = aException;
   }

   public Exception getException()
   {
      return mException;
   }

   public final int getEventID()
   {
      return cEventID;
   }

   final static int cEventID = EXerTraceException.class.hashCode();

   Exception mException;
}
