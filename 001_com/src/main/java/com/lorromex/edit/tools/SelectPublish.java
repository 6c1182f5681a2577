/*
 * Chooses the part of the recording to publish and previews everything after it as cut. getSpanAt
 * proposes a starting span, reusing the most recent published span from the undo history when it
 * still fits the recording. asExportConfig previews a cut from the span's end to the end of the
 * recording. The tool never creates a selection, and its slider painter is built with this tool.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.DefaultSpan;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.FrameRenderSource;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.ModSelections.UndoPoint;
import com.lorromex.modify.PublishedSpan;

import java.util.List;

public class SelectPublish extends ModEditToolBase {

    public SelectPublish() {
    }

    /**
     * Rounds the selection length up to whole seconds, e.g. 2500 ms gives 3000 ms and 3000 ms
     * stays 3000.
     */
    protected long getSelectionLength() {
        long len = super.getSelectionLength();
        if (len % 1000 != 0)
            len = len / 1000 + 1;
        else
            len = len / 1000;
        return len * 1000L;
    }

    @Override
    public DefaultSpan getSpanAt(long position, long totalLen) {
        long startTime = 0;
        long len = totalLen;

        try {
            // look back through the undo points for the last published span
            List<ModSelections.UndoPoint> history =
                editController.getSelections().getUndoPoints();
            // Walks the undo points newest first; the first one with a publish span ends the
            // search, whether or not its span is used.
            for (int i = history.size() - 1; i >= 0; i--) {
                PublishedSpan pSpan = history.get(i).getPublishSpan();
                if (pSpan == null)
                    continue;

                // A select-all publish keeps the default of the whole recording from 0.
                if (!pSpan.isSelectedAll()) {
                    // we need to see if we can still apply this based on
                    // duration.
                    long shiftedStart = editController.getSelections().applyShift(pSpan.getStartMS(),
                        pSpan.getSelectionIndex());
                    long shiftedLen = editController.getSelections().applyShift(
                        pSpan.getStartMS() + pSpan.getLengthMS(), pSpan.getSelectionIndex()) - shiftedStart;
                    if (shiftedStart >= 0 && shiftedLen > 0 && (shiftedStart + shiftedLen) <= totalLen) {
                        Logger3.info((Object) ("Using old publish span: start:" + shiftedStart +
                            " len: " + shiftedLen + " (shifted: "
                            + (pSpan.getSelectionIndex() != editController.getSelections().selectionCount()) + ")"));
                        startTime = shiftedStart;
                        len = shiftedLen;
                    }
                }
                break;
            }
        } catch (Exception ex) {
            // On any failure the span falls back to the whole recording from 0.
            Logger3.error("Failed to find if we have a last publish span to use.",
                ex);
        }

        return new DefaultSpan(new SpanHolder(startTime, len),
                        false, false);
    }

    @Override
    public Pair getDefaultRange(Overlay overlay) {
        return new Pair(0L, 0L);
    }

    public boolean isPublishTool() {
        return true;
    }


    @Override
    public ExportConfig asExportConfig(EditController view, final TimeSpan span) {

        // cut everything after the end of the span
        long oldLen = view.getDuration() - (span.getStartMS() + span.getLengthMS());
        audioSource = new SelectPublishSelectionProvider(this,
            view.getSelections(), oldLen);
        selection =
            new ModSelections.Selection(
                span.getStartMS() + span.getLengthMS(),
                oldLen,
                ModSelections.Type.cut,
                0L,
                -oldLen);
        return view.previewSelection(selection, audioSource,
            editController.getTimeline(), editController.getPlayback().getStyleService());
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        // Publishing never creates a selection, so this call always throws.
        throw new IllegalStateException("We should never do this.");
    }

    public String getToolKey() {
        return "selectpublish";
    }


    public FrameRenderSource createSliderPainter() {
        return new SelectPublishSliderPainter(this);
    }

}
