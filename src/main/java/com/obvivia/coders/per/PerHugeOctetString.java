/*
 * Encodes and decodes an octet string whose bytes are kept in a ByteStorage and streamed through
 * an InputStream or OutputStream, so the whole value is never held as one array. Both directions
 * follow the same order: an optional extension bit, a length determinant whose form depends on the
 * size bounds, optional alignment, and then the bytes in one or more fragments, each later
 * fragment preceded by its own length determinant. The coder holds the fragmentation state. After
 * each length determinant, moreFragments() and fragmentLength() report whether the value continues
 * and how many bytes the current fragment holds. Tracing shows a "<ValueInFile>" placeholder in
 * place of the contents.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeOctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Coder for unaligned and (aligned) huge octet string types.
 */
class PerHugeOctetString extends PerBoundedVector {

    /**
     * Singleton instance of this class
     */
    static PerCoderPrimitive c_primitive = new PerHugeOctetString();

    static PerCoderPrimitive getInstance() {
        return c_primitive;
    }

    /**
     * Perform PER encoding of the field
     */
    int encode(PerCoder coder, AbstractData obj, TypeInfo type, OutputBitStream stream) throws EncoderException {
        // Held outside the try so the catch block can close the reader if encoding fails partway.
        InputStream input = null;
        try {

            HugeOctetString huge = (HugeOctetString) obj;
            VectorInfo info = (VectorInfo) type;
            ByteStorage stor = huge.byteStorageValue();
            // The size is written before any byte, so it must be definite; a negative size stands
            // for an undefined length and is rejected.
            int nelements = huge.getSize();

            // undefined size is not allowed in the huge string
            if (nelements < 0) {
                throw new EncoderException(ExceptionDescriptor._indef_len_VIF, null);
            }

            // aligned decides whether padding is written before the first byte, while traceAligned
            // is only what the trace reports. For fixed sizes the two can differ.
            boolean aligned = false;
            // alignment flag reported to the trace
            boolean traceAligned = false;

            boolean nonExt = false;
            boolean extensible = typeIsExtensible(info);
            boolean preambleAlreadyWritten = false;
            int preambleSize = 0;
            int totalBits = 0;
            int trIndex = 0;

            // A size outside the extension root is written as a 1 bit followed by an unconstrained
            // length determinant. Sizes inside the root, and sizes of non-extensible types, are
            // encoded with the bounds.
            if (extensible && !valueIsInExtensionRoot(nelements, info)) {
                nonExt = true;
            }

            // preambleSize counts the extension bit, so whichever branch writes the length can add
            // it to totalBits.
            if (extensible) {
                stream.writeBit(nonExt);
                preambleSize += 1;
            }

            if (nonExt) {
                totalBits = coder.encodeLengthDeterminant(nelements, stream);
                preambleAlreadyWritten = true;
            }

            // Skipped when the out-of-root path has already written the length. In that case the
            // final else adds the extension bit and turns alignment on.
            if (!preambleAlreadyWritten) {
                if (!info.isBounded()) {
                    totalBits = coder.encodeLengthDeterminant(nelements, stream);
                    totalBits += preambleSize;
                    preambleAlreadyWritten = true;
                    aligned = true;
                    traceAligned = true;
                }

                if (!preambleAlreadyWritten) {
                    Bounds b = info.getBounds();

                    int lb = 0;
                    int ub = 0;

                    // Sizes outside lb..ub throw a size-constraint error carrying the actual
                    // length before anything except the extension bit is written.
                    if (b.hasLowerBound()) {
                        lb = (int) b.getLowerBound();

                        if (nelements < lb) {
                            throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + nelements);
                        }
                    }

                    if (b.hasUpperBound()) {
                        ub = (int) b.getUpperBound();

                        if (nelements > ub) {
                            throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + nelements);
                        }
                    }

                    // Only when both bounds are present is a constrained length determinant used.
                    // For example, SIZE(5..10) gets a constrained length and aligned contents.
                    if (b.hasUpperBound() && b.hasLowerBound()) {
                        // For a fixed size, the bytes are aligned only when the size exceeds 2.
                        // SIZE(2) therefore packs both bytes right after the preamble, while
                        // SIZE(3) aligns first. With tracing on, traceAligned is true only when ub
                        // is at least c64K.
                        if (ub == lb) {
                            traceAligned = !coder.tracingEnabled() || ub >= PerCoder.c64K;
                            aligned = lb <= 2 ? false : true;
                        }
                        else {
                            traceAligned = true;
                            aligned = true;
                        }

                        totalBits = coder.encodeLengthDeterminant(nelements, lb, ub, stream);
                        preambleAlreadyWritten = true;
                        totalBits += preambleSize;

                    }
                    else {
                        // With only one bound present, the length falls back to an unconstrained
                        // determinant with aligned contents.
                        totalBits = coder.encodeLengthDeterminant(nelements, stream);
                        totalBits += preambleSize;
                        preambleAlreadyWritten = true;
                        aligned = true;
                        traceAligned = true;
                    }
                }
            }
            else {
                aligned = true;
                traceAligned = true;
                totalBits += preambleSize;
            }

