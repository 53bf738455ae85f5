package com.obvivia.coders;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.PDUContainer;
import com.obvivia.asn1.Storage;
import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

import java.util.Vector;

/**
 * This is a special subclass of exception, filled by binary decoders in 
 * case of failure.
 */

public class RichDecoderException extends DecoderException
{
  RichDecoderException(VisitorException ex)
  {
    super(ex);
  }

  RichDecoderException(ExceptionDescriptor desc, String text)
  {
    super(desc, text);
  }
    
  RichDecoderException(ExceptionDescriptor desc, String text, long position)
  {
    super(desc, text, position);
  }

  RichDecoderException(ExceptionDescriptor desc, String text, String method)
  {
    super(desc, text);
  }

  /** 
   * Wrap an exception with RichDecoderException, returning it unchanged
   * if it already is one.
   */
  public static RichDecoderException wrapDecoderException(Exception ex)
  {
    // The same instance is returned so partial data and storage already attached to it are kept.
    if (ex instanceof RichDecoderException)
    {
      return (RichDecoderException)ex;
    } 
    else if (ex instanceof DecoderException)
    {
      return new RichDecoderException((DecoderException) ex);
    }
    // Other exceptions are first turned into a DecoderException, then wrapped.
    return new RichDecoderException(DecoderException.wrapException(ex));
  }

  /**
   * Get decoded data.
   * If exception happened, decoders will set the class field value to the value
   * which was decoded before exception occurred.
   */
  @Override
  public AbstractData getDecodedData()
  {
    return mPDU;
  }

  /**
   * Set partially decoded data.
   */
  public void setDecodedData(AbstractData data)
  {
    mPDU = data;
  }

  @Override
  public void cleanup()
  {
    // Fields are nulled after freeing, so a second cleanup() does nothing.
    if (mPDU != null) // cleanup exception data if relevant
    {
      mPDU.delete();
      mPDU = null;
    }
    if (mExternalStorage != null) // free external storage
    {
      int n = mExternalStorage.size();
      for (int i = 0; i < n; i++)
      {
        // A failed deallocation is ignored so the remaining storages are still freed.
        try {
          ((Storage)mExternalStorage.elementAt(i)).deallocate();
        } catch (Exception ex)
        {
          // nothing to do on exception deallocation fails
        }
      }
      mExternalStorage.removeAllElements();
      mExternalStorage = null;
    }
  }

  /**
   * mKind tells pushData() how to attach the held value to its parent.
   */
  static final int cUNDEFINED=0;
  static final int cPDU=1; // PDU decoded value save
  static final int cFIELD=2; // collection component save
  static final int cELEMENT=3; // container element save
  static final int cALTERNATIVE=4; // choice alternative

  /**
   * Attaches the held value to the parent according to the stored kind and index, then holds the
   * parent itself. Called outward, this rebuilds the partial tree up to the PDU. With a null
   * parent nothing is attached and the held value becomes null.
   */
  protected AbstractData pushData(AbstractData parent, int typeIndicator, int inChildIndex)
  {
    if (parent != null) {
      // attach the data saved so far to the parent
      try {
        switch (mKind) {
          case cPDU:
            if (parent instanceof PDUContainer)
            {
              ((PDUContainer)parent).setDecodedValue(mPDU);
            }
            break;

          case cFIELD:
            if (parent instanceof AbstractCollection)
            {
            ((AbstractCollection)parent).setComponent(mPDU, mFieldId);
            }
            break;

          case cELEMENT:
            if (parent instanceof AbstractContainer)
            {
              ((AbstractContainer)parent).addElement(mPDU);
            }
            break;

          // The chosen flag is set before the value.
          case cALTERNATIVE:
            if (parent instanceof Choice)
            {
              ((Choice)parent).setChosenFlag(mFieldId);
              ((Choice)parent).setChosenValue(mPDU);
            }
        }
      }
      catch (Throwable ex)
      {
        // nothing to do - failures are ignored
      }
    }
    mPDU = parent;
    mKind = typeIndicator;
    mFieldId = inChildIndex;
    return parent;
  }

  protected AbstractData setDecodedValue(AbstractData pdu)
  {
    mPDU = pdu;
    // Marks the value as a whole PDU, so a later pushData() passes it to a PDUContainer.
    mKind = cPDU;
    return pdu;
  }

  protected boolean pushAllocations(Vector allocations)
  {
    if (allocations == null) return true;
    int n = allocations.size();
    if (n == 0) return true;
    if (mExternalStorage == null)
    {
      // The first non-empty list is adopted rather than copied; cleanup() later empties it.
      mExternalStorage = allocations;
    } else
    {
      for (int i = 0; i < n; i++)
      {
        mExternalStorage.addElement(allocations.elementAt(i));
      }
    }
    return true;
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    // Frees partial data and storage even when the caller never calls cleanup().
    cleanup();
    super.finalize();
  }

  AbstractData mPDU;
  int mKind = cUNDEFINED;
  int mFieldId;
  Vector mExternalStorage = null;
}  // class RichDecoderException
