/*
 * Encodes and decodes the elements of a list value under its SIZE constraint. The extension bit
 * and the length determinant come first, and then each element is coded through the coder's
 * encodeType or decodeType, in fragments whose sizes the coder reports after each determinant.
 * Both directions read moreFragments right after a length determinant call, so a determinant must
 * come before each run of elements. Decoding first empties the target container and, when
 * positions are tracked, makes it the coder's current container while its elements are decoded.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for SEQUENCE OF and SET OF (X.691 20, 21): an extension bit when the size constraint
 * is extensible, the number of elements as a length determinant (constrained by the SIZE bounds
 * in the root, in fragments of 16K elements when that many), then the elements. SET OF elements
 * go in the order the value holds them.
 */
final class PerContainer extends PerBoundedVector
{
    static PerCoderPrimitive c_primitive = new PerContainer();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            AbstractContainer container = (AbstractContainer) value;
            ContainerInfo info = (ContainerInfo) typeInfo;
            int length = container.getSize();
            boolean extensible = typeIsExtensible(info);
            // Only an extensible type can be out of root; a type that is not extensible writes no
            // bit, and its size is checked against the bounds below.
            boolean outOfRoot = extensible && !valueIsInExtensionRoot(length, info);
            int bits = 0;
            if (extensible)
            {
                stream.writeBit(outOfRoot);
                bits++;
            }
            // Out of root the bounds do not apply, so the count goes as an unconstrained
            // determinant.
            Bounds bounds = (!outOfRoot && info.isBounded()) ? info.getBounds() : null;
            // The count must be its own closest number within the bounds, that is, lie inside
            // them; otherwise encoding stops before the count is written.
            if (bounds != null && (bounds.findClosestNumber(length) != length))
                throw new EncoderException(ExceptionDescriptor._sizeConstraint, null,
                                           "number of elements = " + length);
            // A constrained determinant needs both ends, so a bound with only one end falls back
            // to the unconstrained form.
            if (bounds != null && bounds.hasLowerBound() && bounds.hasUpperBound())
                bits += coder.encodeLengthDeterminant(length, (int) bounds.getLowerBound(),
                                                      (int) bounds.getUpperBound(), stream);
            else
                bits += coder.encodeLengthDeterminant(length, stream);
            TypeInfo elementType = info.getElementType();
            int index = 0;
            while (true)
            {
                boolean more = coder.moreFragments();
                // When the determinant just written says more fragments follow, only
                // fragmentLength elements go now; otherwise all the rest go. For 5 elements in one
                // piece, fragment is 5 - 0 = 5, and indices 0 to 4 are written.
                int fragment = more ? coder.fragmentLength() : length - index;
                if (coder.tracingEnabled())
                    coder.trace(new PerTraceContainer(fragment, 0, extensible, outOfRoot, true));
                // index is never reset, so it runs on across fragments and gives each element its
                // position in the whole list.
                for (int end = index + fragment; index < end; index++)
                    bits += coder.encodeType(container.getElement(index), elementType, null, index, stream);
                if (!more)
                    break;
                // Each further fragment is preceded by a determinant for the count still left,
                // which again sets moreFragments for the next pass.
                bits += coder.encodeLengthDeterminant(length - index, stream);
            }
            return bits;
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        try
        {
            AbstractContainer container = (AbstractContainer) value;
            ContainerInfo info = (ContainerInfo) typeInfo;
            boolean extensible = typeIsExtensible(info);
            // The extension bit is read only for an extensible type; a set bit drops the bounds
            // for this value.
            boolean outOfRoot = extensible && stream.readBit();
            Bounds bounds = (!outOfRoot && info.isBounded()) ? info.getBounds() : null;
            int length;
            if (bounds != null && bounds.hasLowerBound() && bounds.hasUpperBound())
                length = coder.decodeLengthDeterminant(stream, (int) bounds.getLowerBound(),
                                                       (int) bounds.getUpperBound());
            else
                length = coder.decodeLengthDeterminant(stream, -1);
            TypeInfo elementType = info.getElementType();
            // Elements already in the container are dropped, so the decoded list replaces them
            // instead of being appended to them.
            container.removeAllElements();
            // The previous current container is saved and put back in finally, so nested lists
            // each see their own container, and an error inside leaves the coder as it was.
            AbstractData saved = coder.positionsEnabled() ? coder.swapContainer(container) : null;
            try
            {
                int index = 0;
                while (true)
                {
                    boolean more = coder.moreFragments();
                    if (coder.tracingEnabled())
                        coder.trace(new PerTraceContainer(length, 0, extensible, outOfRoot, true));
                    // The upper bound is checked before each fragment's elements are read: with an
                    // upper bound of 4, a first fragment of 5 fails at once, before any element is
                    // built.
                    if (bounds != null && bounds.hasUpperBound() && index + length > bounds.getUpperBound())
                        throw new DecoderException(ExceptionDescriptor._sizeConstraint, null,
                                                   "number of elements = " + (index + length));
                    for (int end = index + length; index < end; index++)
                        container.addElement(coder.decodeType(stream, container.createInstance(),
                                                              elementType, null, index));
                    if (!more)
                        break;
                    // Reads the count of the next fragment, passing the count just decoded.
                    length = coder.decodeLengthDeterminant(stream, length);
                }
                // The lower bound can only be judged once every fragment is in, since the total is
                // not known before then.
                if (bounds != null && bounds.hasLowerBound() && index < bounds.getLowerBound())
                    throw new DecoderException(ExceptionDescriptor._sizeConstraint, null,
                                               "number of elements = " + index);
            }
            finally
            {
                if (coder.positionsEnabled())
                    coder.swapContainer(saved);
            }
            return value;
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }
}
