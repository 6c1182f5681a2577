package com.lorromex.userdata;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;

import java.io.File;
import java.util.List;

/**
 * Each marker is a file named "[display name]" in the object directory. getActiveMarker returns
 * the first existing one in declaration order.
 */
public enum LocationObject$Marker {

	deleted("Will be deleted"),
	deletedqueued("Queued for deleted"),
	moving("Moving in progress"),
	copying("Copying in progress"),
	recording("Recording in progress"),
	importing("Import in progress"),
	invalid("Invalid");

	private String m_displayName;

	LocationObject$Marker (String displayName) {
		m_displayName = displayName;
	}

	public static LocationObject$Marker getActiveMarker (File path) {
		for (LocationObject$Marker marker : values()) {
			if (marker.getMarkerFile(path).exists())
				return marker;
		}

		return null;
	}

	public static void clearAllMarkers (LocationObject obj, File path) {
		for (LocationObject$Marker marker : values()) {
			marker.clearMarkerOn(obj, path);
		}
	}

	/**
	 * No-op, with no listener calls, if this marker is already set. Otherwise all markers are
	 * cleared first, firing onUnmarked, so normally at most one exists.
	 */
	void setMarkerOn (LocationObject obj, File path) {
		if (getMarkerFile(path).exists()) {
			return;
		}

		Logger3.info((Object) ("Setting marker: " + this + " for dir: " + path));
		clearAllMarkers(obj, path);
		// Only the file's existence matters; the entry just gives save something to write.
		new StateStore(getMarkerFile(path))
				.set("nothing", "nothing")
				.save();

		synchronized (LocationObject.markerListeners) {
			for (LocationMarkListener listener : (List<LocationMarkListener>) LocationObject.markerListeners) {
				listener.onMarked(obj, this);
			}
		}
	}

	/**
	 * Listeners are notified whenever the file existed, even if deleting it failed.
	 */
	void clearMarkerOn (LocationObject obj, File path) {
		File file = getMarkerFile(path);
		if (file.exists()) {
			Logger3.info((Object) ("Clearing marker: " + this + " for dir: " + path));
			if (!file.delete())
				Logger3.warn("FAILED to clear marker: " + this + " for dir: " + path);

			synchronized (LocationObject.markerListeners) {
				for (LocationMarkListener listener : (List<LocationMarkListener>) LocationObject.markerListeners) {
					listener.onUnmarked(obj, this);
				}
			}
		}
	}

	private File getMarkerFile (File dir) {
		return new File(dir.getPath() + File.separator +
				LocationObject.markerOpen + m_displayName + LocationObject.markerClose);
	}
}
