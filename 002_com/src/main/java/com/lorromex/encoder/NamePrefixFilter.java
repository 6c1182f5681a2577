/*
 * Accepts file names that start with the name of the owner encoder's output file.
 */
package com.lorromex.encoder;

import java.io.File;
import java.io.FilenameFilter;

class NamePrefixFilter implements FilenameFilter {
	final VideoEncoder owner;

	NamePrefixFilter(VideoEncoder owner) {
		this.owner = owner;
	}

	public boolean accept(File dir, String name) {
		return name.startsWith(owner.outputFile.getName());
	}
}
