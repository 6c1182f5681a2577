package com.lorromex;

import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.common.TmpDir;

/** Makes the handlers that store downloaded versions into the versioned data caches of a folder. */
final class CloudWriterFactory implements CloudFileHandlerFactory {
	@Override
	public CloudFileHandler createHandler(TmpDir dir) {
		return new VersionFileReceiver(this, dir);
	}
}
