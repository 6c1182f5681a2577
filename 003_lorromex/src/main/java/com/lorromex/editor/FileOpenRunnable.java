/*
 * Runs the callback first, then exports each path to the destination at the same index, so
 * destinations needs at least as many items as paths. It refreshes the editor only when there were
 * several paths.
 */
package com.lorromex.editor;

import java.io.File;
import java.util.List;

class FileOpenRunnable implements Runnable {

	final Runnable callback;
	final List paths;
	final List destinations;
	
	FileOpenRunnable(Runnable callback, List paths, List destinations) {
		this.callback = callback;
		this.paths = paths;
		this.destinations = destinations;
	}

	public void run() {
		callback.run();
		
		int destNum = 0;
		for (Object obj : paths) {
			EditorManager.exportToFile((String)obj, (File)destinations.get(destNum++));
		}
		
		if (paths.size() > 1) {
			EditorManager.refresh();
		}
	}

}
