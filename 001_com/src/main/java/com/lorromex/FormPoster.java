package com.lorromex;

import com.lorromex.common.DownloadUrl;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form posted to a URL: parameters in the order added, the reply text returned.
 */
public class FormPoster {
	private final String url;
	private final Map params = new LinkedHashMap();

	public FormPoster(String url) {
		this.url = url;
	}

	/** A null value is sent as empty. */
	public FormPoster addParam(String name, Object value) {
		params.put(name, value == null ? "" : String.valueOf(value));
		return this;
	}

	public String post() throws IOException {
		return DownloadUrl.postForm(url, null, params);
	}
}
