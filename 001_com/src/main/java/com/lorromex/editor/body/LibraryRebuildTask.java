/*
 * Brings the library listing in line with the current location store, search text, sort settings
 * and object set. It syncs the button mapping from a combined cloud and local source, filters and
 * sorts the objects, groups them into keyed sections and queues LibrarySectionBuilder and
 * LoadRecordingsTask on the event queue. The static last* fields in RecordingsBody record what is
 * displayed, so an unchanged state skips the rebuild.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.cloud.CloudAndLocalLocationObjectSource;
import com.lorromex.editor.Editor;
import com.lorromex.editor.Editor.SortOrderType;
import com.lorromex.editor.Editor.SortType;
import com.lorromex.editor.SearchLocationObjects;
import com.lorromex.userdata.ButtonFactory;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds the grouped library listing when the location, search text, sort
 * settings or the objects themselves have changed.
 */
class LibraryRebuildTask implements Runnable {

    final RecordingsBody body;

    LibraryRebuildTask(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        Location newLocation = Editor.getCurrentLocationStore();
        // Switching to a different location, or having a selection listener, clears unusedFlag
        // before it is passed to the object source.
        if (body.library != null && !body.library.equals(newLocation)) {
            body.unusedFlag = false;
        }
        body.library = newLocation;
        boolean selection = body.selectionListener != null;
        if (selection) {
            body.unusedFlag = false;
        }

        CloudAndLocalLocationObjectSource objectStore = new CloudAndLocalLocationObjectSource(body.library, selection, body.unusedFlag);
        ButtonFactory buttonFilter = body.createFilter();
        // sync reports whether button mappings were flushed; a flush forces a rebuild even when
        // search and sort are unchanged.
        boolean flushedButtons = RecordingsBody.buttonMapper.sync(objectStore, buttonFilter);

        SortType sortType = Editor.getSortType();
        SortOrderType sortOrderType = Editor.getSortOrderType();
        String searchText = Editor.getSearchText();

        // The rebuild is skipped only when a scroll pane exists and search text, sort type, sort
        // order and the summed modification value all match the last display; LoadRecordingsTask
        // is still queued at the end.
        if (body.scrollPane != null
                && RecordingsBody.lastSearchText.equals(searchText)
                && !flushedButtons
                && RecordingsBody.lastSortType.equals(sortType)
                && RecordingsBody.lastSortOrderType.equals(sortOrderType)
                && RecordingsBody.displayedModifiedSum == body.lastModifiedSum(RecordingsBody.buttonMapper.getObjectKeys())) {
            // everything up-to-date and displayed

        } else {
            body.log.info((Object) "Building library display.");
            RecordingsBody.shownObjects.clear();
            // An empty search shows every mapped object; otherwise an object is kept when
            // SearchLocationObjects matches it together with its file name.
            if (searchText.length() == 0) {
                RecordingsBody.shownObjects.addAll(RecordingsBody.buttonMapper.getObjectKeys());
            } else {
                SearchLocationObjects searcher = new SearchLocationObjects(searchText);
                Iterator itr = RecordingsBody.buttonMapper.getObjectKeys().iterator();
                while (itr.hasNext()) {
                    LocationObject obj = (LocationObject) itr.next();
                    if (searcher.matches(obj, obj.getFileNameFromDir())) {
                        RecordingsBody.shownObjects.add(obj);
                    }
                }
            }

            if (RecordingsBody.shownObjects.isEmpty()) {
                // Zeroing the sum makes the next up-to-date check fail unless the current sum is
                // also zero. Both returns below skip LoadRecordingsTask; the second also queues
                // PendingTaskRunner to run onLoadComplete.
                RecordingsBody.displayedModifiedSum = 0L;
                // A request that came meanwhile (the search changed again) loads again.
                if (body.reloadPending) {
                    body.reloadPending = false;
                    body.startLoad();
                    return;
                }
                body.log.info((Object) "Load totally done (nothing shown)");
                body.loading = false;
                body.toggleButton = null;
                body.finishEmptyLoad(objectStore.hasUnsyncedCloud());
                body.scheduleLayoutCheck();
                EventQueue.invokeLater(new PendingTaskRunner(body));

                return;
            }

            RecordingsBody.shownObjects = body.sortObjects(RecordingsBody.shownObjects, sortType, sortOrderType);

            // Focus is dropped when search or sort changed since the last display or the focused
            // object is no longer shown; the null checks let a first build with no previous sort
            // pass.
            if (body.getFocusedObject() != null
                    && (!RecordingsBody.lastSearchText.equals(searchText)
                    || RecordingsBody.lastSortType != null && !RecordingsBody.lastSortType.equals(sortType)
                    || RecordingsBody.lastSortOrderType != null && !RecordingsBody.lastSortOrderType.equals(sortOrderType)
                    || !RecordingsBody.shownObjects.contains(body.getFocusedObject()))) {
                body.focusObject(null);
            }

            List newSections = new ArrayList();

            // Sections form from runs of equal bucket keys, comparing only with the last section,
            // so the sort must keep equal keys adjacent: keys A, A, B, A give three sections A(2),
            // B(1), A(1).
            Iterator itr = RecordingsBody.shownObjects.iterator();
            while (itr.hasNext()) {
                LocationObject lo = (LocationObject) itr.next();
                String key = body.bucketFor(lo, sortType);
                if (newSections.isEmpty() || !((String) ((Pair) newSections.get(newSections.size() - 1)).getFirst()).equals(key)) {
                    newSections.add(new Pair(key, new ArrayList()));
                }
                ((List) ((Pair) newSections.get(newSections.size() - 1)).getSecond()).add(lo);
            }

            // Recorded only after a full build, so the next run compares against what this one
            // displays.
            RecordingsBody.lastSortType = sortType;
            RecordingsBody.lastSortOrderType = sortOrderType;
            RecordingsBody.lastSearchText = searchText;
            RecordingsBody.displayedModifiedSum = body.lastModifiedSum(RecordingsBody.buttonMapper.getObjectKeys());
            body.sections = newSections;

            // Queued before LoadRecordingsTask, and the event queue runs them in that order.
            EventQueue.invokeLater(new LibrarySectionBuilder(this, sortType, newSections));
        }

        EventQueue.invokeLater(new LoadRecordingsTask(this));
    }
}
