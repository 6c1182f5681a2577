/*
 * Chooses the zoom rectangle for a section of a screencast over time and stores each choice as a
 * timed mark in a MarkPositions file. isApplicable reads the requested zoom size from the section
 * name and records the zoom geometry as the marks' meta info. In follow-mouse mode it then builds
 * marks from the recorded cursor positions and returns at once. Otherwise it opens a player window
 * and blocks until the editor is closed. In that window, ZoomPlayImageContainer crops each frame
 * to m_zoomRect, scales it to the zoom size, and turns drags and double clicks into rectangle
 * changes, each saved through notifyZoomChanged.
 */
package com.lorromex.modify;

import com.lorromex.CaptureAreaStore;
import com.lorromex.CapturedMouse;
import com.lorromex.CursorRenderer;
import com.lorromex.FollowMouseCaptureArea;
import com.lorromex.FrameSource2;
import com.lorromex.MediaPlayer;
import com.lorromex.MouseState;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedValue;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.Callback;
import com.lorromex.display.MainFrame;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastPlayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the zoom rectangle of a section, either by hand in a player window or by following the mouse.
 */
public class ModSelectedZoomEditorOld implements SectionFilter {
	private final Composite m_transparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	private final Composite m_semiOpaque = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
	EditorContext m_context;
	ModSelections m_modSelections;
	MediaPlayer player;
	ScreencastPlayer playWindow;
	private boolean m_stopped = false;
	/**
	 * Current zoom area in full-size coordinates. Marks always receive copies of it, so editing it
	 * in place never changes a stored mark until notifyZoomChanged adds a new one.
	 */
	Rectangle m_zoomRect = new Rectangle();
	Callback zoomListener;
	MarkPositions marks;
	/**
	 * Time at which notifyZoomChanged places new marks and at which loadZoomAtPosition looks up
	 * the mark in effect; it starts at 0, so the first mark made in isApplicable lands at time 0.
	 */
	long positionMS = 0;
	ZoomPlayImageContainer m_imageContainer;
	/**
	 * Snapshot of the marks taken by startPlay, with m_markIndex pointing at the last mark that
	 * starts at or before the play start.
	 */
	List<MarkPositions.Mark> m_markList;
	int m_markIndex;
	/**
	 * Assigned from ZoomInfo in setupZoomInfo; m_zoomRect is clamped to this size.
	 */
	Dimension fullSize; // the real size
	// which sits within full size
	int translateX = 0;
	int translateY = 0;
	/**
	 * Output size in pixels, forced even in isApplicable before setupZoomInfo reads it.
	 */
	int zoomWidth;
	int zoomHeight;

