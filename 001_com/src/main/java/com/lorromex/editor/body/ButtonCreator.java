package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.userdata.ButtonFactory;
import com.lorromex.userdata.LocationObject;

/**
 * Makes a new library button through RecordingsBody.createButton. Objects passed in must be
 * LocationObject, or the cast fails.
 */
class ButtonCreator implements ButtonFactory {
	final RecordingsBody body;

	ButtonCreator(RecordingsBody body) {
		this.body = body;
	}

	public EditButton buttonFor(LocationObject lo) {
        return body.buttonFor(lo);
    }

	@Override
	public EditButton createButton(Object obj) {
		return body.createButton((LocationObject)obj);
	}
}
