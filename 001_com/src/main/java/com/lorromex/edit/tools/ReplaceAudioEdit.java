/*
 * Turns an active edit of an existing audio replacement into an audio-delete selection.
 * createSelection reads the replaced selection at the tool's index and lists its recorded chunks.
 * It maps each chunk onto the current timeline, clips it to the edited span, and stores the
 * clipped spans with the original name and start in a state file named after the new mod. The
 * negative total of the clipped lengths becomes the time delta of the new selection. The span is
 * fixed: this tool can be neither moved nor resized.
 */
package com.lorromex.edit.tools;

import com.lorromex.ChunkInfo;
import com.lorromex.ChunkedFrameSource;
import com.lorromex.common.DefaultSpan;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplaceAudioEdit extends ModEditToolBase {

    public ReplaceAudioEdit() {
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public DefaultSpan getSpanAt(long maxLen, long minLen) {
        return new DefaultSpan(span, true, true);
    }

    @Override
    public boolean isResizable() {
        return false;
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        // An inactive tool adds nothing and returns false.
        if (!active)
            return false;

        ModSelections.Type type = ModSelections.Type.audio_delete;
        String oName = selections.getModName(index);
        ModSelections.Selection sel = selections.getSelection(index);

        List<ChunkInfo> chunks = ChunkedFrameSource.listChunks(
            editController.getSelections().getTmpDir(), oName);
        List<SpanHolder> addOns = new ArrayList<SpanHolder>();
        long len = 0;
        long startTime = sel.getStartMS();

        for (ChunkInfo ci : chunks) {
            // Chunk times are relative to the selection start, then shifted by the selections up
            // to and including this one (index + 1).
            long chunkStart = startTime + ci.startTime;
            long chunkEnd = chunkStart + ci.length;
            chunkStart = selections.applyShift(chunkStart, index+1);
            chunkEnd = selections.applyShift(chunkEnd, index+1);
            // Skips chunks that end at or before the span start, or that begin at or after its
            // end.
            if ((chunkStart < span.getStartMS() && chunkEnd <= span.getStartMS()) ||
                chunkStart >= span.getStartMS() + span.getLengthMS()) {
                continue;
            }

            // limit the endpoints of the chunk to time applied
            if (chunkStart < span.getStartMS())
                chunkStart = span.getStartMS();
            if (chunkEnd > span.getStartMS() + span.getLengthMS())
                chunkEnd = span.getStartMS() + span.getLengthMS();
            addOns.add(new SpanHolder(chunkStart,
                chunkEnd - chunkStart));
            // len sums the clipped lengths as a negative delta, e.g. a span from 1000 ms to 5000
            // ms and a chunk from 500 to 2500 ms is clipped to 1000 to 2500 and adds -1500.
            len -= (chunkEnd - chunkStart);
        }

        StateStore store =
            new StateStore(editController.getSelections().getTmpDir(),
                name);
        // Written to the state file under the new mod name and saved before the selection is
        // added.
        store.put("rm-origStart", Long.valueOf(span.getStartMS()));
        store.put("rm-addOns", (Serializable) addOns);
        store.put("rm-origname", oName);
        store.save();

        currentSelection = new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), type, 0L, len);
        selections.addSelection(currentSelection);
        return true;
    }

}
