/*
 * Inserts the range held on the paste clipboard instead of a recording chosen by the user.
 * startCreate looks up the clipboard's recording and fills location, range and undoId, or shows an
 * error alert when no recording is found. createSelection runs the normal insert and then saves
 * the clipboard data alongside the result. File availability is always reported true.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.PasteInfo;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

public class InsertPaste extends InsertMore {
	
	@Override
	public boolean startCreate(String location, EditController context
			, ResultCallback resume) {
		PasteInfo pasteInfo = PasteInfo.getClipboard();
		if (pasteInfo != null && pasteInfo.hasLength()) {
			try {
				this.location = Location.getById(pasteInfo.id, LocationObject.Type.recording);
			} catch (Exception e) {
				Logger3.log("Didn't find recording to paste so showing error...");
			}
		}
		if (this.location == null) {
			Alerts.showAlert(properties.getText(name, "error.noinfo")
					, new CompletionNotifier(this, resume));
			// Returns true once the alert is shown and false when the paste data is ready, unlike
			// the chooser path, which always returns true.
			return true;
		}
		insertName = location;
		editContext = context;
		range = new SpanHolder(pasteInfo.startMS, pasteInfo.lenMS);
		undoId = pasteInfo.undoId;
		return false;
	}

	@Override
	public boolean createSelection(ModSelections editsTo, String location, TimeSpan span) {
		if(!super.createSelection(editsTo, location, span )) return false;
		// The clipboard data is saved only after the insert succeeded.
		PasteInfo.save(editsTo.getTmpDir(), location, PasteInfo.getClipboard() );
		return true;
	}

	@Override
	protected boolean isFileAvailable(LocationObject loc) {
		return true;
	}
}
