/*
 * Encodes and decodes a container whose elements, all of one element type, sit in an ObjectStorage
 * and are read or written one at a time through the storage's reader and writer. Encoding passes
 * each element to the coder's encodeValue; in definite-length mode the output first goes into a
 * temporary ByteStorage through an OSSRevOutputStream and is then copied to the real stream. A
 * negative size means an unknown count, and elements are read until the reader has no more.
 * Decoding reads each element's tag and length itself, checks the tag, decodes the element, stores
 * it through the writer and finally installs the storage in the container.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.DeferredComponent;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.StorageException;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

 /**
  * HugeContainer coder.
  */
public class BerHugeContainer extends BerPrimitive
{
    /**
     * Shared instance used in place of the protected constructor.
     */
    public static BerHugeContainer c_primitive = new BerHugeContainer();

////////////////////////////////////////////////////////////////////////////
    protected BerHugeContainer()
    {
    }

    ////////////////////////////////////////////////////////////////////////////
    public long  encode (BerCoder c, AbstractData data, TypeInfo type,
                         OutputStream os) throws EncoderException, IOException
    {
        HugeContainer hc = (HugeContainer)data;
        ObjectReader  reader = null;
        OutputStream  bufOs = null;
        ByteStorage   bufStorage = null;
        OSSRevOutputStream tmpOss = null;
        long          sz = 0;

        try
        {
        ObjectStorage storage = hc.objectStorageValue();
        ContainerInfo info = (ContainerInfo) type;
        TypeInfo ti;

            int count = hc.getSize ();
            boolean indefLength = false;
            // A negative size marks a container whose element count is unknown.
            if (count < 0)
                indefLength = true;

            // An unknown count needs indefinite length, so it is refused in definite-length mode.
            if (c.usingDefiniteLength () && indefLength)
                throw new EncoderException (ExceptionDescriptor._indef_len_VIF, null);

            reader = storage.getReader ();

        ti = info.getElementType ();

            int  i = 0, cc = count;
            OutputStream   outBuf = os;
            if (c.usingDefiniteLength())
            {
                // a trick to determine encoded value length
                bufStorage = (ByteStorage)c.allocate (0);
                bufOs = bufStorage.getWriter (false);
                tmpOss = new OSSRevOutputStream (bufOs);
                outBuf = tmpOss;
            }
            // With a known count exactly that many objects are read; otherwise the loop runs while
            // the reader reports more.
            for (i = 0; indefLength ? reader.hasMoreObjects() : i<cc; i++)
            {
                // Outside definite-length mode an element's trace is emitted before its encoding;
                // in definite-length mode it comes after.
                if (!c.usingDefiniteLength() && c.tracingEnabled())
                    trace (c, i);
                AbstractData ad = (AbstractData) reader.readObject();
                // sz sums the sizes returned for the elements and later bounds the copy out of the
                // buffer.
                sz += c.encodeValue (ad, ti, outBuf, null, i);
                // reset buffer for next element
                if (c.usingDefiniteLength())
                {
                    // Flushing pushes the element's bytes into the buffer storage before the
                    // stream is reset for the next element.
                    tmpOss.flush ();
                    tmpOss.reset ();
                }
                if (c.usingDefiniteLength())
                {
                    if (c.tracingEnabled())
                        trace (c, i);
                }
            }
            if (c.usingDefiniteLength())
            {
                // The buffer writer is closed before the copy so all bytes are in storage, and
                // nulled so finally does not close it again.
                bufOs.close ();
                bufOs = null;
                c.writeHugeBytes (bufStorage, 0, sz, os, true);
            }
        }
        catch (StorageException x)
        {
            throw EncoderException.wrapException (x);
        }
        catch (MetadataException x)
        {
            throw EncoderException.wrapException (x);
        }
        finally
        {
            // The nested finally closes the buffer writer even if closing the reader throws.
            try
            {
                if (reader != null)
                    reader.close ();
            }
            finally
            {
                if (bufOs != null)
                    bufOs.close ();
            }
        }

        return sz;
    }

