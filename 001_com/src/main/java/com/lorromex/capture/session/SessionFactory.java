/*
 * Creates the sinks the recorder writes into, all under the session's temp directory and name,
 * choosing each one from the owner's flags. Audio goes to an AudioWriter, or to a NullAudioSink
 * when there is a hotkey handler. Screen frames may be wrapped for the cursor, and webcam frames
 * use the name with a ".wc" suffix.
 */
package com.lorromex.capture.session;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioSource;
import com.lorromex.AudioWriter;
import com.lorromex.FrameReader2;
import com.lorromex.FrameSink;
import com.lorromex.FrameWriter;
import com.lorromex.MouseEventListener;
import com.lorromex.MouseFileWriter;
import com.lorromex.MouseOverlaySink;
import com.lorromex.NativeAudioHelper;
import com.lorromex.TimedImage;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

class SessionFactory implements AudioSource {
    final CaptureSession owner;

    SessionFactory(CaptureSession owner){
        this.owner = owner;
    }

    @Override
    public AudioBufferListener createAudioWriter(AudioFormat format) {
        // Same as openLine with isMono false.
        return openLine(format, false);
    }

    @Override
    public AudioBufferListener openLine(AudioFormat format, boolean isMono) {
        if (owner.hotkeyHandler != null) {
            return new NullAudioSink(this);
        }
        return new AudioWriter(owner.tmpDir, owner.name, format, isMono);
    }

    @Override
    public FrameSink createFrameWriter(Dimension dimension, int interval) {
        FrameWriter target = new FrameWriter(owner.tmpDir, owner.name, dimension, true, interval);
        // With splitTracks set, MouseOverlaySink wraps the writer and reads bounds from
        // owner.recorder, so this must be called after run has stored the recorder. Its cursor
        // visibility follows mirror.
        if (!owner.splitTracks) {
            return target;
        }
        MouseOverlaySink overlaySink = new MouseOverlaySink(owner.recorder.getBoundsProvider(), target);
        overlaySink.setCursorVisible(owner.mirror);
        return overlaySink;
    }

    @Override
    public MouseEventListener openSession() {
        // Tracking without splitting writes a mouse file; tracking with splitting leaves the
        // cursor to the overlay, and no tracking returns null.
        if (!owner.trackMouse || owner.splitTracks) {
            return null;
        }
        return new MouseFileWriter(owner.tmpDir, owner.name);
    }

    @Override
    public FrameSink createFrameWriterWithOptions(Dimension dimension, boolean isScreen, boolean useMax) {
        if (isScreen) {

            // useMax picks AppConstants.maxVolume over defaultVolume for the writer's float
            // argument.
            float viewVol = useMax ? AppConstants.maxVolume : AppConstants.defaultVolume;
            return new FrameWriter(owner.tmpDir, owner.name, dimension, true, true, viewVol, AppConstants.warnSeconds);
        }
        boolean framesExist = FrameReader2.hasFrames(owner.tmpDir, owner.name + ".wc");
        FrameSink writer = new FrameWriter(owner.tmpDir, owner.name + ".wc", dimension, true, true, AppConstants.minVolume, AppConstants.shortWaitSeconds);
        // When resuming with no webcam frames saved yet, a null frame at time 0 is written first,
        // so the webcam track has an entry from time 0.
        if (!framesExist && owner.durationMs > 0) {
            Logger3.log((Object) ("WebCam frames don't exist and capture pos > 0 so adding first frame as null. (current pos: " + owner.durationMs + ")"));
            writer.writeFrame(new TimedImage(null, 0L));
        }
        return writer;
    }

    @Override
    public AudioBufferListener openDefaultLine(AudioFormat format) {
        return NativeAudioHelper.createStream(owner.tmpDir, owner.name, format);
    }

    @Override
    public MarkPositions getMarkPositions() {
        // Mark positions are loaded from the session's annotation file in the temp directory.
        return MarkPositions.load(owner.tmpDir.getAnnotationFile(owner.name));
    }
}
