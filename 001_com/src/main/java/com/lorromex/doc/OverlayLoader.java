/*
 * Builds the page editor's zoom overlay: it reads the first frame of the before and after sources,
 * zooms them to the panel's render size and the page's zoom area, then sets up a
 * ModSelectedOverlayImgEditor. run must come first, because computeLayout needs scaledSize, and
 * the ZoomPositionController created in run needs visibleRect and originalSize from computeLayout.
 * That controller calls computeLayout again on each move or resize, which refreshes overlayImage
 * and pageData. The loader works through the PageEditPanel's fields: it reads editedPage and the
 * side panel's visibility and writes editorState.
 */
package com.lorromex.doc;

import com.lorromex.modify.ModSelectedOverlayImg;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.StateStore;
import com.lorromex.editor.EditorFrameManager;
import com.lorromex.MouseState;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;
import com.lorromex.modify.ModSelectedOverlayImgEditor;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.LazyZoomedFrame;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.PointZoomTransform;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

class OverlayLoader implements Runnable {
    /**
     * Before frame zoomed to the page's zoom area; replaced on every computeLayout.
     */
    BufferedImage overlayImage;
    /**
     * Comes from the first after frame, or is a new MouseState when that source gives none; its
     * buttonAction always comes from the edited page.
     */
    MouseState pageData;
    Dimension scaledSize;
    /**
     * Unscaled size of the before frame, taken from its ZoomInfo origSize or else fullSize;
     * ZoomPositionController clamps the zoom area against it.
     */
    Dimension originalSize;
    /**
     * Zoom area of the before frame before the page's own zoom area is applied; it stands in when
     * the page has no zoom area.
     */
    Rectangle visibleRect;
    final Dimension size;
    final TimedValueSource beforeSource;
    final TimedValueSource afterSource;
    final PageEditPanel owner;

    OverlayLoader(PageEditPanel owner, Dimension size, TimedValueSource beforeSource, TimedValueSource afterSource) {
        this.owner = owner;
        this.size = size;
        this.beforeSource = beforeSource;
        this.afterSource = afterSource;
    }

    @Override
    public void run() {
        // The side panel's visibility changes the render size, so scaledSize is recomputed on each
        // run before computeLayout reads it.
        this.scaledSize = this.owner.sizeCalculator.getRenderSize(this.size, this.owner.sideTextPanel.isVisible());
        this.computeLayout();
        this.owner.editorState = new StateStore();
        // The overlays are copied into a new ArrayList before they go into the state store.
        ArrayList overlays = new ArrayList(this.owner.overlayProvider.getOverlays(this.owner.editedPage, this.owner.sideTextPanel.isVisible()));
        this.owner.editorState.put(ModSelectedOverlayImg.StateValue.overlays, overlays);
        this.owner.editorState.put(ModSelectedOverlayImg.StateValue.dimValue, 0.3F);
        // Drop shadow is stored as 10 when enabled and 0 otherwise.
        this.owner.editorState.put(ModSelectedOverlayImg.StateValue.dropshadow, this.owner.editedPage.hasDropShadow() ? 10 : 0);
        this.owner.editorState.put(ModSelectedOverlayImg.StateValue.showmouse, this.owner.editedPage.isShowMouse());
        // Created after computeLayout, because its constructor falls back to visibleRect.
        ZoomPositionController zoomController = new ZoomPositionController(this);
        ModSelectedOverlayImgEditor overlayEditor = new ModSelectedOverlayImgEditor();
        overlayEditor.setControlsVisible(false);
        overlayEditor.setStateStore(this.owner.editorState);
        overlayEditor.setNamePrefix("pageeditoverlay");
        overlayEditor.setOwnerFrame(EditorFrameManager.getFrame());
        overlayEditor.setDisplayCallback(zoomController);
        EditorHostContext hostContext = new EditorHostContext(this);
        // Called last, after the state store, name prefix, owner frame and display callback are
        // set on the editor.
        overlayEditor.isApplicable(hostContext);
    }

