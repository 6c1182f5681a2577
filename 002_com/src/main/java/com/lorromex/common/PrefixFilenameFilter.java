package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter
{
	final String prefix;

	PrefixFilenameFilter( String prefix ) {
		this.prefix = prefix;
	}

	public boolean accept( File dir, String name ) {
		// Prefix rec matches rec.mp4 and rec.1.log, not record.mp4 or bare rec; matching is
		// case-sensitive.
		return name.startsWith( prefix + "." );
	}
}
