/*
 * Opens content by path and gives its MIME type. ConnectionHandler answers a null stream with a
 * 404.
 */
package com.lorromex.common;

import java.io.InputStream;

public interface ResourceProvider {
	InputStream openResource(String path);

	String getMimeType(String fileName);
}