    ////////////////////////////////////////////////////////////////////////////
    public AbstractData decode (BerCoder c, AbstractData data, TypeInfo type,
                                DecoderInputStream is)
                                    throws DecoderException, IOException
    {
        HugeContainer hc = (HugeContainer)data;

        ObjectWriter writer = null;
        try
        {
            // Length of the container's contents from the header already decoded; a negative value
            // means indefinite form.
            long totalLen = c.getLength();
            boolean indefinite = (totalLen < 0);
            ContainerInfo cInfo = (ContainerInfo) type;
            TypeInfo elementInfo = cInfo.getElementType();
            Tags elementTags = elementInfo.getTags();
            int elementTagCount = (elementTags != null) ? elementTags.count() : 0;
            AbstractData element = elementInfo.createInstance();
            // An untagged open-type element has no fixed tag, so the tag check below is skipped
            // for it.
            boolean openType = element instanceof OpenType && elementTagCount == 0;
            boolean deferredType = element instanceof DeferredComponent && elementTagCount > 0;

            ObjectStorage objStorage = (ObjectStorage)
                          c.allocate (data, 2);
            writer = objStorage.getWriter(false);

            long startCount = is.count();
            // A primitive encoding cannot hold elements and is rejected.
            if (!c.isConstructed ())
                throw new DecoderException (ExceptionDescriptor._expec_constr_fnd_prim, null);

            int i = 0;

            long currentCount;
            while (true)
            {
                // definite length: stop once the contents are consumed
                if (!indefinite)
                {
                    // Subtracts what the last element consumed: with 10 content bytes and a 6-byte
                    // element, 4 remain; after a 4-byte element the total reaches 0 and the loop
                    // ends.
                    if ((totalLen -= ((currentCount = is.count()) - startCount)) <= 0)
                        break;
                    startCount = currentCount;
                }

                short tag;
                long length;

                c.decodeTag (is);
                tag = c.getTag ();

                c.decodeLength (is);
                length = c.getLength ();

                // In indefinite form, tag 0 is the end-of-contents marker and must have length 0.
                if (indefinite && tag == 0)
                {
                    if (length != 0)
                        throw new DecoderException (ExceptionDescriptor._non_std_eoc, null);
                    break;
                }

                if (!openType && elementTags != null && elementTagCount > 0)
                {
                    // Only the element type's first tag is compared; the locator numbers elements
                    // from 1.
                    if (tag != elementTags.getTag (0))
                    {
                        StringBuffer locator = new StringBuffer("element #");
                        locator.append(i+1);
                        throw new DecoderException (ExceptionDescriptor._tag_mismatch, 
                                locator.toString(), BerCoder.formatTag (tag));
                    }
                }

                // Each element is decoded into an instance taken from the container's
                // createInstance.
                element = hc.createInstance();

                if (c.tracingEnabled())
                    trace (c, i);

                writer.writeObject (c.decodeValue (element, elementInfo, is, null, i, true));
                
                ++i;
            }
            // writer is cleared before close so that a failure in close is not followed by a
            // second close in the catch.
            ObjectWriter closing = writer;
            writer = null;
            closing.close ();

            hc.setValue (objStorage);
        }
        catch (Exception x)
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Exception e)
                {
                    // If closing also fails, that exception replaces the original one in what is
                    // rethrown.
                    x = e;
                }
            }
            throw DecoderException.wrapException (x);
        }

        return data;
    }

    ////////////////////////////////////////////////////////////////////////////
    protected void trace (BerCoder c, int elemNumber)
    {
        c.trace (new BerTraceElement (elemNumber));
    }

    ////////////////////////////////////////////////////////////////////////////
    public boolean isConstructed (AbstractData value)
    {
        // Always constructed, since the contents are a series of encoded elements.
        return true;
    }

}
