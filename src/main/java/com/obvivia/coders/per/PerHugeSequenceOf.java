/*
 * Encodes and decodes PER SEQUENCE OF values whose elements sit in external object storage instead
 * of in memory. encode writes an optional extension bit and a length determinant, which is
 * constrained only when both size bounds exist. It then streams elements out of the storage reader
 * one fragment at a time, writing a further length determinant between fragments while the coder
 * reports more fragments. decode mirrors this: it reads the extension bit and length, decodes
 * elements into freshly allocated storage through a writer, and checks the size bounds across all
 * fragments. Both methods close their reader or writer on success and on failure, and the class is
 * used through one shared instance.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * Stateless coder primitive; callers obtain the shared instance through getInstance rather than
 * constructing it.
 */
final
class PerHugeSequenceOf extends PerBoundedVector
{
    
	/**
	 * The class has no instance fields, so this single instance can serve every encode and decode
	 * call.
	 */
	static PerCoderPrimitive c_primitive =
        new PerHugeSequenceOf();

            
    static PerCoderPrimitive getInstance()
    {
        return c_primitive;
    }

    /**
     * Returns the number of bits written, which is the extension bit plus every length determinant
     * plus the bits of every element.
     */
    int encode(PerCoder        coder, 
               AbstractData    data,
               TypeInfo        type,
               OutputBitStream stream) throws EncoderException
    {
        ObjectReader reader     = null;

        try
        {
            int         numBits = 0;
            boolean     inExtensionRoot = true;
            HugeContainer container     = (HugeContainer)data;
            ObjectStorage storage       = container.objectStorageValue();
            ContainerInfo containerType = (ContainerInfo)type;
            boolean     traceFirstLength = true;
            // The size comes from the container, not from the storage reader; a negative size
            // means the length is indefinite and cannot be encoded.
            int         length    = container.getSize();

            if (length < 0)
                throw new EncoderException(ExceptionDescriptor._indef_len_VIF, null);
            
            // The extension bit is written only for extensible types: it is 1 when the element
            // count falls outside the extension root.
            boolean extensionMarker = typeIsExtensible(containerType);

            if (extensionMarker)
                inExtensionRoot = valueIsInExtensionRoot(length, containerType);

            if (extensionMarker)
            {
                stream.writeBit(!inExtensionRoot);
                ++numBits;
            }
            
            // A value outside the root always uses the unconstrained length form, whatever the
            // bounds are.
            if (!inExtensionRoot)
            {
                numBits += coder.encodeLengthDeterminant(length, stream);
            }
            else
            {
                if (!containerType.isBounded())
                {
                    numBits += coder.encodeLengthDeterminant(length, stream);
                }
                else
                {
                    // These zeros are only read when the matching bound exists, so they never act
                    // as real limits.
                    int elemNumLb=0, elemNumUb=0;
                    
                	Bounds bounds = containerType.getBounds();
                	
                	if (bounds.hasLowerBound())
                	{
                		elemNumLb = (int)bounds.getLowerBound();
                        // For example, with SIZE(2..5) a count of 1 fails here and a count of 7
                        // fails in the next check, before anything else is written.
                        if (length < elemNumLb)
                            throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                                       null,
                                                       "number of elements = " + length);
                	}
                	if (bounds.hasUpperBound())
                	{
                		elemNumUb = (int)bounds.getUpperBound();
                        if (length > elemNumUb)
                            throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                                       null,
                                                       "number of elements = " + length);
                	}
                        
                	// Only when both bounds are known is the constrained length form used; a type
                	// with just one bound falls back to the unconstrained form.
                	if (bounds.hasUpperBound() && bounds.hasLowerBound())
                	{
                        // The first length is left out of the trace only while tracing a fixed
                        // size below 64K, for example SIZE(3..3).
                        traceFirstLength = (!coder.tracingEnabled())                       ||       // if not tracing
                                           (elemNumLb != elemNumUb)   ||                       // or ub!=lb
                                           (elemNumUb >= PerCoder.c64K);                           // or upper bound >= 64K
                    numBits += coder.encodeLengthDeterminant(length, 
                    										elemNumLb, 
                    										elemNumUb, 
                    										stream);
                	}
                	else
                	{
                    	numBits += coder.encodeLengthDeterminant(length, stream);
                	}
                }
            }

            //  Calculate number of elements in first
            //  fragment.
            //
            
            boolean  moreFragments = coder.moreFragments();
            // When the coder reports that the determinant just written started fragmentation, the
            // first fragment holds fragmentLength() elements; otherwise all elements follow in one
            // piece.
            int      fragmentLength = moreFragments ?
                coder.fragmentLength() :
                    length;
            
