/*
 * Drives playback of a recording's video frames, mouse overlay frames, optional mark frames and
 * audio, pushing frames to FrameConsumers. Seeking stops any tasks and pushes one frame from each
 * source at the requested time. playFrom builds a PositionTaskRunner per stream, all sharing one
 * clock (a supplied PlaybackControl, an AudioPlayer or a PlaybackClock), or resumes existing
 * tasks. startPosition ties these together: -1 means the tasks hold the position, and any other
 * value makes the next playFrom rebuild from it. Sources come from the factories when set, else
 * from files in tmpDir named by fileName.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays audio/video/annotations and calls back to actual ui when it can display visual content.
 */
public class MediaPlayer {
    private TmpDir tmpDir;
    private String fileName;
    private FrameConsumer videoSource;
    private FrameConsumer markSource;
    private FrameConsumer overlaySource;
    private PositionTaskRunner videoTask;
    private PositionTaskRunner markTask;
    private PositionTaskRunner overlayTask;
    private ValueSink playerListener;
    /**
     * Set to -1 once startPlayback has used it. Any other value is a start waiting for the next
     * playFrom, and it is also the position reported while no tasks exist.
     */
    private long startPosition = -1L;
    /**
     * Stop point used when playFrom gets -1; startPlayback passes it on as a length from the
     * start.
     */
    private long endPosition = -1;
    /**
     * Set when a seek happens during playback, so that PlayerCallbackWrapper drops the done report
     * that follows. startPlayback clears it.
     */
    boolean seekPending;
    /**
     * Set by playFrom and cleared by PlayerCallbackWrapper when a done report arrives.
     */
    boolean running;
    private AudioPlayer audioPlayer;
    private PlaybackControl clock;
    private ValueSink callback;
    private TimedValueSource audioSource;
    private TimedValueSource videoFactory;
    private TimedValueSource overlayFactory;
    private TimedValueSource annotationFactory;
    /**
     * Only setAudioSource(null) sets this, and it stops startPlayback from looking for an audio
     * file.
     */
    private boolean noAudio = false;
    private boolean syncVideo = true;
    private boolean clearScreen = true;
    /** The speed the tasks were built at. */
    private float speed;

    public MediaPlayer(FrameConsumer videoSource, FrameConsumer overlaySource, ValueSink listener, long startPositionMS) {
        this(null, "", videoSource, overlaySource, listener, startPositionMS);
    }

    public MediaPlayer(TmpDir tmpDir, String fileName, FrameConsumer videoSource, FrameConsumer overlaySource, ValueSink listener, long startPositionMS) {
        this.tmpDir = tmpDir;
        this.fileName = fileName;
        this.videoSource = videoSource;
        this.overlaySource = overlaySource;
        this.startPosition = startPositionMS;

        initListener(listener);
    }

    /** The recorder's form: fileName is a capture in its registered temp folder. */
    public MediaPlayer(String fileName, FrameConsumer videoSource, FrameConsumer overlaySource, final TimelineProgressListener listener, long startPositionMS) {
        // Adapts the progress listener to a ValueSink: positions go to onProgress and the done
        // flag goes to onDone.
        this(TmpDir.forKey(fileName), fileName, videoSource, overlaySource, new ValueSink() {
            public void onLongValue(long val) { listener.onProgress(val); }

            public void onBooleanValue(boolean val) { listener.onDone(val); }
        }, startPositionMS);
    }

    public TimelineProgressListener getPositionListener() { return new ValueSinkProgress(playerListener); }

    /** With autoplay on, playback starts at once. */
    public void setAutoplay(boolean autoplay) {
        if (autoplay)
            play();
    }

    /** The recorder's name of setMarkSource: the webcam frames go to frameConsumer. */
    public void setFrameConsumer(FrameConsumer frameConsumer) { setMarkSource(frameConsumer); }

    public void setSyncVideo(boolean s) {
        syncVideo = s;
    }

    public ValueSink getPlayerListener() { return playerListener; }

    public void setCallback(ValueSink callback) { this.callback = callback; }

    public void setClock(PlaybackControl clock) { this.clock = clock; }

    public void setAudioSource(TimedValueSource audioSource) {
        this.audioSource = audioSource;
        noAudio = this.audioSource == null;
    }

    public void setVideoFactory(TimedValueSource fileFactory) { videoFactory = fileFactory; }

    public void setOverlayFactory(TimedValueSource fileFactory) { overlayFactory = fileFactory; }

    public void setAnnotationFactory(TimedValueSource fileFactory) { annotationFactory = fileFactory; }

