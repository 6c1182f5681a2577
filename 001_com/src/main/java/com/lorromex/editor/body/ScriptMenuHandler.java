/*
 * Menu bar listener for the script body. canSelectItem queues the selected id to handleMenuCommand
 * on the event thread and returns true at once. handleMenuCommand cancels any selected caption,
 * then imports audio, imports script text, or exports captions. The import and export paths first
 * queue an alert and run their file task after a short delay.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.common.DelayedRunner;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.ScriptSectionPanel;

import java.awt.EventQueue;

class ScriptMenuHandler extends DefaultMenuBarListener {
    final Edit2ScriptBody owner;

    ScriptMenuHandler(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public boolean canSelectItem(MenuBarControl control, String parentId) {
        EventQueue.invokeLater(new ScriptMenuRunnable(this, control, parentId));
        return true;
    }

    public void handleMenuCommand(MenuBarControl control, String command) {
        ScriptSectionPanel.cancelSelectedCaption();
        if (command.equals("importaudio")) {
            owner.importNewFile();
        } else if (command.equals("import")) {
            Alerts.showAlertLater(owner.properties.getText("edit2scripted",
                    "alert.import.choosefile"));
            // The file task runs 500 ms after the alert has been queued with showAlertLater.
            DelayedRunner.runAfterDelay(500, new ImportScriptTextTask(this));
        } else if (command.startsWith("export")) {
            // The suffix picks the format: exporttext gives txt, exportsrt gives srt, and any
            // other export command, such as exportsbv, gives sbv.
            Captions.Format format = command.endsWith("text")
                    ? Captions.Format.txt
                    : command.endsWith("srt")
                    ? Captions.Format.srt
                    : Captions.Format.sbv;
            // Plain text exports go ahead without audio, while srt and sbv need an audible
            // section; otherwise an empty-captions alert is shown immediately.
            if (format == Captions.Format.txt || owner.hasAudibleSection()) {
                Alerts.showAlertLater(owner.properties.getText("edit2scripted",
                        "alert.export.choosefile"));
                DelayedRunner.runAfterDelay(500, new ExportScriptTextTask(this, format));
            } else {
                Alerts.showAlert(owner.properties.getText("edit2scripted",
                        "alert.export.emptycaptions"));
            }
        }
    }
}
