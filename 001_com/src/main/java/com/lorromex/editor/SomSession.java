/*
 * Holds process-wide static session state: the session string, email, two flags and the listener
 * lists. setSession stores the value and then notifies each SomSessionListener in registration
 * order; init starts the command server once. The lists are copy-on-write, so a listener may add
 * or remove listeners while being notified without disturbing the running loop.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SomSession {

    static String				session	= "";
    static String				email	= "";
    static boolean				up		= false;
    private static boolean				soloUp	= false;
    private static List	listeners = new CopyOnWriteArrayList();

    /**
     * Formats the state as "[session, email, up]" and leaves out soloUp.
     */
    public static String describe() {
        return "[" + session + ", " + email + ", " + up + "]";

    }

    public static void addListener(SomSessionListener listener) {
        listeners.add(listener);
    }

    /**
     * Receive the page's commands (open, startRecording, exit) and the session refreshes that
     * CommandRequestHandler gets over the connection that init opens.
     */
    static List commandListeners = new CopyOnWriteArrayList();

    public static void addListener(CommandListener listener) {
        commandListeners.add(listener);
    }

    public static void removeListener(CommandListener listener) {
        commandListeners.remove(listener);
    }


    public static String getSession() {
        return session;
    }

    /**
     * Returns false for null or empty; getSession may still return null after setSession(null).
     */
    public static boolean hasSession() {
        return (session != null && session.length() > 0);
    }

    public static String getEmail() {
        return email;
    }

    public static boolean isUp() {
        return up;
    }

    public static boolean isSoloUp() {
        return soloUp;
    }

    /**
     * Listeners run on the caller's thread after the new value is stored, so they can read it
     * through getSession.
     */
    public static void setSession(String session) {
        Logger3.info("Setting som session: " + session);
        SomSession.session = session;
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((SomSessionListener) i.next()).onSessionChanged();
        }
    }

    /**
     * The email must be non-null. "none" in any letter case keeps the previous email; for example,
     * "NONE" is ignored.
     */
    public static void setEmail(String email) {
        Logger3.info("Setting som email: " + email);
        // Never record the email as none.
        if (!email.equalsIgnoreCase("none")) {
            SomSession.email = email;
        }
    }

    public static void setUp(boolean up) {
        Logger3.info("Setting som up: " + up);
        SomSession.up = up;
    }

    public static void setSoloUp(boolean soloUp) {
        Logger3.info("Setting som solo up: " + soloUp);
        SomSession.soloUp = soloUp;
    }

    private static com.lorromex.common.CommandServer somClient;

    /**
     * Starts the local server that takes session commands for the editor, under the editor's
     * process name. Later calls do nothing.
     */
    public static void init() {
        if (somClient != null) return;

        somClient = new com.lorromex.common.CommandServer(new int[] { 0 }, new CommandRequestHandler());
        somClient.savePort(com.lorromex.common.ProcessNames.EDITOR_PROCESS);
    }
}
