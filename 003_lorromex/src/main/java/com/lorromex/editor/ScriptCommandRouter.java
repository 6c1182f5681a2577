/*
 * Applet event listener that rebroadcasts every command and its values through EditorNotifier, and
 * always returns null to the applet.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletEventListener;

class ScriptCommandRouter implements AppletEventListener {
    public Object runCommand(String text, String... values) {
        EditorNotifier.broadcast(text, values);
        return null;
    }
}