	/**
	 * Returns true after follow-mouse marks are generated, or after the editor window closes
	 * without the waiting thread being interrupted. In the interactive path it blocks on this
	 * object's monitor until the monitor is notified.
	 */
	@Override
	public boolean isApplicable(EditorContext context) {
		m_context = context;
		m_modSelections = ModSelections.getOrCreate(m_context.getTempDir(), m_context.getName());

		// get the player ready.
		m_context.getFrameDisplay().setState(State.pause);

		marks = MarkPositions.load(ZoomTrackFactory.zoomFile(m_context.getTempDir(), m_context.getName()));


		// The first comma-separated field of the section name selects the size: "current" uses the
		// frame size, "WxH" gives both values, a single number gives the width with the height
		// taken from the frame's aspect ratio, and an empty field or "followMouse" uses the
		// container size.
		String args[] = m_context.getSectionName().split(",");

		if (args[0].length() > 0 && !args[0].equals("followMouse")) {
			Logger3.info("Zoom size supplied in args: " + args[0]);
			if (args[0].equals("current")) {
				zoomWidth = m_context.getFrameSize().width;
				zoomHeight = m_context.getFrameSize().height;
			} else {
				String res[] = args[0].split("x");
				if (res.length == 1) {
					zoomWidth = Integer.valueOf(res[0]);
					// For example, a 1920x1080 frame and "1280" give 1280 * (1080 / 1920) = 720.
					zoomHeight = (int) (zoomWidth * ((m_context.getFrameSize().height * 1.0f) / m_context.getFrameSize().width));
				} else {
					zoomWidth = Integer.valueOf(res[0]);
					zoomHeight = Integer.valueOf(res[1]);
				}
			}
		} else {
			zoomWidth = m_context.getContainer().getWidth();
			zoomHeight = m_context.getContainer().getHeight() - 31;
		}

		// only even sizes
		if (zoomHeight % 2 != 0) {
			zoomHeight--;
		}
		if (zoomWidth % 2 != 0) {
			zoomWidth--;
		}

		Logger3.info("Using new zoom size: " + zoomWidth + "x" + zoomHeight);

		// This must run before anything reads fullSize or translateX/translateY, since those
		// fields are first assigned here.
		setupZoomInfo();


		// The webcam area is scaled from frame width to zoom width by one factor on both axes; the
		// compound assignments truncate to int. For example, frame width 1920 and zoom width 1280
		// give 0.667, so x = 300 becomes 200.
		CaptureAreaStore src = m_context.getWebCamSource();
		if (src != null) {
			Rectangle r = src.getArea(m_context.getFrameSize());
			float scale = (zoomWidth * 1.0f) / m_context.getFrameSize().width;
			r.x *= scale;
			r.y *= scale;
			r.width *= scale;
			r.height *= scale;
			src.setArea(r);
		}


		// auto generate instructions for following mouse
		if (m_context.getSectionName() != null && m_context.getSectionName().endsWith("followMouse")) {
			ZoomInfo info = (ZoomInfo) marks.getMetaInfo();
			info.animate = false;

			// The cursor source is read sequentially to its end and then closed, so it is consumed
			// by this pass.
			FrameSource2 cursorSrc = (FrameSource2) m_context.getCursorSource().valueAt(0);

			// Writing p.x and p.y before getRegion moves the follow area to the current mouse
			// position, because the anchor shares p.
			Point p = new Point();
			// The anchor shares p, so writing p.x and p.y before getRegion moves the follow area
			// to the current mouse position.
			FollowMouseCaptureArea cropped = new FollowMouseCaptureArea(info.newSize, info.fullSize, new ZoomAnchorPoint(this, p));

			TimedValue<MouseState> s;
			Rectangle lastRect = null;
			boolean start = true;
			// One mark is added for each distinct follow rectangle. The first is placed at time 0
			// instead of its sample time, so a zoom is defined from the start of the section.
			while ((s = cursorSrc.nextFrame()) != null) {
				// if the mouse is invalid skip it
				if (s.getValue().isInvalid()) {
					continue;
				}
				p.x = s.getValue().xCoord;
				p.y = s.getValue().yCoord;
				Rectangle r = cropped.getRegion();
				// only places which generate different rectangles
				if (lastRect != null && lastRect.equals(r)) {
					continue;
				}
				marks.addMark(new MarkPositions.Mark(start ? 0 : s.getTime(), 0, r));
				start = false;

				lastRect = r;
			}

			cursorSrc.close();

			// The marks are saved before adjustMarks, which may add full-size boundary marks and
			// save again.
			marks.save();


			adjustMarks();
			return true;
		}


		// An existing mark at time 0 is reused. Otherwise resizeZoomRect(fullSize.width) makes a
		// full-size rectangle, which is stored as a mark at positionMS (0 here).
		Mark m = marks.findMarkStartingAt(0);
		if (m != null) {
			m_zoomRect = new Rectangle((Rectangle) m.obj);
		} else {
			// create a new zoom, make sure it is adjusted to be sane
			resizeZoomRect(fullSize.width);
			notifyZoomChanged();
		}

		// The container must exist before the player window is built, because it is passed to it.
		m_imageContainer = new ZoomPlayImageContainer();

		m_context.getFrameDisplay().addListener(new ZoomOldResizeListener(this));

		playWindow = new ScreencastPlayer("modaddzoom", new MainFrame(), m_context.getContainer(), null, m_context.getConfig(), m_context.getFrameDisplay(), m_imageContainer, 0L, m_context.getCurrentTime(), m_context.getDelayMS(), 0L, fullSize, new ZoomSizeAdapter(this), marks, new ZoomPlaybackController(this));

		// block until the editor is closed
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				Logger3.info("Interrupted ModSelectedAudio so must be time to stop.");
				m_stopped = true;
				Thread.currentThread().interrupt();
			}
		}

		stopPlay();

		return !m_stopped;
	}

	/**
	 * Stops playback and then disposes the player window; isApplicable calls it on both the normal
	 * and the interrupted exit.
	 */
	void stopPlay() {
		Logger3.info("Stopping play.");
		player.stop();

		playWindow.dispose();
	}

	// start at current time
	final synchronized void startPlay() {
		try {
			if (player.isPlaying()) {
				Logger3.warn("Asking to start play but we're already playing");
				return;
			}
			long startTime = playWindow.getStartTime();
			// if at end, start at beginning
			if (playWindow.getStartTime() + 1000 >= playWindow.getTotalTime()) {
				startTime = 0;
			}

			m_markList = new ArrayList<MarkPositions.Mark>(marks.getMarks());
			// The loop stops at the first mark starting after startTime, so it depends on getMarks
			// returning marks in start order.
			for (int i = 0; i < m_markList.size(); i++) {
				MarkPositions.Mark m = m_markList.get(i);
				if (m.startMS <= startTime) {
					m_markIndex = i;
				} else {
					break;
				}
			}
			m_zoomRect = new Rectangle((Rectangle) (m_markList.get(m_markIndex).obj));

			Logger3.info("Starting play. (ms: " + startTime + ")");
			player.seekTo(startTime);
			player.play();
		} catch (Exception ex) {
			Logger3.error(ex);
		}
	}

	// resize the zoom rect to the given width, keeping the full size aspect ratio and staying inside the full size
	void resizeZoomRect(int newWidth) {
		// limit by our full size
		newWidth = Math.max(100, Math.min(newWidth, fullSize.width));

		float ratio = (fullSize.width * 1.0f) / newWidth;
		m_zoomRect.setSize(newWidth, (int) (fullSize.height / ratio));

		// our new zoom location
		if (m_zoomRect.x + m_zoomRect.width > fullSize.width) {
			m_zoomRect.x = fullSize.width - m_zoomRect.width;
		}
		if (m_zoomRect.y + m_zoomRect.height > fullSize.height) {
			m_zoomRect.y = fullSize.height - m_zoomRect.height;
		}

	}

	/**
	 * Every call adds a mark and saves the file at once, so a drag writes one mark per mouse
	 * event. The null checks let isApplicable call this before the container and the player window
	 * exist.
	 */
	final void notifyZoomChanged() {
		Mark m = new Mark(positionMS, 0, new Rectangle(m_zoomRect));
		marks.addMark(m);

		marks.save();

		if (null != m_imageContainer)
			m_imageContainer.refresh();

		if (null != zoomListener)
			zoomListener.invoke();

		if (null != playWindow) {
			playWindow.refreshControls();
		}
	}

	// load the zoomRect at the current position
	final void loadZoomAtPosition() {
		Mark m = marks.findPreviousMark(positionMS);
		if (m == null) {
			return;
		}

		// nothing to do here if this mark is exactly what we've got already
		if (m_zoomRect.equals(m.obj)) {
			return;
		}
		Logger3.info("Loading zoom: " + m);
		m_zoomRect = new Rectangle((Rectangle) m.obj);

		m_imageContainer.refresh();

		if (null != zoomListener)
			zoomListener.invoke();

		if (null != playWindow) {
			playWindow.refreshControls();
		}
	}

	/**
	 * Keeps the size even, then derives the offsets and full size from ZoomInfo.create. It saves
	 * them as the marks' meta info, so the mark file carries the geometry the rectangles refer to.
	 */
	private void setupZoomInfo() {
		Dimension newSize = new Dimension(zoomWidth, zoomHeight);

		if (newSize.width % 2 != 0) {
			newSize.width--;
			Logger3.info("Forcing new zoom size width to even number of pixels: " + newSize.width);
		}

		if (newSize.height % 2 != 0) {
			newSize.height--;
			Logger3.info("Forcing new zoom size height to even number of pixels: " + newSize.height);
		}

		//  this is how we get our initial position
		ZoomInfo z = ZoomInfo.create(m_context.getFrameSize(), newSize);
		this.translateX = z.transX;
		this.translateY = z.transY;
		this.fullSize = z.fullSize;

		Logger3.info("Setting up zoomInfo: " + z);
		marks.setMetaInfo(z);
		marks.save();
	}


	// find the largest rect which can fit in the window.
	final Rectangle computeFitRect(int imgWidth, int imgHeight, int windowWidth, int windowHeight) {
		float ratio = (imgWidth * 1.0f) / imgHeight;

		float scaleX = (windowWidth * 1.0f) / imgWidth;
		float scaleY = (windowHeight * 1.0f) / imgHeight;

		float scale = 1.0f;

		int newWidth;
		int newHeight;

		if (scaleY < 1d || scaleX < 1d) {
			// fit the window, which will scale down width.
			if ((int) (scaleY * 1000f) < (int) (scaleX * 1000f)) {
				newWidth = (int) (imgWidth * scaleY);
				if (newWidth == windowWidth - 1) {
					newWidth = windowWidth;
				}
				newHeight = (int) (newWidth / ratio);
				scale = scaleY;
			} else {
				newHeight = (int) (imgHeight * scaleX);
				if (newHeight == windowHeight - 1) {
					newHeight = windowHeight;
				}
				newWidth = (int) (newHeight * ratio);
				scale = scaleX;
			}
		} else {
			// fit small image
			newWidth = imgWidth;
			newHeight = imgHeight;
		}

		int xOffset = (windowWidth - newWidth) / 2;
		int yOffset = (windowHeight - newHeight) / 2;
		return new Rectangle(xOffset, yOffset, newWidth, newHeight);
	}

	// keep the first and last second of the section unzoomed by putting full size marks there
	final void adjustMarks() {
		if (m_context.getCurrentTime() > 2000) {
			boolean changed = false;

			resizeZoomRect(fullSize.width);

			if (m_context.getOffsetMS() > 0) {
				Mark first = marks.findPreviousMark(1000);
				if (first != null && first.startMS != 0) {
					// remove marks up to this one. These are marks inside our old pre zoom space.
					for (Mark o : new ArrayList<>(marks.getMarks())) {
						// Removal runs in list order until the mark that starts with first, which
						// depends on the marks being in start order.
						if (o.startMS == first.startMS) {
							break;
						}
						Logger3.info("Removing mark which is in our pre-zoom space: " + o);
						marks.removeMark(o);
					}
				}
				// Moves the existing mark in place rather than adding a copy.
				if (first != null)
					first.startMS = 1000;
				marks.addMark(new Mark(0, 0, new Rectangle(m_zoomRect)));
				changed = true;
			}


			if (m_context.getOffsetMS() + m_context.getLengthMS() != m_context.getStartMS()) {
				for (Mark o : new ArrayList<>(marks.getMarks())) {
					if (o.startMS >= m_context.getCurrentTime() - 1000l) {
						Logger3.info("Removing mark which is in our post-zoom space: " + o);
						marks.removeMark(o);
					}
				}
				marks.addMark(new Mark(m_context.getCurrentTime(), 0, new Rectangle(m_zoomRect)));
				changed = true;
			}

			if (changed)
				marks.save();
		}
	}

	/**
	 * Shows each frame cropped to m_zoomRect at zoom size. While paused it overlays a thumbnail of
	 * the whole frame with the rectangle marked. Mouse drags and double clicks edit the rectangle.
	 */
	class ZoomPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {
		private final Composite m_transparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		/**
		 * Thumbnail geometry, recomputed on each redraw and used by the mouse handlers for hit
		 * tests, so hits use the last painted layout.
		 */
		int zoomWindowWidth;
		int zoomWindowHeight;
		int zoomWindowX;
		int zoomWindowY;

		int resizeCornerSize = 10;
		/**
		 * Top-left of the square grab box at the rectangle's bottom-right corner in the thumbnail.
		 */
		int resizeBoxX;
		int resizeBoxY;
		Point m_lastPoint;

		/**
		 * At most one drag mode is set at a time. A mode sticks for the rest of a drag and is
		 * cleared by mouseMoved.
		 */
		boolean m_draggingResize;
		boolean m_draggingMiniMove;
		boolean m_draggingFullMove;

		long m_lastClickTime = 0;
		Point m_lastClickPoint = null;

		// our most recently captured frame, before we shrink
		BufferedImage m_lastCapturedFrame;
		TimedValue<MouseState> m_lastCapturedMouse;

		private CursorRenderer m_zoomMiniDrawMouse = new CursorRenderer();

		// used when doing zooming
		private BufferedImage m_newSizedImg;

		ZoomPlayImageContainer() {
			super();

			addMouseMotionListener(this);
			addMouseListener(this);

			m_scale = 1.0f;

			m_zoomMiniDrawMouse.setDrawKeys(false);
			m_zoomMiniDrawMouse.setDrawSize(false);

			this.addComponentListener(new ZoomResizeListener(this, ModSelectedZoomEditorOld.this));
		}

		@Override
		public void setCapturedMouse(TimedValue<MouseState> s) {
			m_lastCapturedMouse = s;
			if (s == null || s.getValue().xCoord == -1 || s.getValue().yCoord == -1) {
				// pass through, nothing to modify here
				super.setCapturedMouse(s);
			} else {
				// Work out mouse position. It is either:
				// -1/-1 if out of zoom rect
				// x + (0-zoomWidth)
				// y + (0-zoomHeight)

				MouseState state = s.getValue();


				// the equivalent point of the m_zoomRect in zoomed space
				int offsetY = Math.max(0, translateY) * fullSize.height / zoomHeight;
				int offsetX = Math.max(0, translateX) * fullSize.width / zoomWidth;
				MouseState newState = new MouseState((short) (state.xCoord - m_zoomRect.x + offsetX), (short) (state.yCoord - m_zoomRect.y + offsetY), state.buttonAction, state.cursor).scaleBy((zoomWidth * 1.0f) / (m_zoomRect.width * 1.0f));

				if (newState.xCoord < 0 || newState.yCoord < 0 || newState.xCoord > zoomWidth || newState.yCoord > zoomHeight) {
					newState = new MouseState();
				}

				super.setCapturedMouse(s.withValue(newState, s.getTime()));
			}
		}

		@Override
		public synchronized void setCapturedFrame(BufferedImage v) {

			if (v == null) {
				return;
			}


			m_lastCapturedFrame = v;

			if (null == m_newSizedImg) {
				m_newSizedImg = new BufferedImage(zoomWidth, zoomHeight, BufferedImage.TYPE_INT_RGB);
			}
			// scale what we've got into our zoomed size.

			int destX = (int) (Math.max(0, translateX - (m_zoomRect.x * (zoomWidth)) / (fullSize.width)) * ((fullSize.width * 1f) / m_zoomRect.width));
			int destY = (int) (Math.max(0, translateY - (m_zoomRect.y * (zoomHeight)) / (fullSize.height)) * ((fullSize.height * 1f) / m_zoomRect.height));

			int srcX = Math.max(0, m_zoomRect.x - (translateX * (fullSize.width)) / (zoomWidth));
			int srcY = Math.max(0, m_zoomRect.y - (translateY * (fullSize.height)) / (zoomHeight));


			Graphics2D g = m_newSizedImg.createGraphics();

			g.setColor(Color.BLACK);
			g.fillRect(0, 0, m_newSizedImg.getWidth(null), m_newSizedImg.getHeight(null));

			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(v, 0 + destX, 0 + destY, zoomWidth + destX, zoomHeight + destY, srcX, srcY, m_zoomRect.width + srcX, m_zoomRect.height + srcY, null);

			g.dispose();


			super.setCapturedFrame(m_newSizedImg);
		}

		@Override
		protected void redrawOffScreen() {
			super.redrawOffScreen();
			if (m_image == null) {
				return;
			}

			// draw a little window in the bottom right hand corner
			zoomWindowWidth = getWidth() / 4;

			if (!player.isPlaying()) {
				// get a graphics object we can manipulate ourselves
				Graphics2D offGraphics = m_offScreen.createGraphics();

				zoomWindowHeight = zoomWindowWidth * zoomHeight / zoomWidth;

				zoomWindowX = getWidth() - 10 - zoomWindowWidth;
				zoomWindowY = getHeight() - 10 - zoomWindowHeight;

				Composite oldComposite = offGraphics.getComposite();
				// Rectangle in thumbnail pixels. For example, full width 1920 and a 320-pixel
				// thumbnail turn x = 480 into 80 and width 960 into 160.
				int rectX = m_zoomRect.x * (zoomWindowWidth) / (fullSize.width);
				int rectY = m_zoomRect.y * (zoomWindowHeight) / (fullSize.height);
				int rectW = zoomWindowWidth * m_zoomRect.width / fullSize.width;
				int rectH = zoomWindowHeight * m_zoomRect.height / fullSize.height;



				// draw actual size
				offGraphics.setColor(Color.GRAY);
				offGraphics.fillRect(zoomWindowX, zoomWindowY, zoomWindowWidth, zoomWindowHeight);

				// draw actual image as a thumbnail
				Rectangle thumb = computeFitRect(m_lastCapturedFrame.getWidth(), m_lastCapturedFrame.getHeight(), zoomWindowWidth, zoomWindowHeight);
				offGraphics.drawImage(m_lastCapturedFrame, thumb.x + zoomWindowX, thumb.y + zoomWindowY, thumb.width + thumb.x + zoomWindowX, thumb.height + thumb.y + zoomWindowY, 0, 0, m_lastCapturedFrame.getWidth(), m_lastCapturedFrame.getHeight(), null);

				offGraphics.setColor(Color.BLACK);
				offGraphics.drawRect(zoomWindowX - 1, zoomWindowY - 1, zoomWindowWidth + 1, zoomWindowHeight + 1);

				// indicator
				offGraphics.setColor(Color.RED);

				// draw resize holder
				resizeBoxX = zoomWindowX + rectX + rectW - resizeCornerSize;
				resizeBoxY = zoomWindowY + rectY + rectH - resizeCornerSize;

				// The red triangle fills the lower half of the grab box that mouseDragged tests
				// for resizing.
				offGraphics.fillPolygon(new int[]{zoomWindowX + rectX + rectW, zoomWindowX + rectX + rectW, resizeBoxX,}, new int[]{resizeBoxY, zoomWindowY + rectY + rectH, zoomWindowY + rectY + rectH}, 3);

				if (m_capturedMouse != null) {
					// draw where mouse is
					int offsetY = Math.max(0, translateY) * zoomWindowHeight / zoomHeight;
					int offsetX = Math.max(0, translateX) * zoomWindowWidth / zoomWidth;
					// The unmapped full-size mouse is scaled to thumbnail size, not the zoomed one
					// passed to the superclass.
					MouseState modState = m_lastCapturedMouse.getValue().scaleBy((zoomWindowWidth * 1f) / (fullSize.width * 1f));

					offGraphics.translate(zoomWindowX + offsetX, zoomWindowY + offsetY);
					m_zoomMiniDrawMouse.draw(offGraphics, new CapturedMouse(modState, m_capturedMouse.getTime()));
					offGraphics.translate(-(zoomWindowX + offsetX), -(zoomWindowY + offsetY));
				}

				// Four half-transparent bands darken everything in the thumbnail outside the
				// rectangle.
				offGraphics.setColor(Color.BLACK);
				offGraphics.setComposite(m_transparent);

				// top
				offGraphics.fillRect(zoomWindowX, zoomWindowY, zoomWindowWidth, rectY);
				// left and right
				offGraphics.fillRect(zoomWindowX, zoomWindowY + rectY, rectX, rectH);
				offGraphics.fillRect(zoomWindowX + rectX + rectW, zoomWindowY + rectY, zoomWindowWidth - (rectX + rectW), rectH);
				// bottom
				offGraphics.fillRect(zoomWindowX, zoomWindowY + rectY + rectH, zoomWindowWidth, zoomWindowHeight - (rectY + rectH));

				offGraphics.setComposite(oldComposite);
				offGraphics.dispose();
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			Point p = e.getPoint();

			if (!m_draggingMiniMove && !m_draggingFullMove && (m_draggingResize || (p.x > resizeBoxX && p.x < resizeBoxX + resizeCornerSize && p.y > resizeBoxY && p.y < resizeBoxY + resizeCornerSize))) {
				if (null != m_lastPoint) {
					// Thumbnail pixels are converted to full-size pixels. For example, with a
					// 320-pixel thumbnail over 1920, a 10-pixel drag right adds 60 to the width.
					// The width is kept at 100 or more and the height follows the full-size
					// aspect, then both shrink to stay inside the right and bottom edges.
					int xDiff = (m_lastPoint.x - p.x) * fullSize.width / zoomWindowWidth;
					m_zoomRect.width -= xDiff;
					m_zoomRect.width = Math.max(100, m_zoomRect.width);
					m_zoomRect.height = m_zoomRect.width * fullSize.height / fullSize.width;
					if (m_zoomRect.x > fullSize.width - m_zoomRect.width) {
						m_zoomRect.width = fullSize.width - m_zoomRect.x;
						m_zoomRect.height = m_zoomRect.width * fullSize.height / fullSize.width;
					}
					if (m_zoomRect.y > fullSize.height - m_zoomRect.height) {
						m_zoomRect.height = fullSize.height - m_zoomRect.y;
						m_zoomRect.width = m_zoomRect.height * fullSize.width / fullSize.height;
					}
				}

				m_draggingResize = true;
			} else if (!m_draggingFullMove && (m_draggingMiniMove || (p.x > zoomWindowX && p.x < zoomWindowX + zoomWindowWidth && p.y > zoomWindowY && p.y < zoomWindowY + zoomWindowHeight))) {
				if (null != m_lastPoint) {
					// The rectangle moves in the drag direction, scaled from thumbnail to full
					// size, and is clamped to the full area.
					int xDiff = m_lastPoint.x - p.x;
					int yDiff = m_lastPoint.y - p.y;

					int convertedX = xDiff * (fullSize.width) / zoomWindowWidth;
					int convertedY = yDiff * (fullSize.height) / zoomWindowHeight;
					m_zoomRect.x -= convertedX;
					m_zoomRect.y -= convertedY;

					// limit to full screen
					if (m_zoomRect.x < 0) {
						m_zoomRect.x = 0;
					}
					if (m_zoomRect.y < 0) {
						m_zoomRect.y = 0;
					}
					if (m_zoomRect.x > fullSize.width - m_zoomRect.width) {
						m_zoomRect.x = fullSize.width - m_zoomRect.width;
					}
					if (m_zoomRect.y > fullSize.height - m_zoomRect.height) {
						m_zoomRect.y = fullSize.height - m_zoomRect.height;
					}
				}
				m_draggingMiniMove = true;
			} else {
				if (null != m_lastPoint) {
					int xDiff = m_lastPoint.x - p.x;
					int yDiff = m_lastPoint.y - p.y;

					// The scale here is panel size, so dragging across the whole panel moves the
					// rectangle by the full width.
					int convertedX = xDiff * (fullSize.width) / getWidth();
					int convertedY = yDiff * (fullSize.height) / getHeight();

					m_zoomRect.x -= convertedX;
					m_zoomRect.y -= convertedY;

					// limit to full screen
					if (m_zoomRect.x < 0) {
						m_zoomRect.x = 0;
					}
					if (m_zoomRect.y < 0) {
						m_zoomRect.y = 0;
					}
					if (m_zoomRect.x > fullSize.width - m_zoomRect.width) {
						m_zoomRect.x = fullSize.width - m_zoomRect.width;
					}
					if (m_zoomRect.y > fullSize.height - m_zoomRect.height) {
						m_zoomRect.y = fullSize.height - m_zoomRect.height;
					}
				}
				m_draggingFullMove = true;
			}

			m_lastPoint = p;

			notifyZoomChanged();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			Point p = e.getPoint();
			if (p.x > resizeBoxX && p.x < resizeBoxX + resizeCornerSize && p.y > resizeBoxY && p.y < resizeBoxY + resizeCornerSize) {
				m_lastPoint = p;
				setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			} else {
				m_lastPoint = p;
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			m_draggingResize = false;
			m_draggingMiniMove = false;
			m_draggingFullMove = false;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// quick and dirty double click detection
			long now = System.currentTimeMillis();
			if (m_lastClickTime > 0 && now - m_lastClickTime <= 500 && m_lastClickPoint.equals(e.getPoint())) {
				if (m_zoomRect.width > zoomWidth) { //  as width or height might be +1 pixels from our true zoom panel  size
					Point p = e.getPoint();

					// this x/y pos we travel at
					int targetX;
					int targetY;

					// first see if one of the mouse points is exclusively inside the zoom window
					if (p.x > zoomWindowX && p.y > zoomWindowY) {
						p.x -= zoomWindowX;
						p.y -= zoomWindowY;

						targetX = p.x * ((fullSize.width)) / zoomWindowWidth;
						targetY = p.y * ((fullSize.height)) / zoomWindowHeight;


					} else {
						// work out where to anchor ourselves around.
						targetX = (p.x * fullSize.width) / getWidth();
						targetY = p.y * (fullSize.height) / getHeight();
					}

					// center a zoom rect of the zoom size around the target
					m_zoomRect.x = Math.min(fullSize.width - zoomWidth, Math.max(0, targetX - (zoomWidth / 2)));
					m_zoomRect.y = Math.min(fullSize.height - zoomHeight, Math.max(0, targetY - (zoomHeight / 2)));
					m_zoomRect.width = zoomWidth;
					m_zoomRect.height = zoomHeight;
				} else {
					m_zoomRect.x = 0;
					m_zoomRect.y = 0;
					m_zoomRect.width = fullSize.width;
					m_zoomRect.height = fullSize.height;
				}
				notifyZoomChanged();
			}

			m_lastClickTime = now;
			m_lastClickPoint = e.getPoint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Replays the last frame and mouse through the current mapping, so a changed rectangle
		 * shows without new playback data.
		 */
		public void refresh() {
			setCapturedFrame(m_lastCapturedFrame);
			setCapturedMouse(m_lastCapturedMouse);
		}

	}

}
