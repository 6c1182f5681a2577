/*
 * Process-wide holder for the active EditorSession; setSession must be called first, because both
 * getters dereference the session and throw NullPointerException while it is unset.
 */
package com.lorromex.editor;

import com.lorromex.common.TmpDir;

public class EditorSessionHolder {
    private static EditorSession session;

    public static void setSession(EditorSession aSession) {
        session = aSession;
    }

    public static TmpDir getSession() {
        return session.getStore();
    }

    public static String getSessionId() {
        return session.getId();
    }
}
