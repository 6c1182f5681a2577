/*
 * Accepts connections on the CommandServer's socket one at a time, reads one HTTP GET from each,
 * and passes the decoded path to the server's handler. A result other than error gets a 200 reply
 * carrying the server's JPEG bytes, while errors and favicon requests get a 404. An ok_and_done
 * result queues a ServerStopper on the AWT event thread, and leaving the loop stops the server
 * directly. A SocketException from accept ends the thread without stopping the server here.
 */
package com.lorromex.common;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.file.Files;

class ServerLoop implements Runnable {
    String serverName;
    /**
     * Makes sure the tray launch flag file is deleted only on the first pass through the loop.
     */
    boolean fileDeleted;
    final CommandServer server;

    ServerLoop(CommandServer server, String name) {
        this.server = server;
        this.serverName = name;
    }

    @Override
    public void run () {
        // gotOne forces a first pass; after that the loop repeats only while server.enabled is
        // false.
        boolean gotOne = false;
        // Always serve at least one request; afterwards stop once the server flag is set.
        while (!gotOne || !server.enabled) {
            gotOne = true;
            Socket s;
            try {
                if (!fileDeleted) {
                    // Clean up the tray flag file.
                    fileDeleted = true;
                    Files.deleteIfExists(AppConstants.trayLaunchFlagFile().toPath());
                }
                s = server.serverSocket.accept();
            } catch (SocketException se) {
                AppLog.info((Object) "Shutting down server.");
                return;
            } catch (IOException e) {
                AppLog.exception(e);
                return;
            }

            try {
                // A client that connects but sends nothing for 1000 ms makes read throw
                // SocketTimeoutException, which the outer catch drops without logging.
                s.setSoTimeout(1000);
                InputStream is = s.getInputStream();
                OutputStream os = s.getOutputStream();

                byte[] byteBuffer = new byte[4048];
                // Only one read is made, so a request longer than 4048 bytes or split across
                // packets is seen only in part.
                int bytesRead = is.read(byteBuffer);
                if (bytesRead <= 0) {
                    AppLog.info((Object) "Ignoring empty request.");
                    // continue still runs the finally block, so the socket is closed before the
                    // loop condition is checked again.
                    continue;
                }
                String message = new String(byteBuffer, 0, bytesRead);
                String expCmd = "GET /";
                int commandStart = message.indexOf(expCmd);
                if (commandStart == -1) {
                    AppLog.info((Object) ("Failed to find GET request in: " + message));
                    continue;
                }
                // For "GET /unique-42/open%20x HTTP/1.1" this takes "unique-42/open%20x"; with no
                // space after the path, substring throws and the outer catch logs it.
                String urlCmd = message.substring(commandStart + expCmd.length(), message.indexOf(" ", commandStart + expCmd.length()));
                final String decodedCmd = URLDecoder.decode(urlCmd, "UTF-8");
                // Default.
                CommandServer.CommandHandler.Result responseResult = CommandServer.CommandHandler.Result.error;
                // Strips every "unique-<digits>/" segment, so "unique-42/open x" becomes "open x".
                final String cmd = decodedCmd.replaceAll("unique-\\d+/", "");
                // Favicon requests skip the handler and keep the error default, so they get a 404.
                if (!cmd.contains("favicon.ico")) {
                    responseResult = server.handler.dispatch(cmd);
                }
                if (responseResult != CommandServer.CommandHandler.Result.error) {
                    try {
                        String header = "HTTP/1.1 200 OK\r\n" +
                                "Connection: close\r\n" +
                                "Content-Type: image/jpeg\r\n" +
                                "Content-Length: " + server.responseImage.length +
                                "\r\n\r\n";
                        os.write(header.getBytes());
                        os.write(server.responseImage, 0, server.responseImage.length);
                    } catch (Throwable th) {
                        if (!Install.isRunningInIde()) {
                            AppLog.error("Failed while writing response to command: " + cmd, th);
                        }
                    }
                } else {
                    String header = "HTTP/1.1 404 Not Found\r\n" +
                            "Cache-Control: no-cache\r\n" +
                            "Connection: close\r\n\r\n";
                    os.write(header.getBytes());
                }
                if (responseResult == CommandServer.CommandHandler.Result.ok_and_done) {
                    AppLog.info((Object) "Got ok_and_done from request handler so stopping this server.");
                    // Stopping is queued on the AWT event thread; this loop keeps running until
                    // accept fails or the condition ends it.
                    EventQueue.invokeLater(new ServerStopper(this));
                }
            } catch (Exception e) {
                if (!(e instanceof SocketTimeoutException)) {
                    AppLog.exception(e);
                }
            } finally {
                // Each accepted socket is closed here on every path, including continue and
                // exceptions.
                try { s.close(); }
                catch (IOException e) { AppLog.exception(e); }
            }
        }
        AppLog.info((Object) ("Ran once and told to only do one so closing server. (port: " + server.port + ")"));
        server.stop();
    }
}
