/*
 * Edits a segment that was earlier recorded-more or inserted; only deleting it produces changes.
 * startCreate only stores the controller, and createSelection needs that controller later to find
 * overlays, so startCreate must run first. A deleted segment becomes a delete selection whose
 * negative delta equals its length. Then, for the screen and webcam overlays, the position
 * keyframes inside the removed range are dropped and the overlay is saved into the same
 * selections.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.util.List;
import java.util.Set;

public class InsertEdit extends RecMore {
	
	private EditController editController;

	public boolean canReplace() {
		return false;
	}

	public boolean isAdjustable() {
		return false;
	}
	
	@Override
	public AudioPeak getPeak(long posMs, long runningTotal) {
		return new AudioPeak(span, true, true);
	}

	@Override
	public boolean startCreate(String location, EditController context, ResultCallback resume) {
		return false;
	}

	@Override
	public ExportConfig asExportConfig(EditController context, TimeSpan span) {
		return context;
	}
	
	@Override
	public boolean startCreate(String location, EditController context, TimeSpan span, Runnable okHandler) {
		this.editController = context;
		return false;
	}
	
	@Override
	public boolean createSelection(ModSelections editsTo, String location, TimeSpan span) {
		// Nothing is recorded unless the segment is marked deleted.
		if(!deleted) return false;
		
		// A recmore segment maps to recmore_delete; every other type maps to insertmore_delete.
		ModSelections.Type newType = editedSelection.getType()==ModSelections.Type.recmore?ModSelections.Type.recmore_delete:ModSelections.Type.insertmore_delete;
		editsTo.addSelection(currentSelection = new ModSelections.Selection(span.getStart(), span.getEnd(), newType, 0L, -span.getEnd()));
		
		insertOverlayKeyframes(Overlay.Type.screen, editsTo, span);
		insertOverlayKeyframes(Overlay.Type.webcam, editsTo, span);
		return true;
	}

	// drops the position keyframes that ended inside the removed range
	private void insertOverlayKeyframes(Overlay.Type overlayType, ModSelections editsTo, TimeSpan span) {
		Pair<OverlayedSelection, Overlay> s = OverlayedSelection.findOverlayPair(editController, overlayType);
		if (s == null) return;
		Overlay overlay = s.getSecond();
		
		ValueStore previousEdit = null;
		// End of the removed range in overlay-track time: start plus length plus track offset,
		// e.g. 2000 + 3000 + 500 = 5500.
		long startReplaceUpTo = span.getStart() + span.getEnd() + editContext.getOverlayTrack().getOffset();
		List<ValueStore> edits = (List<ValueStore>) overlay.getValuesNamed("POSITION");
		for (ValueStore e : edits) {
			// previousEdit is set once, to the first keyframe, and is not moved on afterwards.
			if (previousEdit == null) previousEdit = e;
			long end = e.getStart()+e.getDuration();
			// When the cut starts at zero, a keyframe ending exactly at the range end has its
			// values copied onto the first keyframe, so the state after the cut is kept.
			if (span.getStart() == 0 && end == startReplaceUpTo) {
				Set<EditValueType> set = (Set<EditValueType>) e.getKeys();
				for (EditValueType vt : set) {
					previousEdit.setValue(vt, e.getValue(vt));
				}
			}
			// A keyframe ending at 0 is always kept; with start 2000 and range end 5500, keyframes
			// ending at 3000 or 5500 are removed and one ending at 6000 stays.
			if (end != 0 && end >= span.getStart() && end <= startReplaceUpTo) {
				s.getFirst().removeEdit(e);
			}
		}
		s.getFirst().saveTo(editsTo);
	}
}
