/*
 * Re-records the screen, webcam or microphone over a span of a recording and turns the take into a
 * replace-video selection. startCreate checks screen recording permission and starts the recording
 * task on its own thread. recordReplacement runs a capture session, optionally fed by an existing
 * audio source or a scripted helper instead of the microphone, copies that audio into the take,
 * and makes sure a webcam track exists when the webcam is replaced. applyVideoReplace then sets
 * the selection's time delta from mark positions, from the take's duration, or to zero. The
 * wasSetup flag set during recording and the mark positions link the two phases.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.ExportConfig;
import com.lorromex.FrameReader2;
import com.lorromex.FrameWriter;
import com.lorromex.NativeAudioHelper;
import com.lorromex.TimedImage;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.ConfigService.LastWebCamState;
import com.lorromex.capture.session.CaptureSession;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.Pair;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.display.NeedConfig;
import com.lorromex.display.RecorderSettings;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.MacScreenRecordPermission;
import com.lorromex.modify.MarkedSelections;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.RecordingMod;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import com.lorromex.capture.CaptureView;
import com.lorromex.capture.LineOpener;

public class ReplaceVideo extends ModEditToolBase {
    /**
     * When set, this drives the session: it receives hotkeys and the recorder, supplies the audio
     * line source, and turns off microphone recording.
     */
    private ReplaceVideo.ScriptedHelper scriptedHelper;
    /** Which parts are replaced: micaudio, webcam, screen. Defaults to 'screen'. */
    Set replaceTypes = Collections.singleton(Replace.ReplaceType.screen);
    /**
     * Optional; when present, its marks decide the time delta of the selection.
     */
    private MarkPositions markPositions;
    /** Set when recording was started without an existing audio source */
    private boolean wasSetup;

    public ReplaceVideo() {
    }

    public ReplaceVideo(Set replaceTypes) {
        this.replaceTypes = replaceTypes;
    }

    public void setScriptedHelper(ReplaceVideo.ScriptedHelper helper) {
        scriptedHelper = helper;
    }

    public void setMarkPositions(MarkPositions pos) {
        markPositions = pos;
    }

    public boolean isRecordingTool() {
        return true;
    }

    public boolean canPreview() {
        return false;
    }

    @Override
    public boolean startCreate(final String name,
            final EditController view,
            final TimeSpan span,
            final Runnable todo) {

        // The blocking alert is hidden again here when permission is missing, because no recording
        // follows.
        Alerts.showBlockingAlert(properties.getText(name, "recorder.loading"), false);

        // Without screen recording permission nothing is recorded and the call returns false.
        if (!MacScreenRecordPermission.ensureGranted(properties)) {
            Alerts.hideBlocking();
            return false;
        }

        // Returns true at once; the recording runs on this thread.
        ThreadUtils.startThread("ReplaceVideoThread", new ReplaceVideoTask(this, todo, view,
            span, name));

        return true;
    }

    @Override
    public ExportConfig asExportConfig(EditController view, final TimeSpan span) {
        audioSource = new ReplaceVideoSelectionProvider(this,
            view.getSelections(), span);
        // The preview uses a replace-video selection with a zero time delta.
        selection =
            new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), ModSelections.Type.replacevideo, 0L, 0L);
        return view.previewSelection(selection, audioSource,
            editController.getTimeline(), editController.getPlayback().getStyleService());
    }

    public boolean createsMod() {
        return true;
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        // Passes no timeline, so the controller's timeline is used when one is needed.
        return applyVideoReplace(selections, name, span, null);
    }

    public boolean applyVideoReplace(ModSelections selections, String name, TimeSpan span, Timeline timeline) {
        MarkedSelections selServices =
            new MarkedSelections(selections);
        if (!selServices.hasMedia(name))
            return false;

        long durMS = 0;
        if (markPositions != null) {
            //  We need to remove the marks with a 0MS length
            for(Iterator it = markPositions.getMarks().iterator(); it.hasNext();) {
                if (((MarkPositions.Mark)it.next()).lenMS == 0)
                    it.remove();
            }
             durMS = markPositions.getLengthMS();
            // The holds are saved to the take's marks file, where its audio (MarkedSelections)
            // reads them.
            markPositions.reset();
        } else {
            // When recording started without an audio source, or microphone audio is replaced,
            // delta = take duration minus span length, snapped to a frame; e.g. a 7000 ms take
            // over a 5000 ms span gives 2000 ms. In the other cases the delta stays zero.
            if (wasSetup || replaceTypes.contains(Replace.ReplaceType.micaudio) ) {
                durMS = span.getLengthMS();
                durMS = RecordingMod.durationOf(selections.getTmpDir(),  name) - durMS;
                if (timeline == null) {
                    timeline = editController.getTimeline();
                }
                durMS = timeline.alignToFrame(durMS, false);
            }
        }

        currentSelection =
            new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), ModSelections.Type.replacevideo, 0L, durMS);
        selections.addSelection(currentSelection);
        return true;
    }

    public Dimension getWebcamSize(ModSelections selections, String name) {
        MarkedSelections sel = new MarkedSelections(selections);
        return sel.getFrameSize(name);
    }

    public boolean recordReplacement(TmpDir tmpDir, String name, Dimension origCaptureSize,
                int fps, ScreencastFrameDisplay display, TimedValueSource audioSource,
            long startOffsetMS, boolean addWebcam) {
        Logger3.info((Object) ("Starting to record over with size: " + origCaptureSize));
        // A scripted run puts the display in its setup state, marked as replacing.
        if (scriptedHelper != null) {
            display.setState(ScreencastFrameDisplay.State.setup,
                ScreencastFrameDisplay.Exceptional.replacing);
        }

        try {
            display.setStage(1);
            display.useCaptureSize();
            // Kept for applyVideoReplace, which uses it to decide whether the length changes.
            wasSetup = audioSource == null;

            // The microphone is recorded only when there is no scripted helper and either there is
            // no audio source to reuse or microphone audio is being replaced; otherwise the mic,
            // volume and maximise controls are hidden.
            boolean recordMicaudio = scriptedHelper == null && (audioSource == null ||
                    replaceTypes.contains(Replace.ReplaceType.micaudio));
            if (!recordMicaudio) {
                display.skipMicAndVolume();
                display.skipMaxButton();
            }
            boolean replaceWebcam = replaceTypes.contains(Replace.ReplaceType.webcam);
            if (!replaceWebcam) {
                display.skipWebcam();
            }

            // The capture listener gets this pair; its first value becomes the result of the whole
            // recording.
            Pair done = new Pair(true, true);
            // The start offset is Long.MAX_VALUE when the microphone or a scripted helper provides
            // the audio, and the given offset when an existing audio source is replayed.
            CaptureSession recorder =
                new CaptureSession(
                    tmpDir,
                    name,
                    "",
                    fps,
                    recordMicaudio || scriptedHelper != null ? Long.MAX_VALUE : startOffsetMS,
                    origCaptureSize,
                    AppConstants.maxCanvasSize,
                    false,
                    new ReplaceVideoCaptureListener(this, done));

            recorder.setOnStarted(new ReplaceVideoShowTask(this));
            recorder.setFrameDisplay(display);
            recorder.setSplitTracks(false);
            recorder.setTrackMouse(true);
            recorder.setMode(3);
            recorder.setTargetSize(null);
            // The scripted helper handles hotkeys and also gets the recorder before it runs.
            recorder.setHotkeyHandler(scriptedHelper);
            if (scriptedHelper != null) {
                scriptedHelper.attachRecorder(recorder);
            }

            // Without the microphone, audio events come from the helper's callback, or from a line
            // factory that reads the existing source from startOffsetMS.
            if (!recordMicaudio) {
                recorder.setEventSource(scriptedHelper != null ? scriptedHelper.getRecorderCallback() :
                        new ReplaceVideoAudioLineFactory(this, audioSource, startOffsetMS));
            }

            ConfigService config =
                new CaptureConfig();
            // The webcam is turned on together with the screen only when it is replaced and
            // addWebcam is set.
            ConfigService.LastWebCamState lastState = replaceWebcam && addWebcam
                    ? ConfigService.LastWebCamState.WebCamPlusScreen
                    : ConfigService.LastWebCamState.Off;
            config.setLastWebCamState(lastState);
            // Each configuration value is handed to the recorder only if it does not start with
            // "!".
            if (!config.getEncoder().startsWith("!"))
                recorder.setVideoOptions(config.getEncoder());
            if (!config.getFileNamePattern().startsWith("!"))
                recorder.setAudioOptions(config.getFileNamePattern());
            if (!config.getAudioDevice().startsWith("!"))
                recorder.setOverlayOptions(config.getAudioDevice());
            if (!config.getLanguage().startsWith("!"))
                recorder.setCursorOptions(config.getLanguage());
            recorder.setConfig(config);

            // The steps after this call treat the recording as done.
            recorder.run();


            // If the session flagged missing configuration, the driver is set up (waiting for its
            // thread) or the settings dialog is shown. The flag is then cleared and the whole
            // recording starts again with the same arguments; a failing driver check is only
            // logged.
            if (NeedConfig.isNeeded()) {
                // set up the driver or show the recorder settings, then record again
                if (NeedConfig.needsDriver()) {
                    try {
                        Thread configThread =
                            NativeAudioHelper.startDriverThread((Runnable) null);
                        ThreadUtils.joinThread(configThread);
                        config.setCursorVisible(true);
                    } catch (Exception ex) {
                        Logger3.error("Failed to check if driver is " +
                            "ready.", ex);
                    }

                } else {
                    new RecorderSettings(config,
                        "recmorerecorderoptions", display).showDialog();
                }

                NeedConfig.setNeeded(false);
                return recordReplacement(tmpDir, name, origCaptureSize, fps, display,
                        audioSource, startOffsetMS, addWebcam);
            }

            // write out the audio taken from the given audio source
            if (scriptedHelper == null && !recordMicaudio && audioSource != null) {
                // Copies the existing source's audio from time 0 into the take in 4096-byte reads
                // until a read returns zero or less. Any old audio file for the name is deleted
                // first, and the writer is ended and the source closed even if copying throws.
                AudioSource2 capAudio = ((AudioSource2)audioSource.valueAt(0L));

                try {
                    AudioFileWriter.deleteAudioFile(tmpDir, name);
                    AudioFileWriter audioWriter =
                        new AudioFileWriter(tmpDir, name, capAudio.getFormat());
                    try {
                        byte[] bytes = new byte[4096];
                        for (int read = capAudio.read2(bytes);
                             read > 0;
                             read = capAudio.read2(bytes))
                            audioWriter.onBuffer(bytes, read);
                    } finally {
                        audioWriter.onEnd();
                    }
                } finally {
                    capAudio.close();
                }
            }

            // done recording
            if (replaceWebcam) {
                if (!FrameReader2.hasFrames(tmpDir, name + ".wc")) {
                    Logger3.info((Object) ("Replacing webcam with " +
                            "empty one since none recorded but we're told to replace"));
                    FrameWriter writer =
                        new FrameWriter(tmpDir, name +
                            ".wc", RecordingMod.defaultSize, true, 1);
                    // write a single empty frame
                    TimedImage ti = new TimedImage(null, 0L);
                    writer.writeFrame(ti);
                    writer.finish();
                }
            }
            // did it complete successfully?
            return (Boolean) done.getFirst();

        } catch (Exception ex) {
            // Any exception while setting up or running the recorder is logged, and the recording
            // is reported as failed.
            Logger3.error("Failed to start recorder for replacing video. ", ex);
            return false;
        }
    }

    /**
     * Supplies a scripted recording: the line opener it returns becomes the session's audio event
     * source, and attachRecorder hands it the session before the recording runs.
     */
    public static interface ScriptedHelper extends CaptureView {

            public LineOpener getRecorderCallback();
            public void attachRecorder(CaptureSession recorder);

        }
}
