/*
 * Sends the proxy-search library's log calls to Logger3.info with the level and parameters. Only
 * levels whose ordinal is at or below INFO are enabled.
 */
package com.lorromex.common;

import com.github.markusbernhardt.proxy.util.Logger;

import java.util.Arrays;

final class ProxyLogBackEnd implements Logger.LogBackEnd {
	public void log(Class clazz, Logger.LogLevel level, String msg, Object... params) {
		Logger3.info("ProxySearch " + level + ": " + msg + " (" + Arrays.toString(params) + ")");
	}

	public boolean isLogginEnabled(Logger.LogLevel level) {
		return level.ordinal() <= Logger.LogLevel.INFO.ordinal();
	}
}
