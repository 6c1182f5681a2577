/*
 * Writes the JSON body of a Box shared-link request, inserting the access level unescaped into
 * {"shared_link": {"access": ...}} and encoding it with the platform default charset.
 */
package com.lorromex.oauth;

import com.lorromex.common.StreamWriter;

import java.io.IOException;
import java.io.OutputStream;

class BoxSharedLinkBody implements StreamWriter {
	final String access;
	final BoxOAuthManager manager;

	BoxSharedLinkBody(BoxOAuthManager m, String a) {
		this.manager = m; this.access = a;
	}
	
	@Override
	public void writeTo(OutputStream stream) throws IOException {
		stream.write(String.format("{\"shared_link\": {\"access\": \"%s\"}}", access).getBytes());
	}
}