    /** A lookup as a source of values, for the readers that give plain lookups. */
    public static TimedValueSource asSource(final TimedLookup lookup) {
        // Returns null for null and the same object when it already is a source, so no wrapper is
        // stacked.
        if (lookup == null || lookup instanceof TimedValueSource)
            return (TimedValueSource) lookup;
        return new TimedValueSource() {
            public Object valueAt(long time) {
                return lookup.valueAt(time);
            }
        };
    }

    /** position hears the position while playing and the end of playback. */
    public void setPositionListener(final TimelineProgressListener position) {
        setCallback(position == null ? null : new ValueSink() {
            public void onLongValue(long val) { position.onProgress(val); }

            public void onBooleanValue(boolean val) { position.onDone(val); }
        });
    }

    /** With clearing off, the shown frame stays while playback starts instead of going blank. */
    public void setClearScreen(boolean clearScreen) { this.clearScreen = clearScreen; }

    /** The mouse, from a plain lookup (the document view's: none on a page). */
    public void setFrameSource(TimedLookup source) { setAnnotationFactory(asSource(source)); }

    /** The pictures, from a plain lookup (the document view's: a page at its mark, else the screen). */
    public void setImageProvider(TimedLookup provider) { setVideoFactory(asSource(provider)); }

    public void setMarkSource(FrameConsumer markSource) {
        this.markSource = markSource;
    }

    private void initListener(ValueSink result) {
        // Every position and done report passes through PlayerCallbackWrapper. It drops positions
        // while not playing and drops the done report after a seek.
        this.playerListener = new PlayerCallbackWrapper(this, result);
    }

    public void setEndPosition(long position) { endPosition = position; }

    public void play() { playFrom(-1L, 1f); }

    public void playAtSpeed(float speed) { playFrom(-1L, speed); }

    // The names the editor bodies call.
    public void seek(long positionMS) { seekTo(positionMS); }

    public void seekFrame(long positionMS) { seekTo(positionMS); }

    public void setPosition(long positionMS) { seekTo(positionMS); }

    public long getPosition() { return getCurrentPosition(); }

    public void setSpeed(float speed) { playAtSpeed(speed); }

    /** Plays lengthMS from the current position; -1 plays to the end position. */
    public void playFor(long lengthMS, float speed) {
        playFrom(lengthMS, speed);
    }

    /** True once a start position is set or playback tasks exist. */
    public boolean isLoaded() { return videoTask != null || startPosition != -1L; }

    /**
     * New tasks are built only while a start position is pending or at a new speed (from where the
     * tasks stand); otherwise the existing tasks just resume, as after pause. newEndPosition -1
     * falls back to endPosition.
     */
    public void playFrom(long newEndPosition, float playbackSpeed) {
        running = true;
        // A speed change while tasks exist rebuilds them from the current position: that position
        // becomes the pending start, and stop clears the old tasks. With no tasks,
        // getCurrentPosition returns startPosition, so this branch fires only while tasks exist.
        if (startPosition == -1L && getCurrentPosition() != -1L && playbackSpeed != speed) {
            startPosition = getCurrentPosition();
            stop();
        }
        if (startPosition != -1L)
            startPlayback(newEndPosition, playbackSpeed);
        // Starting covers both fresh tasks and tasks left paused, which is how play resumes after
        // pause.
        if (videoTask != null)
            videoTask.start();
        if (overlayTask != null)
            overlayTask.start();
        if (markTask != null)
            markTask.start();
    }

    public void pause() {
        if (videoTask != null) {
            videoTask.pause();
        }
        if (overlayTask != null) {
            overlayTask.pause();
        }
        if (markTask != null) {
            markTask.pause();
        }
    }

    /**
     * The tasks are dropped after stopping, so the position falls back to startPosition, and
     * playFrom builds new tasks only when startPosition is set.
     */
    public void stop() {
        stopTask(videoTask);
        stopTask(overlayTask);
        stopTask(markTask);
        videoTask = null;
        overlayTask = null;
        markTask = null;
    }

    private void stopTask(PositionTaskRunner runner) {
        if (runner == null)
            return;
        // A failure while stopping one runner is logged, so the remaining runners still get
        // stopped.
        try {
            runner.stop();
        } catch (Exception e) {
            Logger3.error("Failed to kill task runner.", e);
        }
    }

    public long getCurrentPosition() {
        return videoTask == null ? startPosition : videoTask.getCurrentPosition();
    }

    public boolean isStopped() {
        return videoTask == null;
    }

    public boolean isPlaying() {
        return videoTask != null && videoTask.isPlaying();
    }

