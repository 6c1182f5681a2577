package com.apple.eawt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mac platform's application events (com.apple.eawt): the quit request and the
 * list of files the system asks the program to open.
 */
public class AppEvent {

	public static class QuitEvent extends AppEvent {
	}

	public static class OpenFilesEvent extends AppEvent {
		private final List<File> files;

		public OpenFilesEvent(List<File> files) {
			this.files = new ArrayList<File>(files);
		}

		public List<File> getFiles() {
			return files;
		}
	}
}
