package com.lorromex.capture;

import com.lorromex.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;

class ImageServerLoop implements Runnable {

	final /** Outer instance. */
	LocalImageServer m_p;

	ImageServerLoop(LocalImageServer server) {
		m_p = server;
	}

	public void run() {

		// Serve requests until the server socket is closed.
		while(true) {

			Socket client;
			try {
				client = m_p.socket.accept();
			} catch (SocketException e) {
				Log.debug("Shutting down server.");
				return;
			} catch (IOException e1) {
				Log.error(e1);
				return;
			}

			try {

				InputStream httpInput = client.getInputStream();
				OutputStream httpResponse = client.getOutputStream();

				// Reuse single read buffer.
				byte [] result = new byte[4048];

				// Parse first line to see what they're looking for.
				int inputLen = httpInput.read(result);
				if(inputLen > 0) {

					String fullContent = new String(result, 0, inputLen);
					int getPos = fullContent.indexOf("GET /");

					// Ignore request if we got something weird.
					if(getPos == -1) {
						Log.debug("Failed to find GET request in: "+fullContent);
						continue;
					}

					if(fullContent.contains("If-None-Match: 1")) {
						httpResponse.write("HTTP/1.1 304 Not Modified\r\nConnection: close\r\n\r\n".getBytes());
						continue;
					}

					String content = fullContent.substring(getPos + 5, fullContent.indexOf(" ", getPos+5));
					String imageName = URLDecoder.decode(content, "UTF-8");

					InputStream imageInput = null;
					if(!imageName.contains("favicon.ico")) {
						imageInput = m_p.handler.openStream(imageName);
					}
					if(imageInput == null) {
						httpResponse.write("HTTP/1.1 404 Not Found\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n".getBytes());
						continue;
					}

					// Write image headers.
					httpResponse.write(("HTTP/1.1 200 OK\r\n" +
							"Expires: Sat, 24 Jan 2099 00:00:00 GMT\r\n" +
							"ETag: 1\r\n" +
							"Connection: close\r\n" +
							"Content-Type: image/"+m_p.handler.imageTypeFor(imageName)+"\r\n" +
							"Content-Length: "+imageInput.available()+"\r\n" +
							"\r\n").getBytes());

					try {
						int len;
						while((len = imageInput.read(result)) > 0) {
							httpResponse.write(result, 0, len);
						}
					} finally {
						imageInput.close();
					}

				} else {
					// Ignore empty request.
					Log.debug("Ignoring empty request.");
				}

			} catch(Exception e) {
				Log.error(e);
			} finally {
				try {
					client.close();
				} catch (IOException e1) {
					Log.error(e1);
				}
			}
		}

	}
}
