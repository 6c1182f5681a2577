package com.lorromex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the reader of protected (encoded) stock music tracks. It does NOT decode them: it
 * closes the downloaded stream and refuses with an IOException, so opening such a track fails the
 * way any failed download does and the music menu's error path reports it.
 */
public class DecoderInputStream extends FilterInputStream {

	public DecoderInputStream(InputStream in) throws IOException {
		super(in);
		in.close();
		throw new IOException("Protected music tracks cannot be opened.");
	}
}
