/*
 * File filter that accepts only directories, so listings skip regular files.
 */
package com.lorromex.editor;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFileFilter implements FileFilter {
	@Override
	public boolean accept(File f) {
		return f.isDirectory();
	}
}
