package com.lorromex.common;

/**
 * Alternative JavaScript target for JsCaller: a method name plus string arguments.
 */
public interface JsInvoker {
	Object invoke(String method, String... args);
}
