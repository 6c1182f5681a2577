/*
 * Turns the spans one watched reader gathered during a commit walk into upload parts added to the
 * list.
 */
package com.lorromex.cloud;

import com.lorromex.common.SpanHolder;
import com.lorromex.common.TmpDir;

import java.util.List;
import java.util.SortedSet;

public interface WatchReaderType {
    void process(TmpDir tmpDir, String name, SortedSet<SpanHolder> spans, List uploadFileParts);
}
