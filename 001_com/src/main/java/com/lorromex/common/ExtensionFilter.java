/*
 * Lets a directory listing through only folders and files whose lowercased name ends with one of
 * the given suffixes, so folders stay browsable.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
	final String[] m_extensions;

	ExtensionFilter(String[] extensions) {
		m_extensions = extensions;
	}

	public boolean accept(File dir, String name) {

		// adjust the name to the file within the folder
		File file = new File(dir.getPath() + File.separator + name);

		boolean nameOK = false;
		// Any matching suffix sets the flag, and an empty suffix array lets no file name pass.
		for (int j = 0; j < m_extensions.length; j++) {
			if (file.getName().toLowerCase().endsWith(m_extensions[j])) {
				nameOK = true;
			}
		}

		boolean isDirectory = file.isDirectory();

		return isDirectory || nameOK;
	}
}
