package com.lorromex.common;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP requests of the program: GET, POST of forms, text or streamed bodies, through the
 * system's proxy. A reply other than 2xx throws HTTPResponseNot200Exception. The headers of the
 * last reply on the calling thread can be read afterwards (content type, etag, length ...).
 * HttpUtil and HttpClient are other names for it.
 */
public class DownloadUrl
{
	/** A reply whose status is not 2xx; getResponse holds its body, if any. */
	@SuppressWarnings("serial")
	public static class HTTPResponseNot200Exception extends RuntimeException
	{
		private final int responseCode;
		private final String response;

		public HTTPResponseNot200Exception(String message, int responseCode)
		{
			this(message, responseCode, null);
		}

		public HTTPResponseNot200Exception(String message, int responseCode, String response)
		{
			super(message);
			this.responseCode = responseCode;
			this.response = response;
		}

		public int getResponseCode()
		{
			return responseCode;
		}

		public String getResponse()
		{
			return response;
		}

		public String getResponseBody()
		{
			return response;
		}
	}

	/** The network or the server can't be reached. */
	@SuppressWarnings("serial")
	public static class NoInternetException extends RuntimeException
	{
		public NoInternetException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/** An upload stopped because its thread was interrupted. */
	@SuppressWarnings("serial")
	public static class UploadInterruptedException extends RuntimeException
	{
		public UploadInterruptedException(String message)
		{
			super(message);
		}

		public UploadInterruptedException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/** Settings and reply headers of the calling thread. */
	private static class State
	{
		boolean followRedirects = true;
		int connectTimeout = 30000;
		int readTimeout = 60000;
		String contentType;
		String etag;
		long lastModified;
		long contentLength = -1;
	}

	private static final ThreadLocal<State> state = ThreadLocal.withInitial(State::new);
	private static final long ONLINE_CHECK_MS = 30000;
	private static volatile long lastOnlineCheck;
	private static volatile boolean lastOnline = true;

	protected DownloadUrl()
	{
	}

	// ----- settings and the last reply

	public static void setFollowRedirects(boolean follow) { state.get().followRedirects = follow; }
	public static void setConnectTimeout(int ms) { state.get().connectTimeout = ms; }
	public static void setReadTimeout(int ms) { state.get().readTimeout = ms; }

	public static String getContentType() { return state.get().contentType; }
	public static String getLastContentType() { return getContentType(); }
	public static String getEtag() { return state.get().etag; }
	public static long getLastModified() { return state.get().lastModified; }
	public static long getContentLength() { return state.get().contentLength; }

	// ----- proxy

	/** Looks up the system's proxy settings once; later requests go through them. */
	public static void loadProxyState()
	{
		ProxySetup.setUpProxySearch();
	}

	/** The proxy the system gives for url, or a direct connection. */
	public static Proxy getProxy(String url)
	{
		try
		{
			ProxySelector selector = ProxySelector.getDefault();
			if (selector != null)
			{
				List<Proxy> proxies = selector.select(new URI(url));
				if (proxies != null && !proxies.isEmpty())
					return proxies.get(0);
			}
		}
		catch (Exception e)
		{
			Logger3.warn("Failed to find proxy for: " + url, e);
		}
		return Proxy.NO_PROXY;
	}

	public static Proxy findProxy(String url) { return getProxy(url); }

	public static String describeProxy(String url)
	{
		Proxy proxy = getProxy(url);
		return proxy.type() == Proxy.Type.DIRECT ? "none" : proxy.toString();
	}

	// ----- connections

	private static HttpURLConnection connect(String url, Map headers, String method) throws IOException
	{
		State s = state.get();
		URLConnection c = new URL(url).openConnection(getProxy(url));
		if (!(c instanceof HttpURLConnection))
			throw new IOException("Not an http address: " + url);
		HttpURLConnection con = (HttpURLConnection) c;
		con.setInstanceFollowRedirects(s.followRedirects);
		con.setConnectTimeout(s.connectTimeout);
		con.setReadTimeout(s.readTimeout);
		con.setRequestMethod(method);
		if (headers != null)
			for (Object o : headers.entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				con.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
			}
		return con;
	}

