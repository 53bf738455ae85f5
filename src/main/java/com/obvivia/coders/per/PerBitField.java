package com.obvivia.coders.per;

import com.obvivia.coders.BitField;

import java.util.Vector;

/**
 * A bit field whose regions can be cut out while its size is still open (-1), and which can later
 * be mapped onto the fragments of another bit field.
 */
public class PerBitField
	extends BitField
{

    /**
     * PerBitField - 
     *
     * @param   pOffset                     Offset of the bit field.
     * @param   includeLengthDeterminants   Whether length determinants are included.
     */

    public PerBitField ( int pOffset, boolean includeLengthDeterminants )
    {
        super(pOffset);
        mIncludeLengthDeterminants = includeLengthDeterminants;
    }
    

	/**
	 * Computes the effective bit field by excluding a region defined
	 * by the start and end offsets.  "Start" is inclusive and "end" is
	 * exclusive.  If the end offset is less than or equal to the start
	 * offset, no exclusion is performed.
	 *
	 * @param	start		Start of the region to exclude.
	 * @param	end			End of the region to exclude.
	 *
	 * @return	True if the bit field was changed, false otherwise.
	 */
    
	public boolean exclude ( int start, int end )
	{
		// Regions may only be excluded while the size is still open. A field with a set size
		// throws.
		if ( mSize != -1 )
            throw new IllegalStateException();
        
		// An empty or reversed region changes nothing and reports false.
		if ( start >= end )
			return false;
		
		// Treat the simple case of no fragmentation until need dictates otherwise
        
		if ( mSegments == null )
		{
			// If the start of the exclusion region is within the current
			// segment then a multiple segment bitfield must be constructed 
			// below.  If the exclusion region begins before the current
			// segment, then only the end point needs to be changed.
			
			if ( start > mOffset )
			{
				// Example: offset 10 and exclude [14, 20) give segments (10, 4) and (20, -1). The
				// last segment stays open-ended.
				mSegments = new Vector<>();
				mSegments.add(new BitField.Segment(mOffset, start - mOffset));
				mSegments.add(new BitField.Segment(end, -1));
			}
			
			// If the exclusion ends after the current segment, effectively
			// start the current segment after the end of the excluded region
			
			else if ( end > mOffset )
				mOffset = end;
			else
				return false;
		}
		
		else
		{
			// Only the open-ended last segment can still be cut, so regions must be excluded in
			// ascending order.
			BitField.Segment last = mSegments.lastElement();
			int offset = last.getOffset();
			
			// The region starts inside the last segment. That segment is cut at start, and a new
			// open-ended segment begins at end.
			if ( start > offset )
			{
				last.rtrim(start);
				mSegments.add(new BitField.Segment(end, -1));
			}
			
			else
			{
				// The excluded region must not start inside the
				// previous segment.
				
				int max = getNumberOfFragments();
				if ( max > 1 )
				{
					BitField.Segment prev = mSegments.get(max - 2);
					int prevLast = prev.getOffset() + prev.getSize();
                    
					// A region that overlaps the closed segment before the last one is rejected,
					// not merged.
					if ( prevLast > start )
						throw new IllegalArgumentException("start");
				}
                
				if ( end > offset )
					last.ltrim(end);
				else
					return false;
			}
		}
        
		return true;
	}
    
    
    /**
     * Only padding at the very start of a still unfragmented field is removed, by moving the
     * offset to paddingEnd. Any other case reports false with no change. Like exclude, this throws
     * once the size has been set.
     */
    public boolean chopPadding(int paddingStart, int paddingEnd)
    {
        if ( paddingStart == mOffset && mSegments == null )
            return exclude(paddingStart, paddingEnd);
        
        return false;
    }

    /* 
       Resolves this bit field, whose offsets are relative to the given
       bit field, into the absolute offsets of the given bit field.
       Segments of this field that cross fragment boundaries of the given
       field are split into several segments.
    */

    public PerBitField resolve(BitField bitField)
    {
        // An open-ended field cannot be resolved.
		
		if ( mSize == -1 )
            return null;
		
		// Since the given field is fragmented, we must consider
		// segment boundaries during the resolving process.
		
		if ( bitField.isFragmented() )
		{
			// seg stays null while this field is a single fragment. In that case mOffset and mSize
			// stand for that fragment.
			BitField.Segment seg = null;
			int segOffset;
			int segSize;
			
			int startSegmentIndex = -1;
			int endSegmentIndex = -1;
			// entryBitsSkipped is the position of the segment's first bit within its start
			// fragment. exitBitsSkipped is the position of its last bit within its end fragment,
			// which is why the size below is exitBitsSkipped+1.
			int entryBitsSkipped = 0;
			int exitBitsSkipped = 0;
			
			int segmentCount = getNumberOfFragments();
			if ( segmentCount == 1 )
			{
				segOffset = mOffset;
				segSize = mSize;
			}
			else
			{
				seg = mSegments.firstElement();
				segOffset = seg.getOffset();
				segSize = seg.getSize();
			}
			
			// Prepare to walk segment boundaries.  Note that segment start
			// offsets are relative to this field, start is relative to the
			// given field.
			
			int segEnd;
			int bfSegSize;
			// bfStart and bfEnd bound the current fragment of the given field in this field's
			// relative bit positions. The fragments are taken as laid end to end.
			int bfStart = 0;
			int bfEnd;
			int segIndex = 0;
			
			int bfSegmentCount = bitField.getNumberOfFragments();
			
			for ( int bfSegmentIndex = 0; bfSegmentIndex < bfSegmentCount; bfSegmentIndex++ )
			{
				bfSegSize = bitField.getSize(bfSegmentIndex);
				
				// Segment size = -1 means last segment which has no end offset
				
				if ( bfSegSize < 0 )
					bfEnd = Integer.MAX_VALUE;
				else
					bfEnd = bfStart + bfSegSize;
				
				while ( segIndex < segmentCount )
				{
					segEnd = segOffset + segSize;
					
					// Example: given fragments (100, 8) and (200, 8), a segment at relative 5 of
					// size 6 ends at 11. It enters fragment 0 with 5 bits skipped and breaks since
					// 10 >= 8. It then exits in fragment 1 with exitBitsSkipped 2, becoming (105,
					// 3) and (200, 3).
					boolean entry = segOffset >= bfStart && bfEnd > segOffset;
					boolean exit = entry && segSize == 0;
					
					// The current segment starts (inclusive) within the
					// current 'fragmented bitField'...
					
					if ( entry )
					{
						entryBitsSkipped = segOffset - bfStart;
						startSegmentIndex = bfSegmentIndex;
                        
						// The entry segment may be empty (but the exit point may not be.)
                        
						if ( exit )
							endSegmentIndex = startSegmentIndex;
					}
					
					// ...else if current segment starts beyond the current
					// 'fragmented bitField' then continue processing with
					// next field of the fragmented bitField.
					
					else if ( segOffset >= bfEnd )
						break;
					
					// If the current segment ends within the current
					// 'fragmented bitField' then remember where it ends...
					
					if ( !exit )
					{
						if ( segEnd > bfStart && bfEnd >= segEnd )
						{
							exit = true;
							endSegmentIndex = bfSegmentIndex;
							exitBitsSkipped = segEnd - bfStart - 1;
						}
						
						// ...else, if the current segment ends beyond the
						// current 'fragmented bitField', continue with the
						// next field of the fragmented bitField.
						
						else if ( segEnd - 1 >= bfEnd )
							break;
					}
					
					// Reposition the current segment within the
					// 'fragmented bitField'.
					
					if ( exit )
					{
						int newOffset = bitField.getOffset(startSegmentIndex) + entryBitsSkipped;
						
						if ( startSegmentIndex == endSegmentIndex )
						{
							if ( seg == null )
								mOffset = newOffset;
							else
								seg.move(newOffset);
						}
						else
						{
							int newSize = bitField.getSize(startSegmentIndex) - entryBitsSkipped;
                            
							if ( seg == null )
							{
								seg = new BitField.Segment(newOffset, newSize);
								mSegments = new Vector<>();
								mSegments.add(seg);
							}
							else
								seg.move(newOffset, newSize);
                            
							for ( int fragIndex = startSegmentIndex + 1;
								  fragIndex < endSegmentIndex;
								  fragIndex++ )
							{
								// Fragments fully covered between the start and end fragments are
								// inserted whole, right after the current segment.
								mSegments.add(++segIndex,
                                              new BitField.Segment(bitField.getOffset(fragIndex),
                                                       bitField.getSize(fragIndex)));
							}
                            
							// segIndex now points at the last inserted piece, so the next advance
							// reaches the next original segment.
							mSegments.add(++segIndex,
                                          new BitField.Segment(bitField.getOffset(endSegmentIndex),
                                                               exitBitsSkipped+1)); 
                            
							// Account for the segments just inserted.
                            
							segmentCount += (endSegmentIndex - startSegmentIndex);
						}
					}
					
					// Advance to next segment of this field.
					
					segIndex++;
					if ( segIndex < segmentCount )
					{
						seg = mSegments.get(segIndex);
						segOffset = seg.getOffset();
						segSize = seg.getSize();
					}
				}
				
				// Stop once all segments of this field have been resolved,
				// otherwise advance to the next fragment of the given field.
				
				if ( segIndex >= segmentCount )
					break;
				
				bfStart = bfEnd;
			}

			// Some segment could not be placed within the given field.
			
			if ( segIndex < segmentCount )
                throw new IllegalArgumentException();
			
			// mOffset follows the first segment's new absolute offset.
			if ( mSegments != null )
				mOffset = mSegments.firstElement().getOffset();
		}
		
		// Standard case...
        
		else
		{
			// The given field is one contiguous run, so every offset simply shifts by its offset.
			if ( mSegments == null )
				mOffset += bitField.getOffset();
			else
			{
				int segmentCount = getNumberOfFragments();
				for ( int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++)
				{
					BitField.Segment seg =
                        mSegments.get(segmentIndex);
					seg.shift(bitField.getOffset());
				}
				mOffset = mSegments.firstElement().getOffset();
			}
		}
		
		return this;
	}
    
    
    
    protected boolean mIncludeLengthDeterminants;
    
}