            // If the value is split, only fragmentLength() bytes follow now; otherwise all
            // nelements bytes follow at once.
            boolean more = coder.moreFragments();
            int frgLength;

            if (more) {
                frgLength = coder.fragmentLength();
            }
            else {
                frgLength = nelements;
            }

            if (coder.tracingEnabled()) {
                // Fragments in the trace are numbered from 1 when the value is split, and 0 marks
                // a single unsplit value.
                trIndex = more ? 1 : 0;
                coder.trace(new PerTracePrimitive(frgLength * 8, trIndex, extensible, nonExt, traceAligned));
            }

            // align before write the string, if length > 0
            if (aligned && frgLength > 0) {
                // The padding bits returned by align are counted in totalBits.
                totalBits += coder.align(stream);
            }

            // An empty value never opens the reader, so the loop below does not run and input
            // stays null.
            if (nelements > 0) {
                input = stor.getReader();
            }

            // Each pass copies frgLength bytes, counts 8 bits per byte and, for a split value,
            // writes a length determinant for the bytes still left, which sets moreFragments()
            // again. For example, with N bytes and a first fragment of F, the next determinant
            // encodes N-F. Later fragments are always traced as aligned.
            while (frgLength > 0) {
                PerByteStorage.writeBytes(input, stream, frgLength);

                if (coder.tracingEnabled()) {
                    coder.trace(new PerTraceContents("<ValueInFile>"));
                }

                nelements -= frgLength;
                totalBits += 8 * frgLength;

                if (more == false) {
                    break; // last fragment
                }

                totalBits += coder.encodeLengthDeterminant(nelements, stream);

                more = coder.moreFragments();
                if (more) {
                    frgLength = coder.fragmentLength();
                }
                else {
                    frgLength = nelements;
                }

                if (coder.tracingEnabled()) {
                    coder.trace(new PerTracePrimitive(frgLength * 8, ++trIndex, extensible, nonExt, true));
                }
            }

            // When the last length is zero, no bytes were written and no contents item was traced,
            // so one is added here.
            if (coder.tracingEnabled() && frgLength == 0) {
                coder.trace(new PerTraceContents("<ValueInFile>"));
            }

            // input is cleared before closing so a failing close reaches the catch block without a
            // second close attempt.
            if (input != null) {
                InputStream reader = input;
                input = null;
                reader.close();
            }