    final void computeLayout() {
        // Each source is asked for its value at time 0, read for one frame and closed at once. The
        // casts require FrameSource2 sources that yield LazyZoomedFrame frames.
        FrameSource2 beforeSource = (FrameSource2) this.beforeSource.valueAt(0L);
        TimedValue firstFrame = beforeSource.nextFrame();
        beforeSource.close();
        LazyZoomedFrame zoomedFirstFrame = (LazyZoomedFrame) firstFrame;
        Dimension originalSize = zoomedFirstFrame.getZoomInfo().origSize;
        if (originalSize == null) {
            originalSize = zoomedFirstFrame.getZoomInfo().fullSize;
        }

        // zoomInfoA maps the original size to scaledSize, and the original size is kept on it.
        ZoomInfo zoomInfoA = ZoomInfo.create(originalSize, this.scaledSize);
        zoomInfoA.origSize = originalSize;
        // A frame with its own source is rewrapped in a LazyZoomedFrame that uses an
        // ImageZoomTransform for zoomInfoA, with a zoom rectangle covering zoomInfoA's full size.
        if (zoomedFirstFrame.hasSource()) {
            zoomedFirstFrame = new LazyZoomedFrame(new ImageZoomTransform(zoomInfoA), firstFrame, new Rectangle(zoomInfoA.fullSize), zoomInfoA, 0L, false, 0L);
        }

        this.originalSize = originalSize;
        this.visibleRect = zoomedFirstFrame.getZoomArea();
        zoomedFirstFrame.setZoomInfo(zoomInfoA);
        if (this.owner.editedPage.getZoomArea() != null) {
            zoomedFirstFrame.setZoomArea(this.owner.editedPage.getZoomArea());
        }

        this.overlayImage = (BufferedImage) zoomedFirstFrame.getValue();
        FrameSource2 afterSource = (FrameSource2) this.afterSource.valueAt(0L);
        TimedValue secondFrame = afterSource.nextFrame();
        afterSource.close();
        // The after source may yield no frame; in that case pageData becomes a new MouseState
        // below.
        if (secondFrame != null) {
            LazyZoomedFrame zoomedSecondFrame = (LazyZoomedFrame) secondFrame;
            Dimension secondOriginalSize = zoomedSecondFrame.getZoomInfo().origSize;
            if (secondOriginalSize == null) {
                secondOriginalSize = zoomedSecondFrame.getZoomInfo().fullSize;
            }

            ZoomInfo zoomInfoB = ZoomInfo.create(secondOriginalSize, this.scaledSize);
            // For a second frame with its own source, zoomInfoB instead maps scaledSize onto
            // itself, and the frame is rewrapped with a PointZoomTransform.
            if (zoomedSecondFrame.hasSource()) {
                zoomInfoB = ZoomInfo.create(this.scaledSize, this.scaledSize);
                zoomInfoB.origSize = this.scaledSize;
                zoomedSecondFrame = new LazyZoomedFrame(new PointZoomTransform(zoomInfoB), secondFrame, new Rectangle(this.scaledSize), zoomInfoB, 0L, false, 0L);
            }

            zoomedSecondFrame.setZoomInfo(zoomInfoB);
            if (this.owner.editedPage.getZoomArea() != null) {
                // This is a copy, so scaling it leaves the page's stored zoom area unchanged.
                Rectangle zoomArea = new Rectangle(this.owner.editedPage.getZoomArea());
                // Scale the zoom area when the second frame has a different full size
                if (!zoomInfoA.fullSize.equals(zoomInfoB.fullSize)) {
                    // Only the width ratio is used, on both axes. Full widths of 1600 and 800 give
                    // 0.5, which turns (200,100,400,300) into (100,50,200,150).
                    float scaleFactor = (float) zoomInfoB.fullSize.width * 1.0F / (float) zoomInfoA.fullSize.width;
                    zoomArea.x = (int) ((float) zoomArea.x * scaleFactor);
                    zoomArea.y = (int) ((float) zoomArea.y * scaleFactor);
                    zoomArea.width = (int) ((float) zoomArea.width * scaleFactor);
                    zoomArea.height = (int) ((float) zoomArea.height * scaleFactor);
                }

                zoomedSecondFrame.setZoomArea(zoomArea);
            }

            this.pageData = (MouseState) zoomedSecondFrame.getValue();
        }

        this.pageData = secondFrame != null ? this.pageData : new MouseState();
        this.pageData.buttonAction = this.owner.editedPage.getButtonAction();
    }
}
