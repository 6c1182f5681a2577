/*
 * Records narration for script sections one section at a time, with optional webcam frames.
 * startAudio resets per-run state and starts a position-tracked capture session over the
 * microphone line. startSectionCapture then opens an audio file under a fresh pending name for the
 * active section. offerFrame writes webcam frames under that name plus ".wc", timed against the
 * session position. The next and redo actions and pausing end a section through stopCapture, and
 * commitSection turns the captured length into audio and cut selections. State lives in plain
 * fields that this class and the small tasks it queues on the event queue both read and write.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioFileWriter;
import com.lorromex.CaptureAudioLine;
import com.lorromex.FrameConsumer;
import com.lorromex.FrameReader2;
import com.lorromex.FrameWriter;
import com.lorromex.PositionTaskRunner;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedImage;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.FrameSink;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;
import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

class ScriptAudioCapture implements FrameSink
{
    final Edit2ScriptBody body;
    
    /**
     * Writer for the current section's audio; offerFrame refuses frames while it is null, and
     * startSectionCapture replaces it for each section.
     */
    AudioFileWriter audioCapture = null;
    
    /**
     * Created on the first accepted frame of a section and closed by offerFrame when a deferred
     * stop is pending; frame writes synchronize on it.
     */
    FrameWriter webcamCapture;
    
    int captureStatus = 0;
    String modName = null;
    AudioFormat audioFormat = null;
    PositionTaskRunner captureSession;
    ValueSink captureListener;
    /**
     * stopCapture builds stopAction; with no session but an open webcam writer, the action moves
     * to deferredStopAction, and the next offerFrame call closes the writer and queues it.
     */
    Runnable stopAction = null;
    Runnable deferredStopAction = null;
    RollingAverage webcamRateMeter;
    
    long captureStartTime = 0L;
    
    /**
     * Set by the first section capture after startAudio and kept for the rest of the run;
     * startAudio clears startSection and startPosition again.
     */
    ScriptSection startSection = null;
    boolean startSectionHasAudio = false;
    long startPosition = -1L;
    /**
     * Start of the span being captured; commitSection uses it as the selection start and resets it
     * to -1 so the next section takes its own start.
     */
    long firstPosition = -1L;
    
    /**
     * Length already recorded in the active section before this take; startSectionCapture adds the
     * old span's end, and commitSection measures new audio as captured duration minus this value.
     */
    long offset = 0L;
    long previousOffset;
    TimeSpan previousSpan;
    /**
     * Holds the 1-based position of each committed section, appended by commitSection and cleared
     * by startAudio.
     */
    List<Integer> sectionIndexes = new ArrayList();
    
    long lastPosition = -1L;
    long sectionStartPosition = 0L;
    long currentPosition = 0L;
    
    /**
     * -1 means no pending click on the next item; ScriptNextClickHandler fills it and setName
     * consumes it.
     */
    long nextClickPosition = -1L;
    
    boolean isActive = false;
    /**
     * setName ignores next and redo while this is false; startAudio and setMuted clear it.
     */
    boolean isReady = false;
    byte[] buffer;
    List<String> modNames = new ArrayList();
    
    /**
     * -1 means no forced frame; otherwise the next accepted webcam frame is also written at this
     * position.
     */
    long forcedFramePosition = -1L;
    long lastFramePosition = -1L;
    long lastRateTime = 0L;
    
    ScriptAudioCapture(Edit2ScriptBody scriptBody) {
        body = scriptBody;
    }
    
    final void scheduleRefresh() {
        EventQueue.invokeLater(new StopPlaybackTask(this));
    }
    
    @Override
    public void startAudio(long initialBufferLength, TargetDataLine line, ValueChangeListener listener) {
        try {
            // Cleared first so that actions arriving during setup are ignored by setName.
            this.isReady = false;
            
            ScriptSectionPanel.cancelSelectedCaption();
            
            if (this.body.isPlaying()) {
                this.body.hideTooltip();
            }
            
            // Kept because each AudioFileWriter that startSectionCapture creates writes in this
            // format.
            this.audioFormat = line.getFormat();
            this.modName = null;
            this.modNames.clear();
            
            this.buffer = null;
            
            this.startSection = null;
            this.startPosition = -1L;
            this.firstPosition = -1L;
            this.offset = 0L;
            this.previousOffset = 0L;
            
            this.sectionIndexes.clear();
            
            this.isActive = true;
            
            EventQueue.invokeLater(new ResetEditorStateTask(this));
            
            // The same writer is given to the capture line and to PositionTracker, so both work on
            // one object.
            DeferredAudioWriter audioWriter = new DeferredAudioWriter(this);
            
            CaptureAudioLine captureLine = new CaptureAudioLine(line, initialBufferLength, audioWriter);
            
            captureLine.setListener(listener);
            
            this.captureSession = new PositionTaskRunner(captureLine, new PositionTracker(this, audioWriter), null);
            
            // captureListener is only set by setSettings, which must run before this for the
            // wrapped sink to be registered.
            this.captureSession.addListener(this.captureListener);
            
            setDisplayState(ScreencastFrameDisplay.State.capture);
            
            this.captureSession.start();
        } catch (Exception e) {
            Logger3.logError(e);
        }
    }
    
    final void startSectionCapture() {
        // Each take gets its own pending name, so redoing a section writes a new file rather than
        // reusing the old one; every name is kept in modNames.
        this.modName = this.body.selections.createPendingName();
        this.modNames.add(this.modName);
        Logger3.log("Starting script audio capture (modname: " + this.modName + ")");
        
        long startTime = sectionStartTime();
        this.forcedFramePosition = startTime;
        this.lastFramePosition = -1L;
        this.lastRateTime = 0L;
        // Read after modName changes, so this measures the file of the new take.
        this.captureStartTime = capturedDuration();
        
        // Only filled when -1, which is after startAudio or after commitSection has reset it.
        if (this.firstPosition == -1L) {
            this.firstPosition = startTime;
        }
        if (this.startPosition == -1L) {
            this.startPosition = startTime;
            this.startSection = this.body.activeSection;
            this.startSectionHasAudio = this.startSection.hasAudio();
        }
        
        this.previousOffset = this.offset;
        // Example: if the active section already has a span ending at 4000 and offset is 0, offset
        // becomes 4000 and previousSpan holds a copy of the old span.
        if (this.body.activeSection.hasRecording(this.body.selections)) {
            this.previousSpan = new SpanHolder(this.body.activeSection.getSpan(this.body.selections)).toSpan();
            this.offset += this.body.activeSection.getSpan(this.body.selections).getEnd();
        } else {
            this.previousSpan = null;
        }
        
        this.body.activeSection.setHasAudio(true);
        this.body.activeSection.initSpan(this.body.selections, new SpanHolder(startTime, 0L));
        
        AudioFileWriter audioWriter = new AudioFileWriter(this.body.recording.getTmpDir(), this.modName, this.audioFormat);
        int inputLevel = this.body.recorderControls.getInputLevel();
        // Only a positive input level is applied; zero or less leaves the writer's own minimum
        // level in place.
        if (inputLevel > 0) {
            audioWriter.setMinLevel(inputLevel);
        }
        this.captureStatus = 2;
        // offerFrame accepts frames once this is non-null, so it is assigned after the writer is
        // fully set up.
        this.audioCapture = audioWriter;
        
        EventQueue.invokeLater(new CaptureStartedTask(this));
    }
    
    final void postElapsedTime() {
        // Example: currentPosition 9500 with sectionStartPosition 7000 posts 2500.
        long elapsed = this.currentPosition - this.sectionStartPosition;
        EventQueue.invokeLater(new ElapsedTimeTask(this, elapsed));
    }
    
    @Override
    public void setSettings(ValueSink sink) {
        this.captureListener = new DelegatingCaptureListener(this, sink);
    }
    
    @Override
    public void setFrameInfo(String name, FrameConsumer consumer) {}
    
    @Override
    public boolean offerFrame(long captureTime, BufferedImage image)
    {
        // The deferred stop is handled before the null checks, so it runs even when the frame is
        // then refused; the writer is nulled, so the next accepted frame opens a new one.
        if (this.deferredStopAction != null) {
            Runnable pendingStop = this.deferredStopAction;
            this.deferredStopAction = null;
            
            this.webcamCapture.finish();
            this.webcamCapture = null;
            
            EventQueue.invokeLater(pendingStop);
        }
        
        if (this.audioCapture == null)
        {
            return false;
        }
        
        if ((this.captureSession == null) || (!this.captureSession.isPlaying()))
        {
            return false;
        }
        
        if (this.webcamCapture == null) {
            this.webcamRateMeter = new RollingAverage(ControlFrame.defaultFps);
            
            // The writer is sized to the first frame it receives.
            Dimension frameSize = new Dimension(image.getWidth(), image.getHeight());
            String webcamName = this.modName + ".wc";
            this.webcamCapture = new FrameWriter(this.body.recording.getTmpDir(), webcamName, frameSize, true, true, AppConstants.shortWaitSeconds);
        }
        
        synchronized (this.webcamCapture)
        {
            // Example: session position 12000 and a frame captured 40 ms ago gives 11960; results
            // below zero are clamped to 0.
            long frameAge = System.currentTimeMillis() - captureTime;
            long framePosition = this.captureSession.getCurrentPosition() - frameAge;
            
            framePosition = Math.max(0L, framePosition);
            
            // A late frame is dropped but still reported as taken by returning true.
            if ((this.lastFramePosition >= 0L) && (framePosition < this.lastFramePosition))
            {
                Logger3.log("WC frame is behind last frame: " + framePosition + " (last: " + this.lastFramePosition + ")");
                return true;
            }
            
            // The first frame after startSectionCapture is written at the section start so the
            // webcam track begins with the audio; the same image is written again at its own
            // position below.
            if (this.forcedFramePosition >= 0L) {
                Logger3.log("Told to force first webcam frame at pos: " + this.forcedFramePosition);
                this.webcamCapture.writeFrame(new TimedImage(image, this.forcedFramePosition));
                this.forcedFramePosition = -1L;
            }
            
            // Positions are milliseconds, since frameAge is subtracted from them, so frames 40
            // apart give a rate of 25 per second.
            if (this.lastFramePosition > 0L) {
                float rate = 1000.0F / (float)(framePosition - this.lastFramePosition);
                
                this.webcamRateMeter.add(rate);
            }
            this.lastFramePosition = framePosition;
            
            this.webcamCapture.writeFrame(new TimedImage(image, framePosition));
        
            // The average rate is logged at most once per 5000 ms of position.
            if (framePosition - this.lastRateTime > 5000L)
            {
                Logger3.log("--- WC capture rate: " + this.webcamRateMeter.getAverage());
                this.lastRateTime = framePosition;
            }
        }
       
        return true;
    }
    
    @Override
    public void setMuted(boolean showSetup)
    {
        if (this.captureSession != null) {
            Logger3.log("Stopping capture.");
            
            // Clearing the session and isReady makes setName ignore further actions and lets
            // stopCapture act at once.
            this.captureSession.stop();
            this.captureSession = null;
            this.isReady = false;
            
            // With no take started or an empty file, the state is reset instead of committed.
            if ((this.modName == null) || (capturedDuration() == 0L))
            {
                Logger3.log("Bailing on capture since capture didn't start before pause was pressed.");
                
                resetAfterPause(showSetup);
                
                this.body.refreshAfterEdit();
                
                return;
            }
            // captureSession is already null here, so stopCapture runs the stop immediately or
            // defers it to the next webcam frame.
            stopCapture(100, new ApplyAudioTask(this, showSetup));
        }
    }
    
    final void resetAfterPause(boolean showSetup)
    {
        EventQueue.invokeLater(new ScriptResetTask(this));
        if (showSetup) {
            setDisplayState(ScreencastFrameDisplay.State.setup);
        }
    }
    
    @Override
    public void seek(long from, long to) {}
    
    @Override
    public void setPaused(long position, boolean paused) {}
    
    @Override
    public void stop() {}
    
    @Override
    public void start() {}
    
    @Override
    public long getTime(long position) {
        return -1L;
    }
    
    @Override
    public void addNamedItem(String name, ToolItem item)
    {
        // Only the exact name "next" gets the click handler, while setName compares names ignoring
        // case.
        if (name.equals("next")) {
            item.setMouseHandler(new ScriptNextClickHandler(this));
        }
    }
    
    @Override
    public void setName(String name)
    {
        if (!this.isReady) {
            Logger3.log("=== Ignoring action since we're still waiting for sound recording to start (name: " + name + ")");
            
            return;
        }
        
        if (name.equalsIgnoreCase("next")) {
            Logger3.log("==== Script section audio NEXT");
            
            int trimLength;
            
            // Example: a click at 8000 and the action arriving at 8350 give a trim of 350; without
            // a click, the trim is 0.
            if (this.nextClickPosition == -1L) {
                trimLength = 0;
            } else {
                trimLength = (int)(this.currentPosition - this.nextClickPosition);
            }
            
            this.nextClickPosition = -1L;
            
            List sections = this.body.selections.getSections();
            int index = sections.indexOf(this.body.activeSection);
            
            ScriptSection nextSection;
            
            if (sections.size() == index + 1) {
                nextSection = null;
            } else {
                nextSection = (ScriptSection)sections.get(index + 1);
            }
            // A following section that already has audio ends the run just like being on the last
            // section.
            if ((nextSection != null) && (nextSection.hasAudio())) {
                nextSection = null;
            }
            
            if (nextSection == null) {
                EventQueue.invokeLater(new ScriptSectionAdvanceTask(this));
            } else {
                stopCapture(trimLength, new ScriptSectionSwitchTask(this, nextSection));
            }
            
        } else if (name.equalsIgnoreCase("redo")) {
            Logger3.log("==== Script section audio REDO");
            
            // A redo stops with no trim and hands over to RedoTruncateTask.
            stopCapture(0, new RedoTruncateTask(this));
        }
    }
    
    @Override
    public void setVisible(boolean visible) {}
    
    @Override
    public void setMarkActive(MarkPositions.Mark mark, boolean active) {}
    
    @Override
    public void setMarkRange(MarkPositions.Mark mark, long start, long end) {}
    
    @Override
    public void reset() {}
    
    private void setDisplayState(ScreencastFrameDisplay.State state)
    {
        this.body.scriptFrameDisplay.setState(state, ScreencastFrameDisplay.Exceptional.scripting);
    }
    
    private void stopCapture(int trimLength, Runnable then)
    {
        Logger3.log("Stopping script audio capture (modname: " + this.modName + ")");
        

        // Marks that no section is running before the stop is scheduled.
        this.sectionStartPosition = -1L;
        this.stopAction = new ClickTruncateTask(this, trimLength, then);
        
        // Without a running capture, run now or once the webcam writer has been closed
        if (this.captureSession == null) {
            if (this.webcamCapture == null) {
                this.stopAction.run();
            } else {
                this.deferredStopAction = this.stopAction;
            }
            
            // Once handed off, stopAction is cleared; while a session exists it is only stored
            // here and is not run by this method.
            this.stopAction = null;
        }
    }
    
    private long sectionStartTime()
    {
        // A section that already has a recording restarts at its own span start.
        if (this.body.activeSection.hasRecording(this.body.selections)) {
            return this.body.activeSection.getSpan(this.body.selections).getStart();
        }
        
        // Otherwise start where the closest earlier recorded section ends
        List sections = this.body.selections.getSections();
        for (int index = sections.indexOf(this.body.activeSection) - 1; index >= 0; index--) {
            ScriptSection section = (ScriptSection)sections.get(index);
            if (section.hasRecording(this.body.selections)) {
                TimeSpan span = section.getSpan(this.body.selections);
                // The span end is added to the start: a span of start 2000 and end 3000 gives
                // 5000.
                return span.getStart() + span.getEnd();
            }
        }
        // With no earlier recorded section, capture starts at 0.
        return 0L;
    }
    
    final void commitSection()
    {
        // capturedDuration reads the file named by modName, so this must run before modName is
        // cleared below.
        long duration = capturedDuration();
        
        // Example: if alignment gives 5000 minus 6000, that is −1000; without video the offset
        // drops to 5000 and 1000 is cut, and with video 1000 becomes padding.
        long audioLength = this.body.overlayTimeline.alignToFrame(duration - this.offset, false);
        long cutLength = 0L;
        int padding = 0;
        // A negative length is cut from the offset, or padded onto the span when the section has video
        if (audioLength < 0L) {
            if (!this.body.activeSection.hasVideo()) {
                this.offset -= -audioLength;
                cutLength = -audioLength;
            } else {
                padding = (int)-audioLength;
            }
            audioLength = 0L;
        }
        
        this.body.applySelection(new ModSelections.Selection(this.firstPosition, this.offset, ModSelections.Type.audio, 0L, audioLength));
        if (cutLength > 0L) {
            // The cut starts right after the kept offset and removes exactly the shortfall.
            this.body.applySelection(new ModSelections.Selection(this.firstPosition + this.offset, cutLength, ModSelections.Type.cut, 0L, -cutLength));
        }
        
        this.body.activeSection.updateSpan(this.body.selections, new SpanHolder(this.firstPosition, duration + padding), padding);
        
        // Example: a next audible span starting at 10000 with end 8000 and new audio of 2000
        // becomes 12000 and 6000, keeping its silence.
        if (audioLength > 0L) {
            ScriptSection nextSection = this.body.nextAudibleSection(this.body.activeSection);
            
            if (nextSection != null) {
                TimeSpan nextSpan = nextSection.getSpan(this.body.selections);
                
                long silence = nextSection.computeSilence(this.body.selections);
                
                nextSection.updateSpan(this.body.selections, new SpanHolder(nextSpan.getStart() + audioLength, nextSpan.getEnd() - audioLength), (int)silence);
            }
        }
        
        this.firstPosition = -1L;
        this.offset = 0L;
        this.modName = null;
        
        // The position is stored 1-based, index plus one.
        this.sectionIndexes.add(Integer.valueOf(this.body.selections.getSections().indexOf(this.body.activeSection) + 1));
    }
    
    final long capturedDuration() {
        // Depends on the current modName and so measures only the active take.
        return this.body.overlayTimeline.alignToFrame(ResampleAudioReader.getDuration(this.body.recording.getTmpDir(), this.modName), false);
    }
    
    void trimAudioFiles(long length) throws IOException
    {
        // Audio and webcam files are cut to the same length; the webcam file is only touched if it
        // has frames.
        ResampleAudioReader.truncate2(this.body.recording.getTmpDir(), this.modName, length);
        
        String webcamName = this.modName + ".wc";
        if (FrameReader2.hasFrames(this.body.recording.getTmpDir(), webcamName)) {
            FrameReader2.truncate3(this.body.recording.getTmpDir(), webcamName, length);
        }
    }
}
