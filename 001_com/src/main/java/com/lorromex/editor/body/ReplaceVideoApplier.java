/*
 * Applies a recorded video across a range of script sections on the event thread. It first cuts
 * the first section's trailing silence when that section has media. It then asks the ReplaceVideo
 * to apply the replacement, and only if that succeeds does it update each section's video flag,
 * span and hold time, possibly resize the overlay, record an undo point, and reapply the capture
 * region as the crop area.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameReader2;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.modify.MarkedSelections;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

class ReplaceVideoApplier implements Runnable {
    ReplaceVideoApplier(ReplaceAudioTask task) {
        this.task = task;
    }


        @Override public void run() {
            ScriptSection secInfo = task.owner.selections.getSections().get(task.firstIndex);
            // The cut happens only when the first section has computed silence and its named media
            // exists.
            if (secInfo.computeSilence(task.owner.selections) > 0) {
                if (new MarkedSelections(task.owner.selections).hasMedia(task.sectionName)) {
                    TimeSpan sec = secInfo.getSpan(task.owner.selections);
                    long silence = secInfo.computeSilence(task.owner.selections);
                    // cut the trailing silence of the section
                    task.owner.applySelectionAndRefresh(new ModSelections.Selection(sec.getStart() + sec.getEnd() - silence, silence, ModSelections.Type.cut, 0, -silence), false);
                }
            }

        // capture markings before actions that will change the selection (start or end)
        List secs = new ArrayList();
        for (ScriptSection sec : task.owner.selections.getSections())
            secs.add(new SpanHolder(sec.getSpan(task.owner.selections)).copy());

        // Every remaining step depends on this returning true.
        boolean videoSet = task.video.applyVideoReplace(task.owner.selections, task.sectionName, task.span, task.owner.overlayTimeline);

        if (videoSet) {
            task.video.getSelection().setScriptEdit(true).markIgnored();

            // The duration of the frames already recorded under sectionName becomes the second
            // value of realSpan.
            long preExisting = FrameReader2.getDurationInfo(task.owner.recording.getTmpDir(),
                    task.sectionName).durationMS;

            SpanHolder realSpan = new SpanHolder(task.video.getSelection().getStartMS(), preExisting);

            // When the body reports no media, the editing size is taken from the webcam below.
            boolean barrenSubject = !task.owner.hasMedia();

            List<ScriptSection> sections = task.owner.selections.getSections();
            for (int i = task.firstIndex; i < task.lastIndex + 1; i++) {
            secInfo = sections.get(i);
            TimeSpan span = secInfo.getSpan(task.owner.selections);
                long start = span.getStart();
                long end = span.getEnd();
                secInfo.setHasVideo(realSpan.contains3(start)); // the section has video where the recording covers its start
                // hold time recorded for this section
                int silence = 0;
                // The first mark whose obj equals i gives that section's hold length; if none
                // matches, 0 is passed.
                for (MarkPositions.Mark mark : task.positions.getMarks())
                    if (((Integer) mark.obj) == i) {
                        silence = (int) mark.lenMS;
                        break;
                    }

                secInfo.updateSpan(task.owner.selections, new SpanHolder(start, end), silence);
            }

            if (barrenSubject) { // set our editing resolution to this one
                Dimension dim = task.video.getWebcamSize(task.owner.selections, task.sectionName);
                if (!dim.equals(task.owner.editSession.getVideoSize()))
                    task.owner.resizeOverlay(dim);
            }

            // The undo indexes are one-based: firstIndex 2 and lastIndex 4 give {3, 5}, and a
            // single section 2 gives {3}.
            int[] activeRefIndex = task.firstIndex == task.lastIndex ? new int[]{task.firstIndex + 1} : new int[]{task.firstIndex + 1, task.lastIndex + 1};
            task.owner.createUndoPoint("recvideo", true, activeRefIndex);

            // The crop area is set only when the capture config has a region.
            Rectangle bounds = new CaptureConfig().getRegion();
            if (bounds != null)
                task.owner.recording.setCropArea(new Rectangle(bounds));
        }
    }

    final ReplaceAudioTask task;
}
