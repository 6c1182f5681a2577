/*
 * Stops an image server: it closes the server socket, logging any IOException, and then still
 * passes its thread to ThreadUtils.joinNamedThread under the name ImgServer Thread.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.io.IOException;
import java.net.ServerSocket;

public class ImgServer {
    private ServerSocket serverSocket;
    private Thread serverThread;

    public void stop() {
        try {
            this.serverSocket.close();
        } catch (IOException e) {
            Logger3.error(e);
        }
        ThreadUtils.joinNamedThread(this.serverThread, "ImgServer Thread");
    }
}