            int count = 0;

            if (coder.tracingEnabled())
            {
                // Trace numbering: a fragmented value labels its first fragment 1 and count moves
                // on to 2, while an unfragmented value is traced with index 0.
                count = 1;
                PerTraceContainer containerTrace =
                    new PerTraceContainer(fragmentLength,
                                          moreFragments ? count++ : 0,
                                          extensionMarker,
                                          !inExtensionRoot,
                                          traceFirstLength);
                coder.trace(containerTrace);
            }

            // An empty value stops after its length, so no reader is opened and none needs
            // closing.
            if (length <= 0)
                return numBits;
            
            // The reader returns elements in storage order, which becomes the encoded order.
            reader = storage.getReader();
            
            TypeInfo typeInfo = containerType.getElementType();
            
            int      offset=0;

            //  This loop is done for each segment.  Each segment
            //  contains at most fragmentLength() elements.
            //
            while (length > 0)
            {
                int indx;   // define loop counter
                
                //  Encode each element in the fragment.
                //
                for (indx = 0; indx < fragmentLength; indx++)
                {
                    // Each element is read, encoded, then deleted, so only one element is held at
                    // a time.
                    AbstractData tmp = (AbstractData)(reader.readObject());

                    // offset+indx is the element's absolute position; for example, the third
                    // element of a second fragment after a first fragment of 16384 elements gets
                    // index 16386.
                    numBits += coder.encodeType(tmp,
                                               typeInfo,
                                               null,
                                               offset+indx,
                                               stream);
                    tmp.delete();
                }

                // length now counts the elements not yet encoded.
                length -= fragmentLength;

                //  Get ready for next fragment
                //
                if (moreFragments)
                {
                    offset += fragmentLength;

                    // The remaining count is written as the next determinant, and the coder then
                    // reports whether it opened another fragment; if not, the last pass encodes
                    // everything that is left.
                    numBits += coder.encodeLengthDeterminant(length,
                                                            stream);
                    //  Calculate length of the next fragment.
                    //
                    moreFragments = coder.moreFragments();
                    fragmentLength = moreFragments ?
                        coder.fragmentLength() :
                            length;    // length is known here
                    if (coder.tracingEnabled())
                    {
                        PerTraceContainer containerTrace =
                            new PerTraceContainer(fragmentLength,
                                                  count++,
                                                  extensionMarker,
                                                  !inExtensionRoot,
                                                  true);
                        coder.trace(containerTrace);
                    }
                }
            }
            
