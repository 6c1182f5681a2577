package com.lorromex;

import java.io.IOException;

/**
 * A form sent to a URL whose reply is not needed (see FormPoster).
 */
public class WebRequest extends FormPoster {
	public WebRequest(String url) {
		super(url);
	}

	public void send() throws IOException {
		post();
	}
}
