/*
 * Builds the scripts body's HTML and shows it. With a selected id it fills the single-recording
 * template. Otherwise it lists the recorded scripts at the current location, rebuilds the shared
 * scriptIds list, and renders one entry per script from the list and entry templates. Templates
 * are filled by plain string replacement of uppercase markers.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeFormat;
import com.lorromex.editor.EditorManager;

import java.util.Date;
import java.util.List;

class ScriptListRenderer implements Runnable {

    final ScriptsBody scriptsBody;

    ScriptListRenderer(ScriptsBody scriptsBody) {
        this.scriptsBody = scriptsBody;
    }

    public void run() {
        String html = "";
        // A non-empty selectedId chooses the single-recording view, whose date is always the last
        // modified time.
        if (ScriptsBody.selectedId.length() > 0) {
            html = scriptsBody.displayProperties.getText(scriptsBody.bodyName, "recording.html");

            DemoSections demo = new DemoSections(ScriptsBody.selectedId);
            Date date = new Date(demo.getLastModified());
            String title = demo.getTitle();

            html = html.replace("SCRIPTID", ScriptsBody.selectedId);
            html = html.replace("SCRIPTDATE", TimeFormat.format(date));
            html = html.replace("SCRIPTTITLE", title);
        } else {
            List<String> scripts = DemoSections.listRecorded(EditorManager.currentLocation());
            // scriptIds is cleared and refilled with the recorded ids before any entry is built;
            // when there are no recordings it is left empty.
            ScriptsBody.scriptIds.clear();
            if (!scripts.isEmpty()) {

                String entry = scriptsBody.displayProperties.getText(scriptsBody.bodyName, "list.entry.html");
                // When the needsaudio template is missing, an empty string is used, so the marker
                // is simply removed.
                String needsMore = scriptsBody.displayProperties.getTextOr(scriptsBody.bodyName, "list.entry.needsaudio.html", "");
                for (String scriptId : scripts) {
                    ScriptsBody.scriptIds.add(scriptId);
                }

                String list = "";
                List<String> sections = scriptsBody.listScripts();
                // Entries follow the order returned by listScripts, not the order of the recorded
                // ids.
                for (String scriptId : sections) {
                    try {
                        DemoSections demo = new DemoSections(scriptId);
                        Date date;

                        // which date should we show.
                        if (ScriptsBody.sortOrder.equals("created")) {
                            date = new Date(demo.getStartTime());
                        } else {
                            date = new Date(demo.getLastModified());
                        }

                        String title = demo.getTitle();
                        String listEntry = entry.replace("SCRIPTID", scriptId);
                        listEntry = listEntry.replace("SCRIPTSIZE", String.valueOf(demo.size()));
                        // The needsaudio snippet is inserted while some section still lacks audio.
                        // Otherwise the marker is removed.
                        listEntry = listEntry.replace("SCRIPT_NEEDS_AUDIO", demo.allHaveAudio() ? "" : needsMore);
                        listEntry = listEntry.replace("SCRIPTDATE", TimeFormat.format(date));
                        listEntry = listEntry.replace("SCRIPTTITLE", title);

                        // add this entry to the list
                        list = list + listEntry;
                    } catch (Exception ex) {
                        // A script that fails to load is logged and left out, and the rest of the
                        // list still builds.
                        Logger.error("Failed to load this demo: " + scriptId, ex);
                    }
                }
                // If every script failed to load, the list is empty and the no-scripts page is
                // shown with the temp directory name.
                if (list.length() == 0) {
                    // nothing to show
                    html = scriptsBody.displayProperties.getText(scriptsBody.bodyName, "noscripts.html");
                    html = html.replace("LOCATION_NAME", EditorManager.getCurrentTmpDir());
                } else {
                    html = scriptsBody.displayProperties.getText(scriptsBody.bodyName, "list.html");
                    // NUM_SCRIPTS is the number of recorded ids. The current sort option is marked
                    // by adding SELECTED, so with sortOrder created the text value="created"
                    // becomes value="created" SELECTED.
                    html = html.replace("NUM_SCRIPTS", String.valueOf(scripts.size()));
                    html = html.replace("value=\"" + ScriptsBody.sortOrder + "\"", "value=\"" + ScriptsBody.sortOrder + "\" SELECTED");
                    html = html.replace("LIST", list);
                }
            } else {
                html = scriptsBody.displayProperties.getText(scriptsBody.bodyName, "noscripts.html");
                html = html.replace("LOCATION_NAME", EditorManager.getCurrentTmpDir());
            }
        }
        // Every path ends here, so some HTML is always shown.
        scriptsBody.show(html);
    }
}
