/*
 * Builds a recording's sort key from the shared sort order. The edited order uses the
 * last-modified time, created uses the start time, and any other value uses the lowercased title.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;

class SortKeyProvider implements IdSorter.ComparableService  {
    SortKeyProvider(ScriptsBody p) { this.body = p; }
    public Comparable getSortKey(String taskId) {
    	DemoSections section = new DemoSections(taskId);
        return ScriptsBody.sortOrder.equals("edited") ? section.getLastModified() : (ScriptsBody.sortOrder.equals("created") ? section.getStartTime() : section.getTitle().toLowerCase());
    }

    final ScriptsBody body;
}
