package com.lorromex.editor.body;

import com.lorromex.common.TimeFormat;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.modify.task.ModListListener;

/**
 * Builds the edit screen's history: one entry for each edit of the capture, newest first, shown
 * with the templates the screen loaded.
 */
class HistoryFilterCallback implements ModListListener {
    final EditBody body;
    /** Seek links for edits with a start and an end. */
    final String htmlTimeRange;
    /** Seek link for edits at one point. */
    final String htmlTimePoint;
    /** Whether zoom info existed before the history was built. */
    final boolean oldScale;
    /** Entry template while the list is filtered. */
    final String htmlRemove;
    /** Entry template of the full list. */
    final String htmlTitle;
    boolean success;

    HistoryFilterCallback(EditBody body, String htmlTimeRange, String htmlTimePoint, boolean oldScale, String htmlRemove, String htmlTitle) {
        this.body = body;
        this.htmlTimeRange = htmlTimeRange;
        this.htmlTimePoint = htmlTimePoint;
        this.oldScale = oldScale;
        this.htmlRemove = htmlRemove;
        this.htmlTitle = htmlTitle;
    }

    @Override
    public void addMod(String type, long startMS, long selectionStartMS, String extra, long endMS, boolean persistent) {
        EditBody.ToolType toolType;
        try {
            toolType = EditBody.ToolType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return;
        }
        String seek = "";
        if (toolType.seekPoints() == 2)
            seek = htmlTimeRange.replace("START", TimeFormat.format(startMS)).replace("END", TimeFormat.format(endMS));
        else if (toolType.seekPoints() == 1)
            seek = htmlTimePoint.replace("START", TimeFormat.format(startMS));
        ToolEntry entry = new ToolEntry();
        entry.toolType = toolType;
        entry.enabled = persistent;
        entry.sectionId = extra;
        entry.title = htmlTitle.replace("TYPE", type).replace("SEEK", seek).replace("START_MS", String.valueOf(selectionStartMS));
        entry.tooltip = htmlRemove.replace("TYPE", type).replace("SEEK", seek).replace("START_MS", String.valueOf(selectionStartMS));
        entry.panel = new HtmlView(entry.title);
        body.entries.add(0, entry);
    }

    /** Adds the entry of one edit at the top, as addMod does while listing. */
    void add(String type, long startMS, long selectionStartMS, String extra, long endMS, boolean persistent) {
        addMod(type, startMS, selectionStartMS, extra, endMS, persistent);
    }

    @Override
    public void listed(boolean success) {
        this.success = success;
    }
}
