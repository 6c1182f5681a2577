/*
 * Handles text requests from the command server. The names open, startRecording and exit are
 * passed as commands to every registered session listener. Any other text is parsed as a two-field
 * session update, and the listeners' onFinish runs only when the session, its up flag or the email
 * actually changed. ok is returned in every case that does not throw.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants.Command;
import com.lorromex.common.CommandServer$CommandHandler$Result;
import com.lorromex.common.Log;
import com.lorromex.common.RequestHandler;

import java.util.List;

final class CommandRequestHandler implements RequestHandler {

    public CommandServer$CommandHandler$Result handleRequest(String s) {
        Log.info("Received request: " + s);
        if (s.equals(AppConstants.Command.open.name())) {
            for(CommandListener listener : (List<CommandListener>) SomSession.listeners) {
            	listener.handleCommand(AppConstants.Command.open);
            }
        } else if (s.equals(AppConstants.Command.startRecording.name())) {
            for(CommandListener listener : (List<CommandListener>) SomSession.listeners) {
            	listener.handleCommand(AppConstants.Command.startRecording);
            }
        } else if (s.equals(AppConstants.Command.exit.name())) {
            for(CommandListener listener : (List<CommandListener>) SomSession.listeners) {
            	listener.handleCommand(AppConstants.Command.exit);
            }
        } else {
            // Example: "a=x&b=abc1" gives email "x", session "abc" and up true. The last character
            // of the second value is the flag and only "0" means down. Text without "&" or "="
            // fails here with an index exception.
            String[] values = s.split("\\&", 2);
            String newEmail = values[0].split("=")[1];
            String sessionValue = values[1].split("=")[1];
            String newSession = sessionValue.substring(0, sessionValue.length() - 1);
            boolean newUp = !sessionValue.endsWith("0");
            // Listeners are notified only on a real change, so repeating the same update does
            // nothing.
            if (!SomSession.session.equals(newSession) || SomSession.somUp != newUp || !SomSession.email.equals(newEmail)) {
                SomSession.session = newSession;
                SomSession.somUp = newUp;
                SomSession.email= newEmail;
                for(CommandListener listener : (List<CommandListener>) SomSession.listeners) {
                	listener.onFinish();
                }
            }
        }
        return CommandServer$CommandHandler$Result.ok;
    }
}
