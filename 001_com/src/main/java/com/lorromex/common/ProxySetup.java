/*
 * Sets up proxy discovery once per process. It routes library logging through ProxyLogBackEnd,
 * searches with the OS default strategy, and installs any selector found as the JVM default. If no
 * selector is found, it turns on java.net.useSystemProxies. Any Throwable is only logged.
 */
package com.lorromex.common;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.selector.misc.BufferedProxySelector;
import com.github.markusbernhardt.proxy.util.Logger;

import java.net.ProxySelector;

public class ProxySetup {
	private static boolean initialized = false;

	public static void setUpProxySearch() {
		if (initialized) {
			return;
		}
		// The flag is set before the attempt, so a setup that fails is not retried.
		initialized = true;

		try {
			ProxySearch proxySearch = new ProxySearch();
			Logger.setBackend(new ProxyLogBackEnd());
			proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);

			// Cache 32 hosts for up to 5 minutes.
			proxySearch.setPacCacheSettings(32, 5 * 60 * 1000L, BufferedProxySelector.CacheScope.CACHE_SCOPE_HOST);

			ProxySelector proxySelector = proxySearch.getProxySelector();
			if (proxySelector != null) {
				Logger3.info("ProxySearch found proxy selector!");
				ProxySelector.setDefault(proxySelector);
			} else {
				System.setProperty("java.net.useSystemProxies", "true");
			}
		} catch (Throwable e) {
			Logger3.error("Failed to load ProxySearch.", e);
		}
	}
}
