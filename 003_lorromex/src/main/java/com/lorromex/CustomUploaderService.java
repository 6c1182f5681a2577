package com.lorromex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * The custom uploaders plugged into the upload page (found as CustomUploader services), one per
 * upload id, and the id of the upload under way.
 */
public class CustomUploaderService {
	private static final Map<String, CustomUploader> uploaders = new HashMap<String, CustomUploader>();
	private static String currentId;

	/** The uploader of an upload; asking for it makes id the current upload. */
	public static synchronized CustomUploader getCustomUploader(String id) {
		CustomUploader uploader = uploaders.get(id);
		if (uploader == null) {
			Iterator<CustomUploader> found = ServiceLoader.load(CustomUploader.class).iterator();
			if (!found.hasNext())
				throw new IllegalStateException("No custom uploader is installed.");
			uploader = found.next();
			uploaders.put(id, uploader);
		}
		currentId = id;
		return uploader;
	}

	/** The id of the upload whose form went to a custom uploader, or null when none did. */
	public static synchronized String getCurrentId() {
		return currentId;
	}

	public static CustomUploader.Logger getLogger() {
		return new AppletLogger();
	}
}
