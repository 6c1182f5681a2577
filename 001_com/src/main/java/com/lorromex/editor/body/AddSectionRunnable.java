/*
 * Appends an empty script section to the editor's selections, marks it as the section to select
 * next and records an addsection undo point with the new section count.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.modify.ScriptSection;

class AddSectionRunnable implements Runnable {
	@Override
	public void run() {
		ScriptSectionPanel.cancelSelectedCaption();
		outer.outer.selections.getSections().add(new ScriptSection(""));
		// The new section is always last, so with 3 sections after the add the pending index is 2.
		outer.outer.pendingSelectIndex = outer.outer.selections.getSections().size() - 1;
		outer.outer.createUndoPoint("addsection", true, outer.outer.selections.getSections().size());
	}

	final AddSectionButtonListener outer;

	AddSectionRunnable(AddSectionButtonListener outer) {
		this.outer = outer;
	}
}