            return totalBits;

        }
        catch (Exception exc) {
            // If closing the reader also fails, that close exception replaces the original one
            // before it is wrapped.
            if (input != null) {
                try {

                    input.close();
                }
                catch (Exception exc2) {
                    exc = exc2;
                }
            }
            throw EncoderException.wrapException(exc);
        }
    }

    /**
     * Mirrors encode by reading the preamble with the same bound rules. It then streams each
     * fragment into fresh storage and attaches the storage to huge only after the writer has
     * closed without error.
     */
    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData obj, TypeInfo type)
        throws DecoderException {
        OutputStream output = null;
        HugeOctetString huge = (HugeOctetString) obj;

        try {

            VectorInfo info = (VectorInfo) type;
            boolean extension = typeIsExtensible(info);

            // extensible type with root value
            boolean isInExtRoot = true;
            boolean aligned = false;
            // alignment flag reported to the trace
            boolean traceAligned = false;
            boolean lbDefined = false;
            int lb = 0;
            boolean ubDefined = false;
            int ub = 0;

            int frgLength;
            if (extension) {
                // An extension bit of 1 means the size is outside the root, so an unconstrained
                // length follows.
                isInExtRoot = !stream.readBit();
            }

            if (!isInExtRoot) {
                frgLength = coder.decodeLengthDeterminant(stream, -1); // read
                aligned = true;
                traceAligned = true;
            }
            else {
                if (!info.isBounded()) {
                    frgLength = coder.decodeLengthDeterminant(stream, -1); // read
                    aligned = true;
                    traceAligned = true;
                }
                else {
                    // length with bounds
                    Bounds b = info.getBounds();

                    if (b.hasLowerBound()) {
                        lbDefined = true;
                        lb = (int) b.getLowerBound();
                    }

                    if (b.hasUpperBound()) {
                        ubDefined = true;
                        ub = (int) b.getUpperBound();
                    }

                    // Uses the same fixed-size alignment rule as encode, so both sides agree on
                    // where padding sits.
                    if (lbDefined && ubDefined) {
                        if (ub == lb) {
                            traceAligned = !coder.tracingEnabled() || ub >= PerCoder.c64K;
                            aligned = lb <= 2 ? false : true;
                        }
                        else {
                            traceAligned = true;
                            aligned = true;
                        }

                        frgLength = coder.decodeLengthDeterminant(stream, lb, ub); // read
                    }
                    else {
                        frgLength = coder.decodeLengthDeterminant(stream, -1); // read
                        aligned = true;
                        traceAligned = true;
                    }

                }
            }

            // Reflects the length determinant just read, telling whether another fragment follows.
            boolean more = coder.moreFragments();
            int length = 0;

            if (aligned && frgLength > 0) {
                coder.align(stream);
            }

            int trIndex = 0;

            if (coder.tracingEnabled()) {
                trIndex = more ? 1 : 0;
                coder.trace(new PerTracePrimitive(frgLength * 8, trIndex, extension, !isInExtRoot, traceAligned));
            }

            // The storage and its writer are created before the loop so that every fragment
            // appends to the same output.
            ByteStorage stor = (ByteStorage) coder.allocate(huge, 0);

            output = stor.getWriter(false);

            while (true) { // for large fragmented strings

                // The upper bound is checked against the running total before each fragment is
                // read. For example, with ub 10, after 8 bytes a 4-byte fragment gives 12, which
                // throws before those bytes are copied.
                if (frgLength > 0) {
                    if (ubDefined) {
                        if (length + frgLength > ub) {
                            throw new DecoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + (length + frgLength));
                        }
                    }

                    PerByteStorage.readBytes(stream, output, frgLength); // read the stream and write to the out

                    if (coder.tracingEnabled()) {
                        coder.trace(new PerTraceContents("<ValueInFile>"));
                    }

                    length += frgLength;

                    if (more) {
                        // The continuation determinant is read with the previous fragment length
                        // passed in, and continue returns to the top to copy the next fragment.
                        frgLength = coder.decodeLengthDeterminant(stream, frgLength);
                        more = coder.moreFragments();

                        if (coder.tracingEnabled()) {
                            trIndex += 1;
                            coder.trace(new PerTracePrimitive(frgLength * 8, trIndex, extension, !isInExtRoot, true));
                        }
                        continue;
                    }

                }

                // The lower bound can only be checked here, because the total length is known only
                // after the last fragment.
                if (lbDefined && length < lb) {

                    throw new DecoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + length);
                }

                if (coder.tracingEnabled() && frgLength == 0) {
                    coder.trace(new PerTraceContents("<ValueInFile>"));
                }

                // The writer is closed before setValue so the storage is flushed first. Nulling
                // output first keeps the catch block from closing it again.
                OutputStream writer = output;
                output = null;
                writer.close(); // flush and close

                huge.setValue(stor);
                return obj;
            }

        }
        catch (Exception exc) {
            if (output != null) {
                try {
                    output.close();
                }
                catch (Exception exc2) {
                    exc = exc2;
                }
            }
            throw DecoderException.wrapException(exc);
        }
    }
}
