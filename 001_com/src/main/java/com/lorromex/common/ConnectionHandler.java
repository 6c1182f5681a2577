/*
 * Serves simple HTTP from a LocalServer's socket, one connection at a time. It reads the request's
 * first bytes, takes the path from the GET line, percent-decodes it and asks the server's handler
 * to open it. The handler's answer becomes a 302 when it throws RedirectException, a 404 when it
 * returns null, or otherwise a 200 with the handler's MIME type and the streamed bytes. Every
 * accepted socket is closed after its response. The loop ends when serverSocket is null or accept
 * fails, or after the first connection when server.enabled is true.
 */
package com.lorromex.common;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;

class ConnectionHandler implements Runnable {
	final LocalServer server;

	ConnectionHandler(LocalServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		// This is set on the first pass. The enabled check then stops the server after one
		// connection, counting connections that got a 404 or were dropped.
		boolean serveOnce = false;
		for (; ;) {
			if (server.serverSocket == null) {
				// Server has been shutdown.
				return;
			}

			if (serveOnce && server.enabled) {
				Logger3.info("Ran once and told to only do one so closing server. (port: " + server.port + ")");
				server.stop();
				return;
			}

			serveOnce = true;

			Socket socket;
			try {
				socket = server.serverSocket.accept();
			} catch (SocketException e) {
				// Server socket was closed.
				Logger3.info("Shutting down server. (port: " + server.port + ")");
				return;
			} catch (Exception e) {
				Logger3.error("Exception while accepting on socket. (port: " + server.port + ")", e);
				return;
			}

			try {
				InputStream input = socket.getInputStream();
				OutputStream output = socket.getOutputStream();

				// Only a single read of up to 2000 bytes is parsed, so the GET line must arrive
				// within it.
				byte[] headerBytes = new byte[2000];
				int numBytes = input.read(headerBytes);
				// A continue still runs the finally below, so the socket is closed before the next
				// accept.
				if (numBytes == -1) {
					// Connection closed without sending anything.
					continue;
				}

				String headers = new String(headerBytes, 0, numBytes);

				int getIndex = headers.indexOf("GET /");

				if (getIndex == -1) {
					Logger3.info("Failed to find GET request in: " + headers + " (port: " + server.port + ")");
					continue;
				}

				// The path runs from after "GET /" to the next space. For "GET /a%20b.html
				// HTTP/1.1" it is "a%20b.html", which decodes to "a b.html". With no later space,
				// substring throws and the outer catch logs it.
				int requestEnd = headers.indexOf(" ", getIndex + "GET /".length());
				String file = headers.substring(getIndex + "GET /".length(), requestEnd);

				// The requested path is still percent-encoded here.
				file = URLDecoder.decode(file, "UTF-8");

				InputStream content = null;
				try {
					// Favicon requests never reach the handler, so content stays null and they get
					// a 404.
					if (!file.contains("favicon.ico")) {
						// A port-aware provider is given the port before every openResource call.
						if (server.handler instanceof PortAwareResourceProvider) {
							((PortAwareResourceProvider)server.handler).setPort(server.port);
						}
						content = server.handler.openResource(file);
					}
				} catch (LocalServer.RedirectException e) {
					// The handler asks for a redirect by throwing, and its redirectUrl becomes the
					// Location header.
					output.write(("HTTP/1.1 302 Redirect\r\n" +
						"Cache-Control: no-cache\r\n" +
						"Location: " + e.redirectUrl + "\r\n" +
						"Connection: close\r\n" +
						"\r\n").getBytes());
					continue;
				}

				if (content == null) {
					output.write(("HTTP/1.1 404 Not Found\r\n" +
						"Cache-Control: no-cache\r\n" +
						"Connection: close\r\n" +
						"\r\n").getBytes());
					continue;
				}

				// No Content-Length is sent, so the body ends when the socket is closed.
				output.write(("HTTP/1.1 200 OK\r\n" +
					"Cache-Control: no-cache\r\n" +
					"Connection: close\r\n" +
					"Content-Type: " + server.handler.getMimeType(file) + "\r\n" +
					"\r\n").getBytes());

				try {
					byte[] contentBytes = new byte[4410];
					int nre;
					// Copies until read returns 0 or -1. The finally closes content even if a
					// write fails.
					while ((nre = content.read(contentBytes)) > 0) {
						output.write(contentBytes, 0, nre);
					}
				} finally {
					content.close();
				}
			} catch (Exception e) {
				// Any failure while reading, parsing or writing is only logged, and the loop goes
				// on to the next accept.
				Logger3.error("Exception while processing request. (port: " + server.port + ")", e);
			} finally {
				try {
					Logger3.info("Closing connection for server. (port: " + server.port + ")");
					socket.close();
				} catch (Exception e) {
					Logger3.error("Exception while closing connection. (port: " + server.port + ")", e);
				}
			}
		}
	}
}