	/** Checks the status, remembers the reply headers and returns the body stream. */
	private static InputStream reply(HttpURLConnection con) throws IOException
	{
		int code = con.getResponseCode();
		State s = state.get();
		s.contentType = con.getContentType();
		s.etag = con.getHeaderField("ETag");
		s.lastModified = con.getLastModified();
		s.contentLength = con.getContentLengthLong();
		if (code < 200 || code > 299)
		{
			String body = null;
			InputStream err = con.getErrorStream();
			if (err != null)
				try (InputStream in = err)
				{
					body = readText(in);
				}
			con.disconnect();
			throw new HTTPResponseNot200Exception("Got response code " + code + " for url: " + con.getURL(), code, body);
		}
		final HttpURLConnection connection = con;
		return new FilterInputStream(con.getInputStream())
		{
			/** Bytes the server said are still to come; a download (TmpDir) takes its size from available(). */
			long left = connection.getContentLengthLong();

			@Override
			public int available() throws IOException
			{
				return left >= 0 ? (int) Math.min(Integer.MAX_VALUE, left) : super.available();
			}

			@Override
			public int read() throws IOException
			{
				int b = super.read();
				if (b >= 0) left--;
				return b;
			}

			@Override
			public int read(byte[] buf, int off, int len) throws IOException
			{
				int n = super.read(buf, off, len);
				if (n > 0) left -= n;
				return n;
			}

			@Override
			public void close() throws IOException
			{
				super.close();
				connection.disconnect();
			}
		};
	}

