/*
 * Saves the chosen capture location. A null id does nothing. Otherwise every known location is
 * written to settings under "ES_TMPDIRS" as an id-to-path map, the view moves there if it is not
 * the current one, and settings are flushed last.
 */
package com.lorromex.editor;

import java.util.HashMap;
import java.util.Map;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.editor.gui.LocationResultCallback;

class TmpDirsSaver implements LocationResultCallback
{
	final LinkClickHandler owner;

	TmpDirsSaver(LinkClickHandler owner)
	{
		this.owner = owner;
	}

	public void onResult(String locationId)
	{
		if (locationId == null)
			return;

		Map<String, String> settingsLocations = new HashMap<>();
		for (Map.Entry<String, CaptureTmpDir> entry : EditorController.locations.entrySet())
		{
			settingsLocations.put(entry.getKey(), entry.getValue().getPath());
		}
		EditorController.settings.put("ES_TMPDIRS", settingsLocations);

		// Navigation happens only when the chosen id differs, which avoids reloading the current
		// location.
		if (!EditorController.currentTmpDir.equals(locationId))
			EditorController.gotoLocation(locationId);
				
		EditorController.settings.flush(true);
	}
}
