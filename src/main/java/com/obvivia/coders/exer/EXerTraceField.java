package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised before a field (or an open type's value, with an empty name) is coded.
 */
public class EXerTraceField extends TraceEvent
{
   EXerTraceField(String aFieldName)
   {
      mFieldName = aFieldName;
   }

   public String getFieldName()
   {
      return mFieldName;
   }

   public final int getEventID()
   {
      return cEventID;
   }

   final static int cEventID = EXerTraceField.class.hashCode();

   String mFieldName;
}
