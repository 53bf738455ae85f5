package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.BerContainer;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @internal
 */
public class CerSetOf extends BerContainer {

   /**
    * One shared instance; the class keeps no per-call state of its own.
    */
   public static CerSetOf c_primitive = new CerSetOf();
   protected CerSetOf() { }


//
//  This method encodes the SET OF elements into a SetOfEncodings, which keeps
//     a list of the encoded octet offsets; then, after finishing the encoding,
//     the encodings are sorted and the bytes are flushed to the destination.
//
/*-------------------------------------------------------------------------
 * encode(BerCoder _coder,  <--  reference to the coder
 *        AbstractData data,   <--  A reference to parameter structure
 *        OutputStream stream  <--  reference to an output stream
 *
 * returns number of bytes in encoding
 *-----------------------------------------------------------------------*/
    public long encode(BerCoder _coder, AbstractData data, TypeInfo info,
 OutputStream stream)
       throws EncoderException, IOException
    {

        SetOfEncodings encodings = null;

        CerCoder        coder;       /* reference to the CER coder   */
        AbstractContainer container; /* abstract container reference */
        ContainerInfo ref;
        AbstractData    elmt;        /* refernce to element field    */
        TypeInfo        tInfo;       /* an element type info ref     */
        long            total;

    // --- Copy coder reference
        coder = (CerCoder)_coder;

    // --- recast General reference to correct type
        container = (AbstractContainer)data;

    // --- get sequence type
        ref = (ContainerInfo)info;

    // ---  get field and info for first encoding element
        try {
            int count = container.getSize();
            tInfo = ref.getElementType();

            // Every element is encoded into this buffer first, because the elements can only be
            // written once all of them are known and sorted.
            encodings = new SetOfEncodings(stream, count);
            total = 0L;

            for (int i = 0; i < count;  ++i)
            {
               if (coder.tracingEnabled())
                  trace(coder, i);

               elmt = container.getElement (i);
               // The element's own index is passed along for the coder.
               total += coder.encodeValue (elmt, tInfo, encodings, null, i);
               // Closes element i at the current buffer position; this must follow each
               // encodeValue or element boundaries shift.
               encodings.markElement();

               if (coder.tracingEnabled())
                  trace (coder, i);
            }
            // Writes the elements in sorted order, not encoding order.
            encodings.flush();
         } catch (MetadataException e) {throw EncoderException.wrapException(e);
         } finally { if (encodings != null) encodings.reset(); }

        // The sum of the element encoding lengths, which the sorted output does not change.
        return total;
        }

} /* end of class: CerSetOf */
