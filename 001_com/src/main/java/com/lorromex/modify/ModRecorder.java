/*
 * Records over a section. The display is switched into capture mode, a capture session fed by the
 * section's audio is run, and success is reported from what the session's save callback records.
 * isApplicable only forwards the editor context's fields to recordOver. If configuration is still
 * needed after the run, recordOver sets up the audio driver or shows the recorder settings, clears
 * the need, and calls itself again from the start. Afterwards, any given audio source is copied in
 * full into the name's audio file, replacing what was there. Any exception is logged and yields
 * false.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.NativeAudioHelper;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.session.CaptureSession;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.display.NeedConfig;
import com.lorromex.display.RecorderSettings;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Dimension;

public class ModRecorder implements SectionFilter {
    @Override
    public boolean isApplicable(EditorContext ctx) {
        return recordOver(ctx.getTempDir(), ctx.getName(), ctx.getCanvasSize(), ctx.getIndex(), ctx.getFrameDisplay(), ctx.getAudioSource(), ctx.getCurrentTime());
    }

    public static boolean recordOver(TmpDir dir, String name, Dimension size, int index, ScreencastFrameDisplay display,
            TimedValueSource audioSource, long startPos) {
        Logger3.info((Object) ("Starting to record over with size: " + size));
        try {
            display.setState(ScreencastFrameDisplay.State.capture);
            display.setProperty("som.*.captureframe.usecapturesize", "true");
            display.refresh();
            // Both elements start true. RecordingPairListener.onSaved overwrites the first with
            // whether the saved position was positive, and only the first is returned, so it stays
            // true if onSaved never runs.
            Pair result = new Pair(true, true);
            CaptureSession session = new CaptureSession(dir, name, "", index, startPos, size, AppConstants.DEFAULT_CAPTURE_OPTIONS, false, new RecordingPairListener(result));
            session.setFrameDisplay(display);
            session.setSplitTracks(false);
            session.setTrackMouse(true);
            session.setMode(3);
            session.setTargetSize((Dimension) null);
            // The session's audio comes from RecordingLineFactory: the section's audio when
            // audioSource is set, silence otherwise.
            session.setEventSource(new RecordingLineFactory(audioSource, startPos));
            ConfigService config = new CaptureConfig();
            // Values starting with "!" mean the option is not set.
            if (!config.getEncoder().startsWith("!")) {
                session.setVideoOptions(config.getEncoder());
            }
            if (!config.getFileNamePattern().startsWith("!")) {
                session.setAudioOptions(config.getFileNamePattern());
            }
            if (!config.getAudioDevice().startsWith("!")) {
                session.setOverlayOptions(config.getAudioDevice());
            }
            if (!config.getLanguage().startsWith("!")) {
                session.setCursorOptions(config.getLanguage());
            }
            session.run();
            // Each round clears the need flag and then recurses through the whole setup, so the
            // recursion continues for as long as isConfigNeeded keeps reporting a need.
            if (NeedConfig.isConfigNeeded()) {
                if (NeedConfig.needsAudioDriver()) {
                    try {
                        ThreadUtils.joinThread(NativeAudioHelper.startDriverThread((Runnable) null));
                        config.setCursorVisible(true);
                    } catch (Exception e) {
                        Logger3.error("Failed to check if driver is ready.", e);
                    }
                } else {
                    new RecorderSettings(config, "recmorerecorderoptions", display).show();
                }
                NeedConfig.setSettingsNeeded(false);
                return recordOver(dir, name, size, index, display, audioSource, startPos);
            }
            if (audioSource != null) {
                // The source is opened from 0 so the whole of it is written, and the old audio
                // file is deleted first. The nested finally blocks end the writer and close the
                // audio even if a read throws.
                AudioSource2 audio = (AudioSource2) audioSource.open(0L);
                try {
                    AudioFileWriter.deleteAudioFile(dir, name);
                    AudioFileWriter writer = new AudioFileWriter(dir, name, audio.getFormat());
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        // A read2 result of 0 or less ends the copy, and only the bytes actually
                        // read from the 4096-byte buffer are passed on.
                        while ((read = audio.read2(buffer)) > 0) {
                            writer.onBuffer(buffer, read);
                        }
                    } finally {
                        writer.onEnd();
                    }
                } finally {
                    audio.close();
                }
            }
            return (Boolean) result.getFirst();
        } catch (Exception e) {
            Logger3.error("Failed to record over section.", e);
            return false;
        }
    }
}
