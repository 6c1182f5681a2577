package com.lorromex;

import java.io.IOException;

/**
 * An IOException subclass, so callers catching IOException also get a missing version.
 */
public class VersionedDataCache$NoVersionException extends IOException {

	public VersionedDataCache$NoVersionException(String message) {
		super(message);
	}

}
