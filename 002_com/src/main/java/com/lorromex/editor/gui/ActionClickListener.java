/*
 * Runs the action panel's upload when its control fires, logging the panel type before the call.
 * An exception from upload is logged with that type and not rethrown, so event handling goes on.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionClickListener implements ActionListener {
    final ActionPanel editor;

    ActionClickListener(ActionPanel editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {
        Log.info((Object) ("==== Action clicked for type: "+editor.type));

        try {
            editor.upload();
        }
        catch (Exception ex) {
            Log.error("Failed trying to do action for type: " + editor.type, ex);
        }
    }
}
