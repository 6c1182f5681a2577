/*
 * Draws the selection overlays onto each video frame as it is rendered. For each frame it advances
 * the cursor and webcam readers to the frame time, then walks every active overlay of every
 * overlay selection. It pushes the matching input into each one: the screen image, cursor state,
 * webcam image, video overlay frames, drawing time or transition shadow. The last times pushed are
 * remembered, so unchanged inputs are skipped while the overlay's handler is up to date. release
 * closes every reader it owns.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.CapturedMouse;
import com.lorromex.CropRegion;
import com.lorromex.FrameReader;
import com.lorromex.FrameRecorder;
import com.lorromex.FrameSampler;
import com.lorromex.FrameSource2;
import com.lorromex.ImageSource;
import com.lorromex.LazyImage;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.dim.DrawListOverlay;
import com.lorromex.edit.overlay.dim.MouseCursorOverlay;
import com.lorromex.edit.imagecache.FrameSeekTask;
import com.lorromex.edit.overlay.dim.PlainImageRenderer;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.overlay.overlays.DrawingOverlay;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.overlay.overlays.WebcamOverlay;
import com.lorromex.modify.ArgbImage;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ScriptSection;
import com.lorromex.modify.TaggedImage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FrameRenderer implements FrameRecorder {
    /**
     * Times of the last webcam, cursor and screen frames pushed. -1 is also the value used when no
     * frame is present, so a missing first frame can match it.
     */
    long lastWebcamTime;
    long lastMouseTime;
    long lastScreenTime;
    TimedValue cursorValue;
    TimedValue webcamValue;
    BufferedImage webcamImage;
    BufferedImage canvas;
    WebcamOverlay webcamOverlay;
    HandleOverlay screenOverlay;
    /**
     * Maps each video overlay to its open frame source and current frame. An entry is created when
     * the time enters the overlay's span and closed when the time leaves it.
     */
    Map videoStates;
    /**
     * True once a transparent screen frame has been backed by an earlier section's frame; later
     * transparent frames then keep that image.
     */
    boolean screenFilled;

    /**
     * When true, renderFrame returns at once and draws nothing.
     */
    final boolean rendering;
    final FrameSource2 cursorFrames;
    final FrameSource2 webcamFrames;
    final FrameSampler sampler;

    final FrameReaderFactory owner;

    FrameRenderer(FrameReaderFactory frameReaderFactory, boolean rendering, FrameSource2 cFrames, FrameSource2 wFrames, FrameSampler sampler) {
        this.owner = frameReaderFactory;
        this.rendering = rendering;
        this.cursorFrames = cFrames;
        this.webcamFrames = wFrames;
        this.sampler = sampler;
        this.lastScreenTime = -1;
        this.lastMouseTime = -1;
        this.lastWebcamTime = -1;
        this.videoStates = new HashMap();
        this.screenFilled = false;
    }

    @Override
    public void renderFrame(ImageSource image, long timestamp, CropRegion crop) {
        if (this.rendering) {
            return;
        }
        BackgroundOverlay background = this.owner.owner.getFirstOverlay();
        Dimension size = background.getSize();
        // The canvas is created once, on the first frame, sized from the first overlay, and set as
        // the writer's overlay layer.
        if (this.canvas == null) {
            this.canvas = new TaggedImage(size.width, size.height, 2).setMetadata(new ScreenImageSupplier(this));
            this.owner.writer.setOverlay(this.canvas);
        }
        if (this.cursorFrames != null) {
            // Advances to the latest cursor frame at or before the frame time. A null cursorValue
            // forces one read, so that first frame can lie after the frame time. Example: cursor
            // frames at 0, 40 and 80 with a frame at 50 leave cursorValue at 40.
            while (this.cursorValue == null || this.cursorFrames.peekTimestamp() <= timestamp) {
                TimedValue tv = this.cursorFrames.nextFrame();
                if (tv == null) {
                    break;
                }
                this.cursorValue = tv;
            }
        }
        if (this.webcamFrames != null) {
            long timeNow = this.webcamFrames.peekTimestamp();
            // Webcam frames are consumed only up to the frame time, so webcamValue stays null
            // until the first webcam frame is due. A peek of -1 skips reading entirely.
            if (timeNow != -1L) {
                while (timeNow <= timestamp) {
                    TimedValue nextWebcamFrame = this.webcamFrames.nextFrame();
                    if (nextWebcamFrame == null) {
                        break;
                    }
                    this.webcamValue = nextWebcamFrame;
                    timeNow = this.webcamFrames.peekTimestamp();
                    this.webcamImage = this.webcamValue != null ? (BufferedImage) this.webcamValue.getValue() : null;
                }
            }
        }
        for (OverlayedSelection selectionOverlay : (List<OverlayedSelection>) this.owner.owner.overlaySelections) {
            for (Overlay overlay : selectionOverlay.getActiveOverlays()) {
                if (overlay.getType() == Overlay.Type.screen) {
                    BufferedImage bgImage = image.getImage();
                    // Only an ArgbImage that reports itself transparent takes the backing path
                    // below.
                    boolean isTransparent = bgImage instanceof ArgbImage && ((ArgbImage) bgImage).isTransparent();
                    long screenTime = this.sampler.getCurrentFrame() != null ? this.sampler.getCurrentFrame().getTime() : -1L;
                    // Nothing is redrawn while the handler is up to date and the sampler is still
                    // on the same frame.
                    if (overlay.getHandler().isUpToDate() && screenTime == this.lastScreenTime) {
                        continue;
                    }
                    this.lastScreenTime = screenTime;
                    this.screenOverlay = (HandleOverlay) overlay;
                    PlainImageRenderer screenOverlayModel = (PlainImageRenderer) this.screenOverlay.getModel();
                    // A model timestamp later than the new frame time means playback moved back,
                    // so the backing frame must be found again.
                    if (screenOverlayModel.getTimestamp() > screenTime && isTransparent) {
                        this.screenFilled = false;
                    }
                    screenOverlayModel.setTimestamp(screenTime);
                    if (!this.screenFilled && isTransparent) {
                        // a transparent frame is backed by the last frame of the latest earlier section
                        List sections = this.owner.owner.selections.getScriptSections();
                        // Sections are scanned from the last one back. The first active section
                        // that starts before the screen time and has video supplies one frame,
                        // read at its start plus end minus one. The scan stops there even if that
                        // read returns null, which leaves the transparent frame in place.
                        for (int index = sections.size() - 1; index >= 0; index--) {
                            ScriptSection section = (ScriptSection) sections.get(index);
                            if (section.isActive(this.owner.owner.selections)) {
                                TimeSpan transitionSpan = section.getSpan(this.owner.owner.selections);
                                if (transitionSpan.getStart() < screenTime && section.hasVideo()) {
                                    TimedValue nearScreenImage = FrameReader.readOnce((FrameSource2) this.owner.owner.delegate.getVideoProvider().valueAt(transitionSpan.getStart() + transitionSpan.getEnd() - 1L));
                                    if (nearScreenImage != null) {
                                        bgImage = (BufferedImage) nearScreenImage.getValue();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Once backed, later transparent frames skip setImage, so the model keeps
                    // showing the backing image.
                    if (!this.screenFilled || !isTransparent) {
                        Dimension targetSize = bgImage instanceof LazyImage ? ((LazyImage) bgImage).getSize() : null;
                        // Lazy images are resized into the owner's shared scratch image, which is
                        // reallocated only when the target width or height changes. Its pixel type
                        // follows the source image.
                        if (targetSize != null) {
                            if (this.owner.owner.scratchImage == null || this.owner.owner.scratchImage.getWidth() != targetSize.width
                                    || this.owner.owner.scratchImage.getHeight() != targetSize.height) {
                                this.owner.owner.scratchImage = new BufferedImage(targetSize.width, targetSize.height, bgImage.getType());
                            }
                            bgImage = this.owner.owner.resizer.resize(bgImage, this.owner.owner.scratchImage);
                        }
                        screenOverlayModel.setImage(bgImage);
                    }
                    if (!this.screenFilled && isTransparent) {
                        this.screenFilled = true;
                    }
                } else if (overlay.getType() == Overlay.Type.mouse && this.cursorFrames != null) {
                    // Cursor changes are detected by the time of the current cursor value, or -1
                    // when there is none.
                    long timeNow = this.cursorValue != null ? this.cursorValue.getTime() : -1L;
                    if (overlay.getHandler().isUpToDate() && timeNow == this.lastMouseTime) {
                        continue;
                    }
                    this.lastMouseTime = timeNow;
                    MouseCursorOverlay handler = (MouseCursorOverlay) overlay.getHandler();
                    // The cursor is shown at its own time only if that time is not after the
                    // frame; otherwise cursorTime is -1, though the state itself is still passed.
                    // CapturedMouse values use their adjusted time instead.
                    long cursorTime = this.cursorValue != null && this.cursorValue.getTime() <= timestamp ? this.cursorValue.getTime() : -1L;
                    long nextTime = this.cursorFrames.peekTimestamp();
                    if (cursorTime != -1L && this.cursorValue instanceof CapturedMouse) {
                        cursorTime = ((CapturedMouse) this.cursorValue).getAdjustedMS();
                    }
                    handler.setCursor(this.cursorValue == null ? null : (MouseState) this.cursorValue.getValue(), cursorTime, nextTime);
                } else if (overlay.getType() == Overlay.Type.webcam) {
                    long timeNow = this.webcamValue != null ? this.webcamValue.getTime() : -1L;
                    // A null webcam image is never skipped, so a missing image is pushed again on
                    // every frame.
                    if (this.webcamImage != null && overlay.getHandler().isUpToDate() && timeNow == this.lastWebcamTime) {
                        continue;
                    }
                    this.lastWebcamTime = timeNow;
                    this.webcamOverlay = (WebcamOverlay) overlay;
                    ((ChromaImageOverlay) overlay.getHandler()).setImage(this.webcamImage);
                } else if (overlay.getType() == Overlay.Type.video) {
                    // Outside the selection's first span, the overlay's source is closed and
                    // dropped, so re-entering the span opens a new source positioned at that time.
                    if (!selectionOverlay.getFirstSpan().contains3(timestamp)) {
                        VideoFrameState state = (VideoFrameState) this.videoStates.get(overlay);
                        if (state != null) {
                            state.source.close();
                            this.videoStates.remove(overlay);
                        }
                        continue;
                    }
                    VideoOverlay videoOverlay = (VideoOverlay) overlay;
                    VideoFrameState state = (VideoFrameState) this.videoStates.get(overlay);
                    if (state == null) {
                        state = new VideoFrameState(this);
                        state.source = videoOverlay.createFrameSource(selectionOverlay, timestamp);
                        this.videoStates.put(overlay, state);
                    }
                    long timeNow = state.source.peekTimestamp();
                    if (timeNow != -1L) {
                        // Frames are consumed up to the overlay's local time for this frame, which
                        // leaves the latest due frame as currentFrame.
                        for (; timeNow <= videoOverlay.toLocalTime(selectionOverlay, timestamp); timeNow = state.source.peekTimestamp()) {
                            TimedValue videoImage = state.source.nextFrame();
                            if (videoImage == null) {
                                break;
                            }
                            state.currentFrame = videoImage;
                        }
                    }
                    long frameTime = state.currentFrame != null ? state.currentFrame.getTime() : -1L;
                    BufferedImage frameImage = state.currentFrame != null ? (BufferedImage) state.currentFrame.getValue() : null;
                    // currentId holds the time of the frame last pushed, so an unchanged frame is
                    // not set again.
                    if (frameImage != null && overlay.getHandler().isUpToDate() && frameTime == state.currentId) {
                        continue;
                    }
                    state.currentId = frameTime;
                    ((ChromaImageOverlay) overlay.getHandler()).setImage(frameImage);
                } else if (overlay.getType() == Overlay.Type.drawing) {
                    DrawingOverlay drawingOverlay = (DrawingOverlay) overlay;
                    // A duration that is not in the cache, which FrameReaderFactory clears each
                    // time it builds a reader, sends -1.
                    Long duration = AudioEditSource.getCachedDuration(drawingOverlay.getAudioFile());
                    ((DrawListOverlay) drawingOverlay.getHandler()).setTime(duration != null ? duration.longValue() : -1L);
                } else if (overlay.getType() == Overlay.Type.transition) {
                    ((ShadowedOverlay) overlay).setShadow(new MouseOverlaySupplier(this, selectionOverlay, background));
                }
            }
        }
    }

    @Override
    public void release() {
        // Closes the cursor and webcam readers and every open video source, leaving the video map
        // empty.
        if (this.cursorFrames != null) {
            this.cursorFrames.close();
        }
        if (this.webcamFrames != null) {
            this.webcamFrames.close();
        }
        for (VideoFrameState state : (Collection<VideoFrameState>) this.videoStates.values()) {
            state.source.close();
        }
        this.videoStates.clear();
    }

    @Override
    public long getNextTime() {
        return -1;
    }

    @Override
    public void advance() {
    }
}