	private static String readText(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String text(InputStream in)
	{
		try (InputStream stream = in)
		{
			return readText(stream);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** Sends the request with the body (null: none) and returns the reply stream. */
	private static InputStream request(String url, Map headers, String method, StreamWriter body, String contentType)
	{
		try
		{
			return exchange(url, headers, method, body, contentType);
		}
		catch (HTTPResponseNot200Exception e)
		{
			throw e;
		}
		catch (IOException e)
		{
			if (isInternetDown(e))
				throw new NoInternetException("Can't reach: " + url, e);
			throw new UncheckedIOException(e);
		}
	}

	private static InputStream exchange(String url, Map headers, String method, StreamWriter body, String contentType) throws IOException
	{
		HttpURLConnection con = connect(url, headers, method);
		if (body != null)
		{
			con.setDoOutput(true);
			if (contentType != null && con.getRequestProperty("Content-Type") == null)
				con.setRequestProperty("Content-Type", contentType);
			if (body instanceof SizedStreamWriter)
				con.setFixedLengthStreamingMode(((SizedStreamWriter) body).getLength());
			try (OutputStream out = con.getOutputStream())
			{
				body.writeTo(out);
			}
		}
		return reply(con);
	}

	private static StreamWriter textBody(String text)
	{
		final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		return new SizedStreamWriter()
		{
			public void writeTo(OutputStream out) throws IOException
			{
				out.write(bytes);
			}

			public int getLength()
			{
				return bytes.length;
			}
		};
	}

	private static StreamWriter streamBody(final InputStream in)
	{
		return out -> {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		};
	}

	/** "a=1&b=x+y" from a map, the values URL-encoded. */
	public static String formBody(Map params)
	{
		StringBuilder sb = new StringBuilder();
		if (params != null)
			for (Object o : params.entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(FormUtils.urlEncode(String.valueOf(e.getKey()))).append('=')
						.append(FormUtils.urlEncode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
			}
		return sb.toString();
	}

	private static String withQuery(String url, Map params)
	{
		if (params == null || params.isEmpty())
			return url;
		return url + (url.contains("?") ? "&" : "?") + formBody(params);
	}

	// ----- GET

	public static InputStream openStream(String url)
	{
		return request(url, null, "GET", null, null);
	}

	/** GET with headers, the params added to the query. */
	public static InputStream openStream(String url, Map headers, Map params)
	{
		return request(withQuery(url, params), headers, "GET", null, null);
	}

	public static InputStream open(String url) { return openStream(url); }

	/**
	 * The classpath path of a resource named in a skin's url(...) value: the path part of a full
	 * URL, else the name itself, with a leading "/".
	 */
	public static String resolve(String url)
	{
		String path = url;
		try {
			if (url.contains("://")) path = new java.net.URL(url).getPath();
		} catch (java.net.MalformedURLException e) {
			path = url;
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	/** length bytes from start (-1: to the end). */
	public static InputStream open(String url, long start, long length)
	{
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Range", "bytes=" + start + "-" + (length < 0 ? "" : String.valueOf(start + length - 1)));
		return request(url, headers, "GET", null, null);
	}

	public static String fetch(String url)
	{
		return text(openStream(url));
	}

	public static String fetch(String url, Map headers)
	{
		return text(request(url, headers, "GET", null, null));
	}

	/** POST of the params as a form, with headers. */
	public static String fetch(String url, Map headers, Map params)
	{
		return postForm(url, headers, params);
	}

	/** The text at url, or "" when it can't be fetched (the failure is logged). */
	public static String fetchText(String url)
	{
		try
		{
			return fetch(url);
		}
		catch (RuntimeException e)
		{
			Logger3.warn("Failed to fetch: " + url, e);
			return "";
		}
	}
	public static String download(String url) { return fetch(url); }
	public static String downloadString(String url) { return fetch(url); }
	public static String downloadString(String url, Map headers) { return fetch(url, headers); }
	public static String get(String url) { return fetch(url); }

	/** GET with headers, the params added to the query. */
	public static String fetchWithParams(String url, Map headers, Map params)
	{
		return text(openStream(url, headers, params));
	}

	// ----- requests with a body

	public static String postForm(String url, Map headers, Map params)
	{
		return text(request(url, headers, "POST", textBody(formBody(params)), "application/x-www-form-urlencoded"));
	}

	public static String post(String url, Map headers, Map params) { return postForm(url, headers, params); }
	public static String request(String url, Map headers, Map params) { return postForm(url, headers, params); }

	public static String post(String url, Map headers, StreamWriter body)
	{
		return send(url, headers, body, "POST");
	}

	public static String post(String url, Map headers, InputStream body)
	{
		return text(request(url, headers, "POST", streamBody(body), "application/octet-stream"));
	}

	/** POST of the stream; the reply body as a stream, for the caller to read and close. */
	public static InputStream postStream(String url, Map headers, InputStream body)
	{
		return request(url, headers, "POST", streamBody(body), "application/octet-stream");
	}

	public static String upload(String url, Map headers, InputStream body) { return post(url, headers, body); }

	public static String send(String url, Map headers, StreamWriter body, String method)
	{
		return text(request(url, headers, method, body, "application/octet-stream"));
	}

	public static String request(String url, Map headers, StreamWriter body, String method) { return send(url, headers, body, method); }
	public static String sendSized(String url, Map headers, SizedStreamWriter body, String method) { return send(url, headers, body, method); }
	public static String requestWithBody(String url, Map headers, SizedStreamWriter body, String method) { return send(url, headers, body, method); }

	public static String sendText(String url, Map headers, String body, String method)
	{
		return text(request(url, headers, method, textBody(body), "text/plain; charset=UTF-8"));
	}

	public static String request(String url, Map headers, String body, String method) { return sendText(url, headers, body, method); }

	public static String sendForm(String url, Map headers, Map params, String method)
	{
		return text(request(url, headers, method, textBody(formBody(params)), "application/x-www-form-urlencoded"));
	}

	/** A request without a body, e.g. HEAD. */
	public static String request(String url, Map headers, String method)
	{
		return text(request(url, headers, method, null, null));
	}

	// ----- headers and names

	/** "Name: value" lines to a map; lines without a colon are skipped. */
	public static Map<String, String> toHeaderMap(Collection lines)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (lines != null)
			for (Object line : lines)
			{
				String s = String.valueOf(line);
				int colon = s.indexOf(':');
				if (colon > 0)
					result.put(s.substring(0, colon).trim(), s.substring(colon + 1).trim());
			}
		return result;
	}

	public static Map<String, String> parseHeaders(Collection lines) { return toHeaderMap(lines); }

	/** Last part of the address's path, e.g. "enc.zip" for "http://h/a/enc.zip?x=1". */
	public static String getFileName(String url)
	{
		String path = url;
		int q = path.indexOf('?');
		if (q != -1)
			path = path.substring(0, q);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// ----- reachability

	/** Whether the error means the network or the server can't be reached. */
	public static boolean isInternetDown(Throwable e)
	{
		for (Throwable t = e; t != null; t = t.getCause())
			if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof NoRouteToHostException
					|| t instanceof SocketTimeoutException)
				return true;
		return false;
	}

	/** Whether the site answers; checked at most every 30 seconds. */
	public static boolean isOnline()
	{
		long now = System.currentTimeMillis();
		if (now - lastOnlineCheck < ONLINE_CHECK_MS)
			return lastOnline;
		boolean online;
		try
		{
			HttpURLConnection con = connect(AppConstants.siteUrl, null, "HEAD");
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.getResponseCode();
			con.disconnect();
			online = true;
		}
		catch (IOException e)
		{
			online = !isInternetDown(e);
		}
		lastOnline = online;
		lastOnlineCheck = now;
		return online;
	}

	public static boolean isConnected() { return isOnline(); }
	public static boolean isAvailable() { return isOnline(); }
	public static boolean hasInternet() { return isOnline(); }
	public static boolean isReachable() { return isOnline(); }
	public static boolean isEnabled() { return isOnline(); }
}
