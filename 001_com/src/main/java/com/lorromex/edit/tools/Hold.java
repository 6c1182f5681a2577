/*
 * Inserts a hold of adjustable length at a single point. The adjust buttons step holdMs through
 * whole seconds, and each step is recorded as a "time" edit holding both the old and the new
 * length. attach must run before createSelection, because the position clamp uses the recording
 * length that attach stores. createSelection saves the last length to preferences and adds a
 * one-millisecond hold selection that carries holdMs.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.EditSelectType;
import com.lorromex.edit.IncDecEditToolBase;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ModSelections;

public class Hold extends IncDecEditToolBase {
	
	/**
	 * Starts from the length last saved by createSelection, or 3000 ms when none was saved.
	 */
	protected long holdMs = (Long)Editor.getPrefs().get("lastHoldMSUsed", Long.valueOf(3000L));
	private long maxMs;
	
	@Override
	public EditSelectType getSelectType() {
		return EditSelectType.point;
	}
	
	public boolean hasAdjustButtons() {
		return true;
	}
	
	// rounds down to a whole second, then adds one second
	@Override
	protected void onIncrement() {
		// For example, 3400 ms becomes 3000 + 1000 = 4000 ms, and 4000 ms becomes 5000 ms.
		setHoldLength(holdMs-holdMs%1000L+1000L);
		getComponent();
	}
	
	// rounds down to a whole second, then removes one second (never below one second)
	@Override
	protected void onDecrement() {
		// For example, 3400 ms gives 2000 ms; 1500 ms would give 0, so the 1000 ms floor applies.
		setHoldLength(Math.max(holdMs-holdMs%1000L-1000L, 1000L));
		getComponent();
	}
	
	private void setHoldLength(long ms) {
		long oldMS = holdMs;
		holdMs = ms;
		addEdit("time", new HoldSeekAction(this, oldMS, ms));
	}
	
	@Override
	protected String newEditMessage(String ...args) {
		String timeLabel = TimeFormatter.formatDuration(holdMs, false, false);
		return super.newEditMessage("HOLD_LEN", timeLabel);
	}
	
	@Override
	protected String editMessage(String ...args) {
		return newEditMessage(args);
	}
	
	@Override
	public void attach(EditController context, TimeSpan span) {
		maxMs = context.getLengthMs();
	}
	
	@Override
	public ExportConfig asExportConfig(EditController context, TimeSpan span) {
		selection = new ModSelections.Selection(span.getStart(), 1L, ModSelections.Type.hold);
		audioSource = new HoldPositionSelection(this, context.getSelections());
		return context.previewSelection(selection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
	}
	
	@Override
	public boolean createSelection(ModSelections selections, String location, TimeSpan span) {
		long pos = span.getStart();
		// A start at or past the end is moved to the last millisecond: with maxMs 10000, a start
		// of 12000 becomes 9999.
		if(pos >= maxMs) pos = maxMs-1L;
		Editor.getPrefs().put("lastHoldMSUsed", Long.valueOf(holdMs)).save();
		selections.addSelection(currentSelection = new ModSelections.Selection(pos, 1L, ModSelections.Type.hold, 0L, holdMs));
		return true;
	}
}
