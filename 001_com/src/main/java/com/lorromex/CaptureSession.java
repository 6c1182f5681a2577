/*
 * Builds and drives one screen recording. The constructor picks a clock, either the audio line
 * recorder or a PlaybackClock when there is no line. It wires a ScreenGrabber and FrameCapturer
 * into a primary runner, and optionally a mouse tracker into a second runner on the same clock.
 * start, stop and pause switch both runners together, and the position is read from the primary
 * one. truncate cuts the files saved under a capture name back to a time.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

import java.awt.AWTException;
import java.awt.Robot;

import javax.sound.sampled.TargetDataLine;

// the owner will start, stop, pause, get position, and set the handler
public class CaptureSession implements ActivationListener {
    
    PositionTaskRunner primaryWriter;
    PositionTaskRunner secondaryWriter;
    CaptureAudioLine audioRecorder;
    FrameCapturer frameSampler;
    // this is so we can take screenshots of the entire screen when runing!
    Robot robot;
    boolean running;
    /**
     * Read by ScreenGrabber: while media sources are registered, frames come back blank instead of
     * being captured.
     */
    static boolean blankFrames;

    public static void setBlankFrames(boolean blankFrames) {
        CaptureSession.blankFrames = blankFrames;
    }

    public CaptureSession(RegionSource region, int fps, boolean trackMouse, TargetDataLine audio, ValueSink listener, long initialPos,
                          FrameSink cur, AudioBufferListener audioListener, MouseEventListener mouseListener) {
        PausableTask active;
        // The same task feeds both runners, so frames and mouse events are timed against one
        // clock.
        if (audio != null) {
            active = audioRecorder = new CaptureAudioLine(audio, initialPos, audioListener);
        }
        else {
            active = new PlaybackClock(initialPos); //sometimes there is no audio.
        }
        try {
            // ScreenGrabber falls back to this Robot whenever native capture is unavailable or has
            // been turned off.
            robot = new Robot();
        }
        catch (AWTException e) {
            throw new RuntimeException("Failed to create a Robot.", e);
        }
        
        ScreenGrabber capture = new ScreenGrabber(this, region);

        frameSampler = new FrameCapturer(capture, fps, cur, initialPos);
        primaryWriter = new PositionTaskRunner(active, frameSampler, listener);

        MouseInputTracker mouseSampler = null;
        // Without both trackMouse and a listener, secondaryWriter stays null, which start, stop
        // and pause check for.
        if (trackMouse && mouseListener != null) {
            mouseSampler = new MouseInputTracker(region, mouseListener);
            mouseSampler.installKeyListener();
            secondaryWriter = new PositionTaskRunner(active, mouseSampler, null);
        }
    }

    @Override
    public boolean isActive() {
        // Without an audio line this is always false.
        return audioRecorder != null && audioRecorder.isAudioHung();
    }

    @Override
    public void start() {
        primaryWriter.start();
        if (secondaryWriter != null)
            secondaryWriter.start();
        running = true;
    }

    @Override
    public void stop() {
        Logger3.log("Stopping position service.");
        primaryWriter.stop();
        if (secondaryWriter != null)
            secondaryWriter.stop();
        running = false;
    }

    @Override
    public void pause() {
        // Pausing does the same as stopping: both runners are stopped and running is cleared.
        Logger3.log("Stopping position service.");
        primaryWriter.stop();
        if (secondaryWriter != null)
            secondaryWriter.stop();
        running = false;
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    @Override
    public long getPosition() {
        return primaryWriter.getCurrentPosition();
    }

    @Override
    public void setHandler(ValueChangeListener listener) {
        // With no audio line the handler is ignored.
        if (audioRecorder != null)
            audioRecorder.setListener(listener);
    }
    
    public void setScreenListener(PositionListener screenListener) {
        if (frameSampler != null)
            frameSampler.setFpsListener(screenListener);
    }
    
	/**
	 * An ms of 0 clears every file with the prefix. Otherwise frames and mouse data are cut at ms
	 * - 1 and audio at ms, so 5000 cuts frames at 4999. The toIaName audio, mouse data and ".wc"
	 * frames are each cut only when present, and any failure is rethrown as a RuntimeException
	 * with the time.
	 */
	public static void truncate(TmpDir tmpDir, String name, long ms) {
        try {
            if (ms == 0) {
                tmpDir.clearPrefix(name);
            }
            else {
                FrameReader2.truncate3(tmpDir, name, ms - 1); //set back a ms for chopping off near edges
                
                if (ResampleAudioReader.hasAudio(tmpDir, name)) {
                	ResampleAudioReader.truncate2(tmpDir, name, ms);
                }
                
                if (ResampleAudioReader.hasAudio(tmpDir, NativeAudioHelper.toIaName(name))) {
                    ResampleAudioReader.truncate2(tmpDir, NativeAudioHelper.toIaName(name), ms);
                }
                
                if (MouseFileReader.exists(tmpDir, name)) {
                    MouseFileReader.truncateAfter(tmpDir, name, ms - 1);
                }
                
            	if (FrameReader2.hasFrames(tmpDir, name + ".wc")) {
                    FrameReader2.truncate3(tmpDir, name + ".wc", ms - 1); //set back a ms for chopping off near edges
            	}
            }
        } 
        catch (Exception e) {
            throw new RuntimeException("Failed to truncate to ms: " + ms, e);
        }
	}
}
