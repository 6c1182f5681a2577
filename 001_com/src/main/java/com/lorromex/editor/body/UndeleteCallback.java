package com.lorromex.editor.body;

import com.lorromex.display.ImageSource;
import com.lorromex.userdata.LocationObject;

import java.awt.Image;

/**
 * Image source that reads the location's thumbnail again on every request.
 */
class UndeleteCallback extends ImageSource {
	final LocationObject location;
	final RecordingsBody body;

	UndeleteCallback(RecordingsBody body, LocationObject lo) {
		this.body = body;
		this.location = lo;
	}

	@Override
	public Image getImage() {
		return location.getThumbnail();
	}
}
