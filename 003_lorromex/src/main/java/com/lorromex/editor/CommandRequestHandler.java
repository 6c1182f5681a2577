/*
 * Dispatches text requests from the command server: the names open, startRecording and exit are
 * broadcast as commands to every listener in SomSession, and any other text is parsed as an email
 * and session pair whose change updates SomSession and triggers a refresh. Every request answers
 * ok, ignored ones included, unless parsing throws.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.CommandDispatcher;
import com.lorromex.common.CommandServer;
import com.lorromex.common.Logger;
import com.lorromex.common.SystemInfo;

import java.util.List;

class CommandRequestHandler implements CommandDispatcher {
    public CommandServer.CommandHandler.Result dispatch(String str) {
        Logger.debug((Object) ("Received request: " + str));
        if (str.equals(AppConstants.Command.open.name())) {
            for (CommandListener onCommand : (List<CommandListener>) SomSession.commandListeners) {
                onCommand.onCommand(AppConstants.Command.open);
            }
        } else if (str.equals(AppConstants.Command.startRecording.name())) {
            for (CommandListener onCommand2 : (List<CommandListener>) SomSession.commandListeners) {
                onCommand2.onCommand(AppConstants.Command.startRecording);
            }
        } else if (str.equals(AppConstants.Command.exit.name())) {
            for (CommandListener onCommand3 : (List<CommandListener>) SomSession.commandListeners) {
                onCommand3.onCommand(AppConstants.Command.exit);
            }
        } else {
            // Other requests look like "k=EMAIL&k=SESSIONFLAG"; the limit of 2 keeps any further
            // '&' inside the session half, and the key names before each '=' are never checked.
            String[] split = str.split("\\&", 2);
            if (split.length < 2) {
                Logger.debug((Object) ("Ignoring request without session pair: " + str));
                return CommandServer.CommandHandler.Result.ok;
            }
            // A half with no '=' makes index [1] throw ArrayIndexOutOfBoundsException, which
            // leaves dispatch uncaught.
            String email = split[0].split("=", 2)[1];
            String sessionValue = split[1].split("=", 2)[1];
            // The last character is a flag, not part of the session: "abc1" gives session "abc"
            // with up true, while "abc0" gives "abc" with up taken from SystemInfo.isEnabled(). An
            // empty value throws StringIndexOutOfBoundsException.
            String session = sessionValue.substring(0, sessionValue.length() - 1);
            boolean up = !sessionValue.endsWith("0");
            if (!up) {
                up = new SystemInfo().isEnabled();
            }
            // Listeners refresh only when session, up or email differs, so a repeat of the same
            // pair is silent; the stored session and email must be non-null.
            if (!SomSession.session.equals(session) || SomSession.up != up || !SomSession.email.equals(email)) {
                SomSession.session = session;
                SomSession.up = up;
                SomSession.email = email;
                for (CommandListener onRefresh : (List<CommandListener>) SomSession.commandListeners) {
                    onRefresh.onRefresh();
                }
            }
        }
        return CommandServer.CommandHandler.Result.ok;
    }
}
