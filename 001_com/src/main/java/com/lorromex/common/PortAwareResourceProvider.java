/*
 * A ResourceProvider that ConnectionHandler gives the server's port before opening resources.
 */
package com.lorromex.common;

public interface PortAwareResourceProvider extends ResourceProvider {
	void setPort(int port);
}
