package com.lorromex.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public class CommandServer
{
    CommandDispatcher handler;
    private Thread thread;
    ServerSocket serverSocket;
    int port;
    byte[] responseImage;
    boolean enabled;

    public CommandServer(int[] ports, CommandDispatcher handler)
    {
        this.handler = handler;
        IOException lastIOE = null;
        // Ports are tried in order and the first one that binds is kept. If none binds, the last
        // IOException becomes the cause. An empty array fails with a null cause.
        for (int port_ : ports)
        {
            try
            {
                // Binding to loopback means only processes on this machine can connect. A backlog
                // of 0 selects the default queue length.
                this.serverSocket = new ServerSocket(port_, 0, InetAddress.getByName("127.0.0.1"));
            }
            catch (IOException ioe)
            {
                lastIOE = ioe;
                Logger.info("Trying next port since we failed to start server on: " + port_);
                continue;
            }
            break;
        }
        if (this.serverSocket == null) throw new RuntimeException("Failed to start server.", lastIOE);

        // This is the port actually bound, which differs from the requested one when 0 was given.
        this.port = serverSocket.getLocalPort();
        Logger.info("Starting local command server on port: " + port);

        try
        {
            // A 1x1 JPEG is encoded once and reused as the reply image. Turning the ImageIO cache
            // off keeps the encoding in memory instead of temp files.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.setUseCache(false);
            ImageWriter writer = ImageIO.getImageWritersBySuffix("jpeg").next();
            writer.setOutput(ImageIO.createImageOutputStream(baos));
            writer.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
            writer.dispose();
            responseImage = baos.toByteArray();
        }
        catch (Exception ex)
        {
            Logger.error("Failed to create response img.", ex);
            throw new RuntimeException("Failed to create image to reply with.", ex);
        }

        // The thread starts only after the socket, port and reply image are set, so the loop sees
        // a complete server.
        this.thread = new Thread(new CommandServerLoop(this));
        this.thread.start();
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void stop()
    {
        try
        {
            // Closing the socket first makes a blocked accept throw, letting the loop thread end.
            serverSocket.close();
        }
        catch (IOException e)
        {
            Logger.error(e);
        }
        ThreadUtils.stopThread(thread, "CommandServer Thread");
    }
}
