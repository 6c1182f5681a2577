package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.CaptionsListTask;

import java.util.List;

/**
 * Records each caption track's id and appends one HTML entry, built from the template, to the
 * shared buffer. REMOVELINK is replaced before ID, so the remove link also receives the id.
 */
class CaptionEntryCollector implements CaptionsListTask.Callback {
    final ActionPanel panel;
    final List ids;
    final StringBuffer buffer;
    final String entryHtml;
    final String removeHtml;

    CaptionEntryCollector(ActionPanel panel, List ids, StringBuffer buffer, String entryHtml, String removeHtml) {
        this.panel = panel;
        this.ids = ids;
        this.buffer = buffer;
        this.entryHtml = entryHtml;
        this.removeHtml = removeHtml;
    }

    public void onCaption(String captionName, String displayName, String language) {
        ids.add(captionName);
        // Ids already among the selected captions render pre-checked.
        String checked = panel.selectedCaptions.contains(captionName) ? "checked=\"checked\"" : "";
        buffer.append(entryHtml.replace("REMOVELINK", removeHtml).replace("ID", captionName)
                .replace("TITLE", displayName).replace("CHECKED", checked));
    }
}
