/*
 * Adapts an OverlayLoader to the EditorContext interface so the overlay editor can work on the
 * page being edited. The frame display and container come from the loader's PageEditPanel, and the
 * frame size is the loader's scaledSize. The video and cursor sources are new factories bound to
 * this context. The other methods return null or fixed numbers, and setOption does nothing.
 */
package com.lorromex.doc;

import com.lorromex.TimedValueSource;
import com.lorromex.WebCamSource;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.EditorContext;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;

class EditorHostContext implements EditorContext {
    /**
     * Read on every call, so getFrameSize reflects the loader's latest scaledSize and the panel's
     * current fields.
     */
    final OverlayLoader owner;

    EditorHostContext(OverlayLoader owner) {
        this.owner = owner;
    }

    @Override
    public TmpDir getTempDir() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public ScreencastFrameDisplay getFrameDisplay() {
        return this.owner.owner.frameDisplay;
    }

    @Override
    public MicLineManager getCaptureSource() {
        return null;
    }

    @Override
    public ConfigService getConfig() {
        // Each call builds a new CaptureConfig instance rather than returning a shared one.
        return new CaptureConfig();
    }

    @Override
    public Dimension getCanvasSize() {
        return null;
    }

    @Override
    public Dimension getFrameSize() {
        // scaledSize is assigned in OverlayLoader.run, so this is null until run has started.
        return this.owner.scaledSize;
    }

    @Override
    public long getCurrentTime() {
        return 1L;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public Container getContainer() {
        return this.owner.owner.canvasPanel;
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void setOption(String methodname, int value) {
    }

    @Override
    public ZoomInfo getZoomInfo() {
        return null;
    }

    @Override
    public long getDelayMS() {
        return 1L;
    }

    @Override
    public long getStartMS() {
        return 1L;
    }

    @Override
    public long getOffsetMS() {
        return 0L;
    }

    @Override
    public long getLengthMS() {
        return 0L;
    }

    @Override
    public String getSectionName() {
        return null;
    }

    @Override
    public WebCamSource getWebCamSource() {
        return null;
    }

    @Override
    public TimedValueSource getVideoSource() {
        // Each call creates a new PageSourceFactory that is given this context.
        return new PageSourceFactory(this);
    }

    @Override
    public TimedValueSource getAudioSource() {
        return null;
    }

    @Override
    public TimedValueSource getCursorSource() {
        // As with getVideoSource, each call gives a fresh MouseSourceFactory bound to this
        // context.
        return new MouseSourceFactory(this);
    }
}
