/*
 * Edits an existing hold. configure takes the stored hold length from the selection's end and
 * remembers it, so isModified and the editable state track whether the buttons have moved holdMs
 * away from that value. The preview builds a hold_edit selection whose time delta comes from
 * HoldSpeedSelection. On commit, a deleted hold becomes a hold_delete selection. Otherwise a
 * hold_edit selection is added, but only when the location has media and the span is non-empty.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SpeedChangeMod;

public class HoldEdit extends Hold {
	
	private long originalHoldMs;
	
	public boolean isAdjustable() {
		return false;
	}
	
	@Override
	public AudioPeak getPeak(long posMs, long runningTotal) {
		return new AudioPeak(span, true, true);
	}
	
	@Override
	public void configure(int initialModeTime, ModSelections.Selection holdSelection, String selectionValue, TimeSpan selectionTimes) {
		// Both values are set before super.configure runs, so the base configuration already sees
		// the stored length.
		holdMs = selectionTimes.getEnd();
		originalHoldMs = holdMs;
		super.configure(initialModeTime, holdSelection, selectionValue, selectionTimes);
	}
	
	@Override
	public ExportConfig asExportConfig(EditController context, TimeSpan span) {
		ModSelectedSpeedChange speedChanges = new HoldSpeedSelection(this, context.getSelections(), span);
		audioSource = speedChanges;
		selection = new ModSelections.Selection(span.getStart(), span.getEnd(), ModSelections.Type.hold_edit, 0L, speedChanges.getTimeDelta("", span.getEnd()));
		return context.previewSelection(selection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService() );
	}
	
	@Override
	public boolean isModified() {
		return holdMs != originalHoldMs;
	}
	
	@Override
	protected void onIncrement() {
		super.onIncrement();
		// Committing is enabled only while the length differs from the stored one; stepping back
		// to the stored length disables it again.
		editContext.setEditable(isModified());
	}
	
	@Override
	protected void onDecrement() {
		super.onDecrement();
		editContext.setEditable(isModified());
	}
	
	@Override
	public boolean startCreate(String text, EditController context, TimeSpan span, Runnable okHandler) {
		// A deleted hold goes through the base creation path; otherwise the speed change is
		// written into the temporary directory and false is returned.
		if(deleted) return super.startCreate(text, context, span, okHandler);
		
		int seconds = (int) holdMs;
		SpeedChangeMod.writeSpeedChange(context.getSelections().getTmpDir(), text, seconds, ModSelectedSpeedChange.AudioSpeedChange.remove, 0.0d);
		return false;
	}
	
	@Override
	public boolean createSelection(ModSelections emptySelections, String location, TimeSpan span) {
		// The delta is minus the span length, so a 5000 ms hold gives a delta of -5000 ms.
		if(deleted) {
			emptySelections.addSelection(currentSelection = new ModSelections.Selection(span.getStart()
					, span.getEnd()
					, ModSelections.Type.hold_delete
					, 0L
					, -span.getEnd()));
		} else {
			ModSelectedSpeedChange speedChanges = new ModSelectedSpeedChange(emptySelections);
			// No selection is added, and false is returned, when the location has no media or the
			// span length is zero.
			if( !speedChanges.hasMedia(location) || span.getEnd()==0L ) return false;
			
			emptySelections.addSelection(currentSelection = new ModSelections.Selection(span.getStart()
				, span.getEnd()
				, ModSelections.Type.hold_edit
				, 0L
				, speedChanges.getTimeDelta(location, span.getEnd())));
		}
		return true;
	}
}
