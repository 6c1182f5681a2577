/*
 * A file chooser filter that shows directories and any file whose lowercased name ends with one of
 * the given extensions.
 */
package com.lorromex.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter
{
	final String[] extensions;
	final String description;

	ExtensionFileFilter( String[] extensions, String description ) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept( File f )
	{
		boolean match = false;
		for( String ext : extensions )
		{
			// Only the file name is lowercased, so extensions must be given in lowercase to match.
			if( f.getName().toLowerCase().endsWith( ext ) )
				match = true;
		}
		return f.isDirectory() || match;
	}

	public String getDescription() {
		return description;
	}

}
