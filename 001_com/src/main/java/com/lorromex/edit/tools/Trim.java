/*
 * Trim edit tool. Previewing builds a trim selection with a TrimMarks audio source, startCreate
 * writes the trim content into the selections' temp directory, and createSelection adds the trim
 * selection only when TrimmedSelectionProvider reports media for the path.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.TrimAction;
import com.lorromex.modify.TrimmedSelectionProvider;

public class Trim extends ModEditToolBase {
	@Override public boolean startCreate(String outName, EditController context, TimeSpan originalSelection, Runnable threadExitWork) {
		// Passes the selection's start, its end plus one, and the full timeline length; the method
		// always returns false.
		TrimAction.trimContent(editContext.getSelections().getTmpDir(), outName, originalSelection.getStart(), originalSelection.getEnd() + 1, context.getLength());
		return false;
	}

	@Override public ExportConfig asExportConfig(EditController context, TimeSpan originalSelection) {
		// This equals the timeline length minus the selection's end: length 10000, start 2000 and
		// end 3000 give 2000 + 5000 = 7000.
		long trimLength = originalSelection.getStart() + (context.getLength() - (originalSelection.getStart() + originalSelection.getEnd()));
		currentSelection = new Selection(originalSelection.getStart(), originalSelection.getEnd(), ModSelections.Type.trim);
		audioSource = new TrimMarks(this, context.getSelections(), trimLength, originalSelection, context);
		return context.previewSelection(currentSelection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
	}

	@Override public AudioPeak getPeak(long currentMS, long modSourceLengthMS) {
		// The selection counts as backwards when more of the source lies after currentMS than
		// before it; source 10000 at 3000 is backwards, so the peak's second flag is false.
		Boolean isBackwardsSelection = modSourceLengthMS - currentMS > currentMS;
		return new AudioPeak(new TrimRange(this, isBackwardsSelection, currentMS, modSourceLengthMS), !isBackwardsSelection, true);
	}

	@Override
	public boolean createSelection(ModSelections cutter, String originalFilePath, TimeSpan originalSelection) {
		TrimmedSelectionProvider trimFixer = new TrimmedSelectionProvider(cutter);
		// Without the trim marks written by startCreate, returns before any selection is added.
		if (!trimFixer.hasMedia(originalFilePath)) return false;

		// The trim selection reuses the start and end of the edited span unchanged.
		cutter.addSelection(new Selection(originalSelection.getStart(), originalSelection.getEnd(), ModSelections.Type.trim));
		return true;
	}
}
