/*
 * Supplies each recording's sort key according to the static RecordingsBody sortBy value, reading
 * the key from a FileNamer built for the script id.
 */
package com.lorromex.editor.body;

import java.io.IOException;

import com.lorromex.common.Logger;
import com.lorromex.FileNamer;

/** A class for finding the sort key value in the sort order we want. */
class RecordingSortKeyProvider implements IdSorter.ComparableService {

    final RecordingsBody recordingsBody;

    RecordingSortKeyProvider(RecordingsBody recordingsBody) {
        this.recordingsBody = recordingsBody;
    }

    public Comparable getSortValue(String scriptId) {
        if (RecordingsBody.sortBy.equals("edited")) {
            try {
                return new FileNamer(scriptId).getLastModified();
            } catch (IOException ex) {
                Logger.warn("Failed to get last modified for id: " + scriptId);
                return 0;
            }
        } else if (RecordingsBody.sortBy.equals("created")) {
            return new FileNamer(scriptId).getCreated();
        } else if (RecordingsBody.sortBy.equals("longest")) {
            return new FileNamer(scriptId).getDuration();
        } else if (RecordingsBody.sortBy.equals("shortest")) {
            // Negating the duration makes this key order the exact reverse of longest: durations
            // of 30 and 60 become keys of -30 and -60.
            return -new FileNamer(scriptId).getDuration();
        } else {
            // Any other sortBy value sorts by name, lowercased so that case is ignored; the string
            // of Z characters is what getName receives as its default.
            return new FileNamer(scriptId).getName("ZZZZZZZZZZZZZZZZZZZZZZ").toLowerCase();
        }
    }
}
