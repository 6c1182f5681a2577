package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.net.Proxy;

/**
 * Checks in the background that uploads can reach the site through the system's proxy. Without a
 * proxy the check passes at once; with one, the site's checkproxy page must answer "success".
 */
public class ProxyChecker {
	static Thread checkThread;
	static Proxy proxy = Proxy.NO_PROXY;

	static String checkUrl() {
		return AppConstants.siteUrl + "/checkproxy";
	}

	/** Runs the check on its own thread and hands the outcome to callback, unless stopped first. */
	public static synchronized void startCheck(final ResultCallback callback) {
		stopCheck();
		Thread thread = new Thread("ProxyCheck") {
			@Override
			public void run() {
				boolean ok = check();
				synchronized (ProxyChecker.class) {
					if (checkThread != this) {
						return;
					}
					checkThread = null;
				}
				callback.onResult(Boolean.valueOf(ok));
			}
		};
		checkThread = thread;
		thread.setDaemon(true);
		thread.start();
	}

	/** Drops a running check: its callback is never called. */
	public static synchronized void stopCheck() {
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}
	}

	/** The proxy the last check found, for messages. */
	public static String getProxy() {
		return String.valueOf(proxy);
	}

	static boolean check() {
		String url = checkUrl();
		proxy = DownloadUrl.findProxy(url);
		if (proxy == Proxy.NO_PROXY || proxy.type() == Proxy.Type.DIRECT) {
			return true;
		}
		String result = DownloadUrl.fetchText(url);
		if (!"success".equals(result.trim())) {
			Logger3.info("Proxy check failed through " + proxy);
			return false;
		}
		Logger3.info("Proxy check success.");
		return true;
	}
}
