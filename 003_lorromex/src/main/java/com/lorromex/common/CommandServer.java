package com.lorromex.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public class CommandServer
{
    /** Answers one command of the local server. */
    public interface CommandHandler
    {
        /** ok and ok_and_done reply with an image; ok_and_done then stops the server. */
        enum Result
        {
            ok,
            ok_and_done,
            error,
        }

        Result handle(String command);
    }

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
        this.thread = new Thread(new ServerLoop(this, "CommandServer"));
        this.thread.start();
    }


    public CommandServer(int[] ports, CommandHandler handler)
    {
        this(ports, (CommandDispatcher) handler::handle);
    }

    public CommandServer(int port, CommandHandler handler)
    {
        this(new int[] { port }, handler);
    }

    /** A server on any free port; savePort lets others find it by name. */
    public CommandServer(String name, CommandHandler handler)
    {
        this(new int[] { 0 }, handler);
    }

    public int getPort()
    {
        return port;
    }

    /** The address under which this server answers the given path, for example for a browser. */
    public String getUrl(String path)
    {
        return "http://127.0.0.1:" + port + "/" + path;
    }

    /** Where the port of the server of this name is kept, for other programs of this user. */
    static File portFile(String name)
    {
        return new File(System.getProperty("java.io.tmpdir"), "som-" + name + ".port");
    }

    public void savePort(String name)
    {
        try
        {
            Files.write(portFile(name).toPath(), String.valueOf(port).getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            Logger.error("Failed to save port of command server: " + name, e);
        }
    }

    /**
     * The address that sends the command, with its arguments, to the server saved under name, or
     * null when there is none. The server hands "name/args" to its handler.
     */
    public static String sendCommand(String name, String args)
    {
        File f = portFile(name);
        if (!f.exists())
            return null;
        try
        {
            int savedPort = Integer.parseInt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
            return "http://127.0.0.1:" + savedPort + "/unique-" + System.nanoTime() + "/" + name
                    + (args == null || args.isEmpty() ? "" : "/" + args);
        }
        catch (IOException | NumberFormatException e)
        {
            Logger.warn("Failed to read port of command server: " + name, e);
            return null;
        }
    }

    /** With true, the server stops after the next request. */
    public void setAccepting(boolean accepting)
    {
        setEnabled(accepting);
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
