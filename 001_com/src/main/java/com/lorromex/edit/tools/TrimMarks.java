package com.lorromex.edit.tools;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.TrimmedSelectionProvider;

/**
 * Trim provider whose marks cover the edit outside the kept range. getDuration returns the negated
 * offset.
 */
class TrimMarks extends TrimmedSelectionProvider {

	/** The offset. */
	final long offset;
	
	/** The range. */
	final TimeSpan range;
	
	/** The edit. */
	final EditController edit;
	
	/** The trim. */
	final Trim trim;

	/**
	 * Instantiates a new trim marks.
	 *
	 * @param trim the trim
	 * @param selections the selections
	 * @param offset the offset
	 * @param range the range
	 * @param edit the edit
	 */
	TrimMarks(Trim trim, ModSelections selections, long offset,
			TimeSpan range, EditController edit) {
		super(selections);
		this.trim = trim;
		this.offset = offset;
		this.range = range;
		this.edit = edit;
	}

	/**
	 * getDuration
	 * 
	 * @see com.lorromex.modify.TrimmedSelectionProvider#getDuration(String name)
	 */
	@Override
	public long getDuration(String name) {
		return -offset;
	}

	/**
	 * loadMarks
	 * 
	 * @see com.lorromex.modify.TrimmedSelectionProvider#loadMarks(String name)
	 */
	@Override
	protected MarkPositions loadMarks(String name) {
		MarkPositions positions = MarkPositions.create();
		// A leading mark is added only when the range starts after 0, so no zero-length mark is
		// made.
		if (range.getStart() > 0)
			positions.addMerged(new Mark(0, range.getStart()));
		// getEnd is used as a length. For start 2000, getEnd 5000, markStart is 6999, one before
		// 7000.
		long markStart = range.getStart() + range.getEnd() - 1;
		// do NOT mark this selection! must preserve selectable area!
		if (markStart < edit.getDuration()) {
			// The trailing mark runs to the edit duration. There is none when markStart is at or
			// past that duration.
			positions.addMerged(new Mark(markStart, edit.getDuration()
					- markStart));
		}
		return positions;
	}

}
