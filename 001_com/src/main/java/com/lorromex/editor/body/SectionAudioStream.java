/*
 * Audio stream the recorder reads during a scripted capture. It passes recorder audio through
 * until the next section boundary, then returns silence while extending a hold mark. A skip
 * request jumps the source to the boundary instead, and the end of the source starts a final hold
 * and marks the recorder paused.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.FilterAudioReader;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.ScriptSection;

import java.awt.EventQueue;
import java.util.Arrays;

// holds at each section boundary until the 'next' command is given
class SectionAudioStream extends FilterAudioReader {

    final ScriptedSectionHelper helper;
    /**
     * Offset from the clock's start at which this stream began.
     */
    final long startMS;
    /**
     * Current ms offset from the clock's start.
     */
    long streamPosition;
    /**
     * Offset of the next section start, or -1 when no boundary is left.
     */
    long nextBoundary;
    int sectionIndex;

    SectionAudioStream(ScriptedSectionHelper script, AudioSource2 source, long start) {
        super(source);
        helper = script;
        startMS = start;
        streamPosition = startMS;
        nextBoundary = -1;
        sectionIndex = 0;

        // position on the correct starting index
        sectionIndex = helper.startIndex - 1;

        long pos = 0;
        for (ScriptSection sec : helper.owner.selections.getSections().subList(helper.startIndex, helper.endIndex + 1)) {
            pos = sec.getSpan(helper.owner.selections).getStart() - helper.clock.getStart();
            if (pos > startMS) {
                nextBoundary = pos;
                break;
            }

            sectionIndex++;
        }

        // Keeps the helper's index in step with this stream.
        helper.currentIndex = sectionIndex;
    }

    @Override
    public int read2(byte[] buffer) {
        // The skip jumps to the boundary, adds the skipped time to elapsedMS, reopens the source
        // there and reads again.
        if (helper.skipToNext) { // hit 'next'
            helper.skipToNext = false;
            long max = nextBoundary;
            if (max == -1) {
                // end of the media
                max = helper.clock.getEnd();
                // Reaching the end by skipping marks the recorder paused and queues the task that
                // pauses it.
                helper.recorderPaused = true;

                EventQueue.invokeLater(new RecorderResumeTask(this));
            }

            // For example, streamPosition 5000 and max 9000 add 4000 to elapsedMS.
            helper.elapsedMS +=  (max-streamPosition);
            streamPosition = max;
            source.close();
            source = helper.recorderStreamAt(streamPosition);

            advanceSection();
            return read2(buffer);
        } else if (helper.currentMark != null) {
            // holding - just extend the mark endpoint
            int read = buffer.length;
            // While holding, the buffer is returned as silence.
            Arrays.fill(buffer, (byte) 0);

            long ms = (long) (buffer.length / AudioUtils.getBytesPerMillisecond(source.getFormat()));
            // The held length is aligned to a frame, and the byte count is reduced to match so
            // that lenMS and the returned bytes agree.
            long grant = helper.owner.overlayTimeline.alignToFrame(ms, false);
            if (ms != grant) {
                ms = grant;
                read = (int) (grant * AudioUtils.getBytesPerMillisecond(source.getFormat()));
            }

            helper.currentMark.lenMS += ms;
            return read;
        }

        // don't want to consume past nextBoundary
        int read;
        long mspread = (long) (buffer.length/ AudioUtils.getBytesPerMillisecond(source.getFormat()));

        // if this read would read past the next boundary, reduce the buffer size
        if ((nextBoundary != -1) && ((streamPosition + mspread) > nextBoundary)) {
            // The read is cut to the bytes left before the boundary: 3 ms at 176.4 bytes/ms gives
            // 529, rounded up to 530.
            int size = (int) ((nextBoundary - streamPosition) * AudioUtils.getBytesPerMillisecond(source.getFormat()));
            // keep the read size even
            if ((size % 2) != 0)
                size++;

            byte[] partial = new byte[size];
            read = source.read2(partial);
            if (read != -1) {
                System.arraycopy(partial, 0, buffer, 0, read);
            }
        } else {
            read = source.read2(buffer);
        }

        // Once paused at the end, the end of stream is passed on.
        if (read == -1 && helper.recorderPaused)
            return read;
        else if (read == -1) { // source ended: hold at the end
            // The end of the source starts a hold at the clock end plus the holds so far; the
            // re-read then takes the holding branch.
            helper.currentMark = new MarkPositions.Mark(helper.clock.getEnd() + helper.marks.getTotalLength(),
                    0, sectionIndex);
            helper.marks.addMark(helper.currentMark);

            helper.recorderPaused = true;
            return read2(buffer);
        }

        // At least 1 ms is counted per read so that the position always advances.
        long ms = Math.max(1, (long) (read / AudioUtils.getBytesPerMillisecond(
                source.getFormat())));
        streamPosition += ms;

        // at the end (nextBoundary == -1) we just continue until we get -1 from the source
        if (nextBoundary != -1 && (streamPosition >= nextBoundary)) {
            // Crossing a boundary starts a hold at that boundary plus earlier holds, and it lasts
            // until "next" clears currentMark.
            helper.currentMark = new MarkPositions.Mark(nextBoundary + helper.marks.getTotalLength(), 0, sectionIndex);
            helper.marks.addMark(helper.currentMark);
            advanceSection();
        }

        return read;
    }

    void advanceSection() {
        // The next boundary is the following section's start relative to the clock; after
        // endIndex, none is left.
        sectionIndex++;

        if (sectionIndex < helper.endIndex)
            nextBoundary = helper.owner.selections.getSections().get(sectionIndex + 1).getSpan(helper.owner.selections).getStart() - helper.clock.getStart();
        else
            nextBoundary = -1;
    }
}
