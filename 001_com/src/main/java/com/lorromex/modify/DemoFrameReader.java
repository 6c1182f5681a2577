/*
 * Supplies frames for one basename from a start time. First it replays recorded frames from the
 * owner's temp directory. Once those run out, it repeats one still image every 100 ms until the
 * basename's duration is reached. The position holds the timestamp of the next frame and becomes
 * -1 at the end. The still image is loaded lazily from the newest chunk version that has frames,
 * or else from the first frame of the original chunk.
 */
package com.lorromex.modify;

import com.lorromex.FrameReader2;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class DemoFrameReader implements FrameSource2 {
    com.lorromex.SizedFrameReader reader;
    long durationMS;
    long positionMS;
    BufferedImage frame;
    Dimension size;

    final long startMS;
    final BasenameFrameSource parent;

    DemoFrameReader(BasenameFrameSource parent, final long startMS) {
        this.parent = parent;
        this.startMS = startMS;

        // The reader is null when the basename has no recorded frames, which sends every call
        // straight to the artificial-frame path.
        reader = com.lorromex.FrameReader2.hasFrames(this.parent.owner.imageReader.getTmpDir(), this.parent.basename) ?
            com.lorromex.FrameReaderFactory.openReader(this.parent.owner.imageReader.getTmpDir(), this.parent.basename,
                startMS) :
            null;

        durationMS = this.parent.owner.getDuration(this.parent.basename);
        positionMS = startMS;
        frame = null;
        size = this.parent.owner.getFrameSize(this.parent.basename);
    }

    @Override
    public long peekTimestamp() {
        return positionMS;
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue value = nextFrame2();
        return value;
    }

    private TimedValue nextFrame2() {
        // Deliver a recorded frame if available. Count the position by the
        // delivered frame timestamps.
        if (null != reader) {
            TimedValue newFrame = reader.nextFrame();
            if (null != newFrame) {
                long nextOffset = reader.peekTimestamp();
                // A -1 from peekTimestamp means the recorded stream has nothing after the frame
                // just read.
                if (nextOffset != -1) {
                    positionMS = nextOffset;
                }
                else {
                    // About to deliver last frame, so adjust the position
                    // now.
                    positionMS += 100;
                    // Clamp to the duration; e.g. duration 5000 and position 4950 gives 5050,
                    // which is cut back to 5000.
                    if (positionMS > this.durationMS) {
                        this.positionMS = this.durationMS;
                    }

                    reader.close();
                    reader = null;
                }
                return newFrame;
            }

            // The recorded stream returned null, so it is dropped and this call falls through to
            // the artificial frames.
            reader.close();
            reader = null;
        }

        // Play back artificial frames every 100 ms, using the last recorded frame.
        long timestamp = positionMS;

        // Stop at the end
        if (positionMS == durationMS) {
            positionMS = -1;
            return null;
        }

        // make sure we end exactly at the end
        positionMS += 100;
        // E.g. with duration 1000 and position 950, this frame is stamped 950, the position
        // becomes 1000, and the next call returns null.
        if (positionMS > durationMS) {
            this.positionMS = durationMS;
        }

        if (null == frame) {
            // The basename must have the form name.revision; e.g. clip.3 gives clip and revision
            // 3, a name without a dot throws ArrayIndexOutOfBoundsException, and a non-numeric
            // revision throws NumberFormatException.
            String originalName = parent.basename.split("\\.")[0];
            int revCount = Integer.valueOf(parent.basename.split("\\.")[1]);

            // Load the most recent version of the chunk and display the last frame.

            for (int i = revCount; i >= 0; i--) {
                // Revisions are tried from revCount down to 0, so the newest version that has
                // frames wins.
                String version = ModSelections.appendIndex(originalName, i);
                if (FrameReader2.hasFrames(this.parent.owner.imageReader.getTmpDir(), version)) {
                    TimedValue copyMark = FrameReader2.getLastFrame(this.parent.owner.imageReader.getTmpDir(), version);
                    // The copy is cached in frame and reused for every later artificial frame
                    // until close.
                    this.frame = com.lorromex.common.ImageUtils.copyImage((BufferedImage) copyMark.getValue());
                    break;
                }
            }

            // Load the original chunk and display any lingering frame.
            if (null == frame) {
                if (FrameReader2.hasFrames(this.parent.owner.imageReader.getTmpDir(), originalName)) {
                    TimedValue copyMark = FrameReader2.getFirstFrame(this.parent.owner.imageReader.getTmpDir(), originalName);
                    frame = com.lorromex.common.ImageUtils.copyImage((BufferedImage) copyMark.getValue());
                }
                else {
                    // frame stays null on this path, so the TimedImage returned below carries a
                    // null image.
                    Logger3.warn("No frames exist for demo basename: " + originalName);
                }
            }
        }

        // The timestamp is the position before it was advanced.
        return new TimedImage(frame, timestamp);
    }

    @Override
    public void close() {
        if (null != reader) {
            reader.close();
        }
        frame = null;
        reader = null;
    }
}