            // We are done. Close the reader; the reference is cleared
            // first so that a failing close is not attempted again.
            //
            ObjectReader finishedReader = reader;
            // Clearing the reference before closing means the catch block will not close the same
            // reader a second time if this close throws.
            reader = null;
            finishedReader.close();
            return numBits;
        }
        catch (Exception ex)
        {
        	// If closing the reader also fails, that close exception replaces the original one
        	// before wrapping.
        	if (reader != null)
        	{
        		try
        		{
        			reader.close();
        		}
        		catch (Exception ex2)
        		{
        			ex = ex2;
        		}
        	}
            // Any failure, including casts and storage errors, leaves as an EncoderException.
            throw EncoderException.wrapException(ex);
        }
    }

    /**
     * Fills the given HugeContainer with new storage and returns the same object it was given.
     */
    AbstractData decode(PerCoder       coder, 
                        InputBitStream stream,
                        AbstractData   data,
                        TypeInfo       type) throws DecoderException
    {
        HugeContainer   container = (HugeContainer)data;
        ObjectWriter writer = null;

        try
        {
            ContainerInfo containerType = (ContainerInfo)type;
            boolean traceFirstLength = true;
            
            boolean extensionMarker = typeIsExtensible(containerType);
            boolean inExtensionRoot = true;
            if (extensionMarker)
                inExtensionRoot = !stream.readBit();

            int     lb        = 0;
            int     ub        = 0;
            boolean hasLb     = false; 
            boolean hasUb     = false;
            int     length;
            if (!inExtensionRoot)
            {
                length = coder.decodeLengthDeterminant(stream, -1);
            }
            else
            {
                if (!containerType.isBounded())
                {
                    length = coder.decodeLengthDeterminant(stream, -1);                    
                }
                else
                {
                	Bounds bounds = containerType.getBounds();

                    if (bounds.hasLowerBound())
                    {
                    	lb = (int)bounds.getLowerBound();
                    	hasLb = true;
                    }
                	if (bounds.hasUpperBound())
                	{
                		ub = (int)bounds.getUpperBound();
                		hasUb = true;
                	}
                		
                	// Bounds are recorded even when only one exists: the upper bound is still
                	// checked per fragment and the lower bound after the last one, but only the
                	// case with both bounds reads a constrained length.
                	if (hasLb && hasUb)
                    {
                        traceFirstLength = (!coder.tracingEnabled())            ||      // if not tracing
                                           (lb != ub)       ||                    // or ub!=lb
                                           (ub >= PerCoder.c64K);                        // or upper bound >= 64K
                    	length = coder.decodeLengthDeterminant(stream, lb, ub);
                    }
                    else
                    {
                        length = coder.decodeLengthDeterminant(stream, -1);
                    }
                }
            }

            //  Check whether more fragments follow
            //
            boolean moreFragments = coder.moreFragments();

            // The trace numbering follows the same scheme as encode, so both directions label
            // fragments alike.
            int count = 0;

            if (coder.tracingEnabled())
            {
                count = 1;
                PerTraceContainer containerTrace =
                    new PerTraceContainer(length,
                                          moreFragments ? count++ : 0,
                                          extensionMarker,
                                          !inExtensionRoot,
                                          traceFirstLength);
                coder.trace(containerTrace);
            }

        	// Storage is allocated through the coder, and decoded elements are appended through a
        	// writer in stream order.
        	ObjectStorage storage = (ObjectStorage)
        		coder.allocate(data, 2);
        	writer = storage.getWriter(false);
        	int total = 0;

        	try
			{
	            if (length > 0)
	            {
	            	TypeInfo typeInfo = containerType.getElementType();
	            	
					while (length > 0)
					{
			        	// The running total is checked before each fragment is decoded; for
			        	// example, with an upper bound of 100, 80 elements already decoded and a
			        	// next fragment of 30, the check fails at 110.
			        	if (hasUb && total + length > ub)
			        	{
			    		    throw new DecoderException(ExceptionDescriptor._sizeConstraint,
			    		    						   null,
			    		    						   "length = " + (total + length));
			        	}

			            for (int i = 0; i < length; i++)
			            {
			                // Each element is decoded into a fresh instance from the container,
			                // using its absolute index total+i.
			                AbstractData tmp = coder.decodeType(stream,
			                                                    container.createInstance(),
			                                                    typeInfo,
			                                                    null,
			                                                    total + i);
			            	// Once the element is handed to the writer it is deleted, so at most
			            	// one decoded element stays in memory.
			            	writer.writeObject(tmp);
			            	tmp.delete();
			            }
			            total+= length;

		                if (moreFragments)
		                {
		                    // The next determinant gives the size of the following fragment, and
		                    // moreFragments is then read again for it.
		                    length = coder.decodeLengthDeterminant(stream, length);
		                    
			                moreFragments = coder.moreFragments();
			                if (coder.tracingEnabled())
			                {
				                PerTraceContainer containerTrace =
				                    new PerTraceContainer(length,
				                                          count++,
				                                          extensionMarker,
				                                          !inExtensionRoot,
				                                          true);
			                    coder.trace(containerTrace);
			                }
		                }
		                else
		                {
		                	// With no more fragments, a zero length ends the loop.
		                	length = 0;
		                }
					}

		            // The lower bound can only be checked against the final total, after every
		            // fragment has been read.
		            if (hasLb && total < lb)
		            {
		    		    throw new DecoderException(ExceptionDescriptor._sizeConstraint,
		    		    						   null,
		    		    						   "length = " + total);	            	
		            }
	            }
			}
			catch (Exception ex0)
			{
				// Clear the reference first so a failing close is not retried.
				ObjectWriter failedWriter = writer;
				// The inner handler closes the writer and rethrows; because the reference is
				// cleared first, the outer handler skips a second close.
				writer = null;
				failedWriter.close();
				throw ex0;
			}

			ObjectWriter finishedWriter = writer;
            writer = null;
			// The writer is closed before the storage is attached, so the container only receives
			// storage whose writing has finished.
			finishedWriter.close();
            
            container.setValue(storage);
            return data;
        }
        catch (Exception ex)
        {
        	// The writer is still set here only when the failure came before the inner try or
        	// during the final close; a close failure replaces the original exception.
        	if (writer != null)
        	{
        		try
        		{
        			writer.close();
        		}
        		catch (Exception ex2)
        		{
        			ex = ex2;
        		}
        	}
            throw DecoderException.wrapException(ex);
        }
    }
}
