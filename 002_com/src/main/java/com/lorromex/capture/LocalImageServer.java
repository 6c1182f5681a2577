/*
 * Serves images over HTTP on the loopback address. It binds a socket on the first port that
 * succeeds and starts a background loop thread with this server. The handler supplies the content,
 * urlFor builds addresses from the bound port, and stop closes the socket before stopping the
 * thread.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class LocalImageServer {
    ServerSocket socket;
    ImageServerSource handler;
    private int port;
    private Thread thread;

    public LocalImageServer(int port, ImageServerSource handler) {
        // Port 0 falls back to any free port.
        this(new int[]{port, 0}, handler);
    }

    public LocalImageServer(int[] ports, ImageServerSource handler) {
        this.handler = handler;

        IOException lastError = null;

        // Ports are tried in order and the loop stops at the first successful bind. Each failure
        // is kept, so the last one becomes the cause if none bind.
        for (int candidate : ports) {
            try {
                socket = new ServerSocket(candidate, 0, InetAddress.getByName("127.0.0.1"));

                break;
            } catch (IOException ioe) {
                lastError = ioe;

                Log.info((Object) ("Trying next port since we failed to start server on: " + candidate));
            }
        }

        if (socket == null)
            throw new RuntimeException("Failed to start server.", lastError);

        // Reads back the real port, which differs from the request when 0 was used; asking for 0
        // may give something like 53124.
        port = socket.getLocalPort();

        Log.info((Object) ("Starting local img server on port: " + port));

        // The loop receives this object, so the socket, handler and port are all set before it
        // starts.
        thread = new Thread(new ImageServerLoop(this));

        thread.start();
    }

    public String urlFor(String path) {
        return "http://127.0.0.1:" + port + "/" + path;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.error(e);
        }

        ThreadUtils.stopThread(thread, "ImgServer Thread");
    }
}
