package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event for the undecoded XML of an open type kept as its encoded value.
 */
public class EXerTraceOpenType extends TraceEvent
{
   EXerTraceOpenType(byte[] aEncoding)
   {
      mEncoding = aEncoding;
   }

   public byte[] getEncoding()
   {
      return mEncoding;
   }

   public final int getEventID()
   {
      return cEventID;
   }

   final static int cEventID = EXerTraceOpenType.class.hashCode();

   byte[] mEncoding;
}
