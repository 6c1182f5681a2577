/*
 * A single method maps a command string to a handler result.
 */
package com.lorromex.common;

public abstract interface CommandDispatcher
{
  public abstract CommandServer.CommandHandler.Result dispatch(String command);
}