    /**
     * Returns the time of the first frame after posMS, or -1 when none follows: frames at 0, 40
     * and 80 with a posMS of 50 give 80.
     */
    public long findLastFrameTime(long posMS) {
        FrameSource2 frameSource = videoFactory != null ?
                (FrameSource2)videoFactory.valueAt(posMS) : FrameReaderFactory.openReader(tmpDir, fileName, posMS);
        TimedValue currentFrame;
        // reads up to the first frame after the given position
        while ((currentFrame = frameSource.nextFrame()) != null && currentFrame.getTime() <= posMS) {

        }
        frameSource.close();
        return currentFrame == null ? -1 : currentFrame.getTime();
    }

    public long seekTo(long positionMS) { return seekWithAudio(positionMS, 0L); }

    public long seekWithAudio(long positionMS, long maxAudioDur) {
        // The seek is marked before stop, so that PlayerCallbackWrapper ignores any done report
        // that follows.
        if (running)
            seekPending = true;
        stop();

        // Set before the reads, because readOverlayFrame opens its source at startPosition rather
        // than at positionMS.
        startPosition = positionMS;

        TimedValue actualFrame = readVideoFrame(positionMS);
        TimedValue overlayFrame = readMouseFrame(positionMS);
        TimedValue markFrame = null;
        if (markSource != null) {
            markFrame = readOverlayFrame(positionMS);
        }

        // With no video frame, nothing is pushed and the requested position is returned unchanged.
        if (actualFrame == null)
            return positionMS;

        videoSource.accept(actualFrame);
        // The mouse and mark frames are null when absent or more than 100 ms late, and they are
        // passed on as null.
        overlaySource.accept(overlayFrame);
        if (markSource != null) {
            markSource.accept(markFrame);
        }

        // Plays up to maxAudioDur of audio from positionMS on its own AudioPlayer, which this
        // class neither keeps nor stops.
        if (audioSource != null && maxAudioDur > 0) {
            AudioSource2 source = (AudioSource2)audioSource.valueAt(positionMS);
            source = new CapturedAudioReaderLimited(source, maxAudioDur);
            AudioPlayer player = new AudioPlayer(source, 0);
            player.start();
        }

        return actualFrame.getTime();
    }

    /**
     * Uses frames the caller has already read; unlike seekWithAudio, it neither stops tasks nor
     * reads sources.
     */
    public void seekWithFrames(long positionMS, TimedValue videoFrame, TimedValue mouseFrame) {
        if (running)
            seekPending = true;

        startPosition = positionMS;
        overlaySource.accept(mouseFrame);
        videoSource.accept(videoFrame);
    }

    private TimedValue readVideoFrame(long positionMS) {
        FrameSource2 frameSource = videoFactory != null ?
                (FrameSource2)videoFactory.valueAt(positionMS) : FrameReaderFactory.openReader(tmpDir, fileName, positionMS);
        // The source is closed even when reading throws.
        try {
            TimedValue actualFrame = frameSource.nextFrame();
            return actualFrame;
        } finally {
            frameSource.close();
        }
    }

    private TimedValue readOverlayFrame(long positionMS) {
        TimedValue markFrame = null;
        {
            FrameSource2 overlay = null;
            if (overlayFactory == null) {
                // Without an overlay factory, the mark frames come from the recording named
                // fileName + ".wc"; if that has no frames, a single frame with a null image is
                // used.
                if (FrameReader2.hasFrames(tmpDir, fileName + ".wc")) {
                    overlay = FrameReaderFactory.openReader(tmpDir, fileName + ".wc", startPosition);
                } else {
                    overlay = new SingleFrameSource(new TimedImage(null, startPosition));
                }
            }
            else
                overlay = (FrameSource2)overlayFactory.valueAt(startPosition);
            markFrame = overlay.nextFrame();
            overlay.close();
        }

        // a frame more than 100ms past the requested position is not shown
        if (markFrame == null || markFrame.getTime() - positionMS > 100) {
            return null;
        }
        return markFrame;
    }

    private TimedValue readMouseFrame(long positionMS) {
        FrameSource2 timedText = annotationFactory != null ?
                (FrameSource2)annotationFactory.valueAt(positionMS) : new MouseFileReader(tmpDir, fileName, positionMS);
        TimedValue mouseFrame = timedText.nextFrame();
        timedText.close();

        // Frames earlier than positionMS pass this check. A frame at 1150 for a request at 1000 is
        // 150 ms late and is dropped.
        if (mouseFrame == null || mouseFrame.getTime() - positionMS > 100) {
            return null;
        }
        return mouseFrame;
    }

