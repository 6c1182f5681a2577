/*
 * Reads and writes on/off flags for display options in the option map of a ModSelections, where an
 * option absent from the map counts as enabled. The undoable setter also records an undo point
 * named "options." plus the option name, marked to expand the side panel.
 */
package com.lorromex.edit;

import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.UndoPoint;

public class DisplayOptions {

	private ModSelections selections;
	
	public DisplayOptions(ModSelections selections) {
		this.selections = selections;
	}
	
	public boolean isEnabled(DisplayOptions.Option option) {
		Boolean enabled = (Boolean)selections.getOptions().get(option);
		return enabled == null ? true : enabled.booleanValue();
	}
	
	public void setEnabled(DisplayOptions.Option option, boolean enabled) {
		selections.getOptions().put(option, enabled);
	}
	
	public void setEnabledUndoable(DisplayOptions.Option option, boolean enabled) {
		selections.getOptions().put(option, enabled);
		selections.addUndoPoint(new ModSelections.UndoPoint("options." + option).setExpandedSidePanel(true));
	}

    public static enum Option {
		
    		useCursor,
    		useWebcam;
		
    		public boolean isWebcam() {
    			return this == useWebcam;
    		}
    }
}
