/*
 * A section filter that turns an offset/length trim into removal marks merged into the section's
 * trim file, returning true once they are saved.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TmpDir;

import java.io.File;

public class TrimAction implements SectionFilter {
	@Override
	public boolean isApplicable(EditorContext context) {
		return trimContent(context.getTempDir(), context.getName(), context.getOffsetMS(), context.getLengthMS(), context.getStartMS());
	}
	
	static public boolean trimContent(TmpDir tmpDir, String sectionName, long offsetMS, long lengthMS, long startMS) {
		// With offset 0 and lengthMS equal to startMS there is nothing to cut, and false reports
		// the filter as not applied.
		if (offsetMS == 0 && lengthMS == startMS) {
			Logger3.log((Object) "Ignoring trim of complete content");
			return false;
		}

		try {
			MarkPositions marks;
			File markFile;
			markFile = TrimmedSelectionProvider.trimFile(tmpDir, sectionName);
			
			marks = MarkPositions.load(markFile);
			// mark the part before the kept range as removed
			if (offsetMS > 0) {
				marks.addMerged(new MarkPositions.Mark(0L, offsetMS));
			}
			// m is the last kept millisecond: offset 1000 and length 3000 give 3999, and with
			// startMS 10000 the tail mark is (3999, 6001).
			long m = offsetMS + lengthMS - 1;

			// mark the part after the kept range as removed
			if (m < startMS) {
				marks.addMerged(new MarkPositions.Mark(m, startMS - m));
			}
			marks.save();
		} catch (Exception ex) {
			Logger3.logError(ex);
			return false;
		}

		return true;		
	}
}