    private void startPlayback(long newEndPosition, float playbackSpeed) {
        speed = playbackSpeed;
        // A null image at time 0 blanks the video consumer before the new frames arrive.
        if (clearScreen)
            videoSource.accept(new TimedImage(null, 0L));

        AudioSource2 audioSource = null;
        // Without an explicit audio source, the recording's audio file is used when fileName is
        // set and the file exists.
        if (this.audioSource == null && !noAudio) {
            if (fileName.length() > 0 && tmpDir.getAudioFile(fileName).exists()) {
                audioSource = NativeAudioHelper.getSource(tmpDir, fileName, startPosition);
            }
            if (audioSource == null && clock == null) {
                Logger3.debug("Playing without audio since none found.");
            }
        } else if (this.audioSource != null) {
            audioSource = (AudioSource2)this.audioSource.valueAt(startPosition);
        }

        FrameSource2 videoFrames;
        if (videoFactory == null)
            videoFrames = FrameReaderFactory.openReader(tmpDir, fileName, startPosition);
        else
            videoFrames = (FrameSource2)videoFactory.valueAt(startPosition);
        FrameSource2 mouseFrames = null;
        if (annotationFactory == null) {
            if (MouseFileReader.exists(tmpDir, fileName)) {
                mouseFrames = new MouseFileReader(tmpDir, fileName, startPosition);
            }
        }
        else {
            mouseFrames = (FrameSource2)annotationFactory.valueAt(startPosition);
        }
        FrameSource2 markFrames = null;
        if (markSource != null) {
            FrameSource2 overlay = null;
            if (overlayFactory == null) {
                if (FrameReader2.hasFrames(tmpDir, fileName + ".wc")) {
                    overlay = FrameReaderFactory.openReader(tmpDir, fileName + ".wc", startPosition);
                } else {
                    overlay = new SingleFrameSource(new TimedImage(null, startPosition));
                }
            }
            else
                overlay = (FrameSource2)overlayFactory.valueAt(startPosition);
            markFrames = overlay;
        }

        long from = startPosition;

        // newEndPosition takes precedence over endPosition, and -1 in both leaves the audio
        // unlimited.
        long limitPosition = newEndPosition;
        if (limitPosition == -1L)
            limitPosition = endPosition;
        if (limitPosition != -1L) {
            if (audioSource != null)
                audioSource = new CapturedAudioReaderLimited(audioSource, limitPosition);
        }

        PausableTask runner;

        PlaybackControl next_clock = clock;

        // A supplied clock drives the tasks on its own, and the audio source chosen above is not
        // played here.
        if (next_clock == null) {
            // Without a line that plays the audio it is left out, and the clock below keeps time.
            if (audioSource != null && !AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, audioSource.getFormat()))) {
                Logger3.info("Playing without audio since no line can play it: " + audioSource.getFormat());
                audioSource.close();
                audioSource = null;
            }
            if (audioSource != null) {
                runner = audioPlayer = new AudioPlayer(audioSource, from);
            } else {
                // The PlaybackClock ends at from plus the limit: from 5000 with a limit of 3000
                // ends at 8000, and with no limit the end is 0.
                runner = new PlaybackClock(from, limitPosition > 0 ? from + limitPosition : 0L);
            }
            next_clock = runner;
            // The playback speed reaches the clock only when the clock takes one, as AudioPlayer
            // does through setVolume.
            if (next_clock instanceof VolumeControl) {
                ((VolumeControl)next_clock).setVolume(playbackSpeed);
            }
        }

        // All tasks share next_clock so video, mouse and marks stay in step; only the video task
        // reports to the listeners.
        // Stopped tasks report no end, so no report is left to ignore once new tasks are built.
        seekPending = false;
        SeekingFrameSequencer seeker = new SeekingFrameSequencer(this.videoSource, videoFrames).setReturnFakePosition(syncVideo);
        videoTask = new PositionTaskRunner(next_clock, seeker, playerListener);
        if (callback != null) {
            videoTask.addListener(callback);
        }
        // A mouse task is built only when mouse frames exist, so overlayTask can stay null.
        if (mouseFrames != null) {
            TimedFrameSequencer mouseFrameSeeker = new TimedFrameSequencer(overlaySource, mouseFrames);
            overlayTask = new PositionTaskRunner(next_clock, mouseFrameSeeker, null);
        }
        if (markSource != null) {
            SeekingFrameSequencer markFrameSeeker = new SeekingFrameSequencer(this.markSource, markFrames).setReturnFakePosition(false);
            markTask = new PositionTaskRunner(next_clock, markFrameSeeker, null);
        }

        // Clearing the pending start makes later playFrom calls resume these tasks until a seek or
        // a speed change sets it again.
        startPosition = -1L;
    }
}
