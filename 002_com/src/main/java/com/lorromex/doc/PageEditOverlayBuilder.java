package com.lorromex.doc;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.TimedLookup;
import com.lorromex.common.PropertyStore;
import com.lorromex.editor.MainFrame2;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.ModSelectedOverlayImg;
import com.lorromex.modify.ModSelectedOverlayImgEditor;
import com.lorromex.modify.PointZoomTransform;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.LazyZoomedFrame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Opens the overlay editor on the page being edited. It samples the first frame of the page's
 * frames and of its mouse track, fills a new editor state for the dialog, and lets ZoomController
 * move and size the page's zoom area.
 */
class PageEditOverlayBuilder implements Runnable {
	final PageEditDialog dialog;
	final Dimension pageSize;
	final TimedLookup originalSource;
	final TimedLookup editedSource;
	/** The size the page image is shown and edited at. */
	Dimension screenSize;
	/** The size of the captured frames. */
	Dimension origSize;
	/** The part of the frame shown when the page has no zoom area of its own. */
	Rectangle visibleRect;
	BufferedImage pageImage;
	CapturedMouseEvent frameData;

	PageEditOverlayBuilder(PageEditDialog dialog, Dimension pageSize, TimedLookup originalSource,
			TimedLookup editedSource) {
		this.dialog = dialog;
		this.pageSize = pageSize;
		this.originalSource = originalSource;
		this.editedSource = editedSource;
	}

	@Override
	public void run() {
		// The size follows the side text panel as it is now, so it matches the preview.
		screenSize = dialog.dialogSizer.getRenderSize(pageSize, dialog.sideTextPanel.isVisible());
		// Must come before ZoomController is built: it falls back to visibleRect.
		prepareOverlays();
		// Every run gives the dialog a new state; the reset action reads the edits from it.
		dialog.editCallback = new PropertyStore();
		ArrayList overlays = new ArrayList(dialog.editContext.getOverlays(dialog.editedPage, dialog.sideTextPanel.isVisible()));
		dialog.editCallback.put(ModSelectedOverlayImg.StateValue.overlays, overlays);
		dialog.editCallback.put(ModSelectedOverlayImg.StateValue.dimValue, 0.3F);
		dialog.editCallback.put(ModSelectedOverlayImg.StateValue.dropshadow, dialog.editedPage.getOverlayDropShadow() ? 10 : 0);
		dialog.editCallback.put(ModSelectedOverlayImg.StateValue.showmouse, dialog.editedPage.getShowMouse());

		ModSelectedOverlayImgEditor overlayEditor = new ModSelectedOverlayImgEditor();
		overlayEditor.setControlsVisible(false);
		overlayEditor.setStateStore(dialog.editCallback);
		overlayEditor.setNamePrefix("pageeditoverlay");
		overlayEditor.setOwnerFrame(MainFrame2.getFrame());
		overlayEditor.setDisplayCallback(new ZoomBounds(new ZoomController(this)));
		overlayEditor.isApplicable(new DocEditorContext(new DocPlaybackContext(this)));
	}

	/**
	 * Reads the first frame of each source and closes it. Runs again after every zoom change to
	 * refresh origSize, visibleRect, pageImage and frameData.
	 */
	final void prepareOverlays() {
		FrameSource2 frames = (FrameSource2) originalSource.valueAt(0L);
		MediaFrame firstFrame = frames.nextFrame();
		frames.close();
		// A library recording with no zoom gives plain frames: taken as rendered at their own size.
		if (!(firstFrame instanceof LazyZoomedFrame)) {
			BufferedImage image = (BufferedImage) firstFrame.getImage();
			Dimension size = new Dimension(image.getWidth(), image.getHeight());
			firstFrame = new LazyZoomedFrame(firstFrame, ZoomInfo.create(size, size), false);
		}
		LazyZoomedFrame zoomedFirst = (LazyZoomedFrame) firstFrame;
		Dimension originalSize = zoomedFirst.getZoomInfo().origSize;
		if (originalSize == null) {
			originalSize = zoomedFirst.getZoomInfo().fullSize;
		}

		ZoomInfo zoomInfoA = ZoomInfo.create(originalSize, screenSize);
		zoomInfoA.origSize = originalSize;
		// A frame holding a rendered source is wrapped so it can be scaled with zoomInfoA.
		if (zoomedFirst.hasSource()) {
			zoomedFirst = new LazyZoomedFrame(new ImageZoomTransform(zoomInfoA), firstFrame, new Rectangle(zoomInfoA.fullSize), zoomInfoA, 0L, false, 0L);
		}

		origSize = originalSize;
		visibleRect = zoomedFirst.getZoomArea();
		zoomedFirst.setZoomInfo(zoomInfoA);
		// The page's own zoom area, when set, replaces the frame's.
		if (dialog.editedPage.getZoom() != null) {
			zoomedFirst.setZoomArea(dialog.editedPage.getZoom());
		}
		pageImage = (BufferedImage) zoomedFirst.getValue();

		FrameSource2 mouse = (FrameSource2) editedSource.valueAt(0L);
		MediaFrame secondFrame = mouse.nextFrame();
		mouse.close();
		if (secondFrame instanceof LazyZoomedFrame) {
			LazyZoomedFrame zoomedSecond = (LazyZoomedFrame) secondFrame;
			Dimension secondSize = zoomedSecond.getZoomInfo().origSize;
			if (secondSize == null) {
				secondSize = zoomedSecond.getZoomInfo().fullSize;
			}
			ZoomInfo zoomInfoB = ZoomInfo.create(secondSize, screenSize);
			if (zoomedSecond.hasSource()) {
				// A frame holding a rendered source gets an identity zoom at the screen size.
				zoomInfoB = ZoomInfo.create(screenSize, screenSize);
				zoomInfoB.origSize = screenSize;
				zoomedSecond = new LazyZoomedFrame(new PointZoomTransform(zoomInfoB), secondFrame, new Rectangle(screenSize), zoomInfoB, 0L, false, 0L);
			}
			zoomedSecond.setZoomInfo(zoomInfoB);
			if (dialog.editedPage.getZoom() != null) {
				Rectangle zoomArea = new Rectangle(dialog.editedPage.getZoom());
				// The area is scaled by the width ratio when the two frames differ in size.
				if (!zoomInfoA.fullSize.equals(zoomInfoB.fullSize)) {
					float factor = zoomInfoB.fullSize.width * 1.0F / zoomInfoA.fullSize.width;
					zoomArea.x = (int) (zoomArea.x * factor);
					zoomArea.y = (int) (zoomArea.y * factor);
					zoomArea.width = (int) (zoomArea.width * factor);
					zoomArea.height = (int) (zoomArea.height * factor);
				}
				zoomedSecond.setZoomArea(zoomArea);
			}
			secondFrame = zoomedSecond;
		}

		// No mouse frame gives an empty event; the library's mouse (a MouseState) becomes one.
		Object mouseData = secondFrame != null ? secondFrame.getImage() : new CapturedMouseEvent();
		if (mouseData instanceof MouseState) {
			MouseState state = (MouseState) mouseData;
			mouseData = new CapturedMouseEvent(state.xCoord, state.yCoord, state.buttonAction, state.cursor, state.items, state.size);
		}
		frameData = (CapturedMouseEvent) mouseData;
		frameData.buttonAction = dialog.editedPage.getButtonAction();
	}
}
