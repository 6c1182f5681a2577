package com.lorromex.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Simple server that listens on a local port and serves connections on its own thread.
 * Stop as soon as not needed anymore. */
public class LocalServer
{
  ResourceProvider handler;
  private Thread serverThread;
  ServerSocket serverSocket;
  int port;
  boolean enabled;
  boolean paused;

  /** Starts a local server on a random port on the loopback address. */
  public LocalServer(ResourceProvider handler)
  {
    // Port 0 lets the system pick a free port; the actual port is read back from the socket.
    this(0, handler);
  }

  /** Starts a local server on the specified port on the loopback address. */
  public LocalServer(int port, ResourceProvider handler)
  {
    this.handler = handler;

    try
    {
      // Binding to the loopback address accepts local connections only; a backlog of 0 uses the
      // default.
      serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
    }
    catch (IOException e)
    {
      throw new RuntimeException("Failed to start server.", e);
    }

    this.port = serverSocket.getLocalPort();
    Logger3.log("Starting local server (port: " + this.port + ")");

    serverThread = ThreadUtils.startThread("LocalServerThread", new ConnectionHandler(this));
  }

  /** Starts a local server on 127.0.0.1 using the first of the given ports that can be bound. */
  public LocalServer(int[] ports, ResourceProvider handler)
  {
    this.handler = handler;

    IOException ioe = null;
    // Ports are tried in order and the first one that binds wins; the last failure is kept as the
    // cause.
    for (int port : ports)
    {
      try
      {
        serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        break;
      } catch (IOException e)
      {
        ioe = e;
        Logger3.log("Trying next port since we failed to start server on: " + port);
      }
    }

    // Also thrown for an empty ports array, in which case the cause is null.
    if (serverSocket == null)
    {
      throw new RuntimeException("Failed to start server.", ioe);
    }

    this.port = serverSocket.getLocalPort();
    Logger3.log("Starting local server (port: " + this.port + ")");

    serverThread = ThreadUtils.startThread("LocalServerThread", new ConnectionHandler(this));
  }

  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public int getPort()
  {
    return this.port;
  }

  public String getUrl(String path)
  {
    return "http://127.0.0.1:" + this.port + "/" + path;
  }

  public void stop()
  {
    // Calling stop again does nothing; the handler is cleared only after the socket closes without
    // error.
    if (serverSocket == null)
      return;

    try
    {
      serverSocket.close();
      handler = null;
      serverSocket = null;
    }
    catch (Exception e)
    {
      Logger3.logError("Failed to stop local server. (port: " + port + ")", e);
    }
  }

  /** Thrown by a resource provider to answer a request with a redirect to redirectUrl. */
  @SuppressWarnings("serial")
  public static class RedirectException extends RuntimeException
  {
    public final String redirectUrl;

    public RedirectException(String redirectUrl)
    {
      super("Redirect to: " + redirectUrl);
      this.redirectUrl = redirectUrl;
    }
  }
}
