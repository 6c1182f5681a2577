/*
 * Starts named command servers and checks that another instance answers a command with a URL that
 * serves a JPEG. Arguments are URL-encoded and comma-joined before the command is sent.
 */
package com.lorromex.common;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class CommandServerUtil
{
   public static void startCommandServer(String commandName, ResultCallback onResultCallback) {
      // The handler forwards each received path to the callback; savePort records the port under
      // the command name so a sender can find it.
      CommandServer commandServer = new CommandServer(commandName, new ActionCommandHandler(onResultCallback));
      commandServer.savePort(commandName);
   }

   /**
    * True only when the command returns a URL and fetching it reports a case-insensitive
    * "image/jpeg" content type. A null reply, a failed fetch or a timeout gives false.
    */
   public static boolean verifyImageCommand(String command, String ... args) {
      String path = CommandServer.sendCommand(command, encodeArgs(args));

      if(path == null) return false;

      try {
         DownloadUrl.setFollowRedirects(true);
         // Short limits, 200 ms to connect and 1 s to read, keep a check against an unresponsive
         // instance from stalling the caller.
         DownloadUrl.setConnectTimeout(200);
         DownloadUrl.setReadTimeout(1000);
         DownloadUrl.open(path).close();
         if (!DownloadUrl.getContentType().equalsIgnoreCase("image/jpeg")) {
            Logger3.warn("Content type from previous %s check doesn't look right: %s", command, DownloadUrl.getContentType());
            return false;
         }
      }
      catch(Exception e) {
         if (e instanceof SocketTimeoutException) {
            Logger3.warn("Got timeout trying to connect/send request: " + path);
         }
         return false;
      }
      return true;
   }

   /**
    * Encoding turns commas inside arguments into %2C, so the separator stays unambiguous: ["a
    * b","c,d"] becomes "a+b,c%2Cd". UTF-8 is a required charset, so the null branch is not reached
    * in practice.
    */
   private static String encodeArgs(String[] args)
   {
      try {
         StringBuilder sb = new StringBuilder();
         for (String arg : args) {
            if (sb.length() != 0) sb.append(",");
            sb.append(URLEncoder.encode(arg, "UTF-8"));
         }
         return sb.toString();
      }
      catch (UnsupportedEncodingException ex) {
         return null;
      }
   }
}
