/*
 * Turns a recording into a list of document pages. run first lets a TransitionBuilder split the
 * click stream into transitions, reporting progress through a PositionListener. It then makes one
 * Page per transition, in order, setting its title, position, detail rectangle, mouse display and
 * zoom. Click pages read the click point from clickFrameProvider, while typing and key-press pages
 * inspect screen frames from frameProvider; getPages stays null until run has finished.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse.ButtonAction;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.PixelRange;
import com.lorromex.DirtyRegionTracker;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.StoredImage;
import com.lorromex.display.DisplayProperties;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.LazyZoomedFrame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageListBuilder implements Runnable {

	private long durationMS;
	private Dimension screenSize;
	private TimedLookup frameProvider;
	private TimedLookup clickFrameProvider;
	ProgressListener progressListener;
	private List<Page> pages;
	private DisplayProperties display;
	
	public PageListBuilder(DisplayProperties display, Dimension screenSize, long durationMS, TimedLookup frameProvider,
			TimedLookup clickFrameProvider, ProgressListener progressListener) {
		this.display = display;
		this.screenSize = screenSize;
		this.durationMS = durationMS;
		this.frameProvider = frameProvider;
		this.clickFrameProvider = clickFrameProvider;
		this.progressListener = progressListener;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void run() {
		// The constructor takes the screen frames as sourceFrames and the click stream as
		// frameProvider, so the two lookups are passed in that order.
		TransitionBuilder tb = new TransitionBuilder(durationMS, frameProvider, clickFrameProvider, new PositionListener(this));
		tb.run();
		List<Transition> transitions = tb.getTransitions();
		
		pages = new ArrayList<Page>();
		Page lastPage = null;
		for (Transition t : transitions) {
			Transition.Type type = t.getType();
			Page p = new Page();
			String title = type.getDisplay();
			if (type == Transition.Type.Press) {
				if (t.getSinglePress().isControlDown() || t.getSinglePress().isAltDown() || t.getSinglePress().isShiftDown()){
					// With Ctrl, Alt or Shift held, the title's 'key' becomes 'keys'.
					title = title.replace("key", "keys");
				}
			}
			p.setTitle(title);
			// Typing and key-press pages show the screen after the input (post time); every other
			// type shows it before (pre time).
			p.setPosMS(type == Transition.Type.Type || type == Transition.Type.Press ? t.getPostPosMS() : t.getPrePosMS());

			if (type == Transition.Type.Press) {
				BufferedImage img = KeyOverlayRenderer.renderKeyImage(display, t.getSinglePress());
				p.getTitleImages().put("[KEY IMAGE]", new StoredImage(img));
				// lastPage is set only by Type pages, so a key press borrows the zoom chosen for
				// the typing before it.
				applyZoom(p, lastPage);
			}
			
			Rectangle probeRect = null;
			if (type == Transition.Type.Click || type == Transition.Type.RightClick || type == Transition.Type.Drag)  {
				MediaFrame f = frameAt(p.getPosMS());
				Point ptClick = new Point(((CapturedMouseEvent)f.getImage()).x, ((CapturedMouseEvent)f.getImage()).y);
				probeRect = new Rectangle();
				final int overlaySize = 120;
				final int crDivisor = 2;
				// The square shrinks on small screens: it is 120 on 1280x800 and 90 on 100x100. A
				// click at (500,300) with size 120 gives x 440 and y 240.
				int size = Math.min(overlaySize, Math.min(screenSize.width, screenSize.height) - 10);
				probeRect.width = size;
				probeRect.height = size; 
				probeRect.x = ptClick.x - (probeRect.width / crDivisor);
				probeRect.y = ptClick.y - (probeRect.height / crDivisor);
			}
			else if (type == Transition.Type.Type) {
				probeRect = findChangedRegion(t, p);
				lastPage = p;
			}
			
			// findChangedRegion never returns null, so every Type page gets a detail rectangle,
			// which is empty when no caret was found.
			if (probeRect != null)
				p.setDetailRect(probeRect);
			
			if (type == Transition.Type.Click || type == Transition.Type.RightClick || type == Transition.Type.Drag)  {
				p.setShowMouse(true);
				if (type == Transition.Type.Click || type == Transition.Type.Drag)
					p.setButtonAction(ButtonAction.lDown);
				else
					p.setButtonAction(ButtonAction.rDown);
			}
			
			p.setEndDragPoint(t.getEndDragPoint());
			p.setOverlayDropShadow(t.getType() != Transition.Type.Drag);

			pages.add(p);
		}
	}

	private MediaFrame frameAt(long ms) {
		FrameSource2 frames = (FrameSource2) clickFrameProvider.valueAt(ms);
		// The source is closed in finally, so it is released even if reading the frame fails.
		try {
			return frames.nextFrame();
		} finally {
			frames.close();
		}
	}
	
	// When the frame at the page position is zoomed, the page takes the previous page's zoom,
	// or the full frame when there is no previous page.
	private void applyZoom(Page page, Page lastPage) {
		FrameSource2 frames = (FrameSource2) frameProvider.valueAt(page.getPosMS());
		MediaFrame f = frames.nextFrame();
		frames.close();
				
		if (f instanceof LazyZoomedFrame) {
			LazyZoomedFrame img = (LazyZoomedFrame) f;
			if (img.getPreZoom() != null) {
				ZoomInfo zi = img.getZoomInfo();
				if (img.getZoomRect() != null) {
					if (lastPage != null)
						page.setZoom(lastPage.getZoom());
					else
						page.setZoom(new Rectangle(zi.fullSize));
				}
			}
		}
	}
	
	/**
	 * Finds where typing happened by scanning the frames between the transition's pre and post
	 * times for a text caret, then returns a 207x108 box around it. When the first frame is
	 * zoomed, the page's zoom is widened to contain the box and the box is mapped into zoomed
	 * coordinates.
	 */
	private Rectangle findChangedRegion(Transition t, Page p) {
		Rectangle ptDirty = new Rectangle();
		
		ZoomInfo zi = null;
		Rectangle zoomRect = null;
		long prems = t.getPrePosMS();
		long postms = t.getPostPosMS();
		FrameSource2 frames = (FrameSource2) frameProvider.valueAt(prems);
		List<Point> ptCaretPosList = new ArrayList<Point>();
		try {
			MediaFrame f = frames.nextFrame();
			BufferedImage imgLast;
			// For a zoomed frame the unzoomed pre-zoom image is used, and its zoom info and zoom
			// rectangle are kept for mapping the result.
			if (f instanceof LazyZoomedFrame) {
				LazyZoomedFrame img = (LazyZoomedFrame) f;
				if (img.getPreZoom() != null) {
					imgLast = (BufferedImage) img.getPreZoom().getImage();
					zi = img.getZoomInfo();
					zoomRect = img.getZoomRect();
				}
				else
					imgLast = (BufferedImage) f.getImage();
			}
			else
				imgLast = (BufferedImage) f.getImage();

			Dimension dim = new Dimension(imgLast.getWidth(), imgLast.getHeight());
			DirtyRegionTracker drt = new DirtyRegionTracker(dim);
			// Seeds the tracker with the first image so the diffs in the loop have a baseline.
			drt.diff(imgLast);
			
			int width = dim.width;
			while ((f = frames.nextFrame()) != null && f.getTime() < postms) {
				BufferedImage img;
				if (f instanceof LazyZoomedFrame) {
					LazyZoomedFrame zf = (LazyZoomedFrame) f;
					if (zf.getPreZoom() != null) 
						img = (BufferedImage) zf.getPreZoom().getImage();
					else
						img = (BufferedImage) f.getImage();
				}
				else
					img = (BufferedImage) f.getImage();
							
				List<PixelRange> list = drt.diff(img);
				int[] imgData = ImageUtils.getPixels(img);
				int thresh = 0x282828;
				for (PixelRange r : list) {
					// Candidates are short changed runs of under 30 pixels that start below the
					// first three rows, so a pixel one row up always exists.
					if (r.getStart() > width * 3 && r.getEnd() - r.getStart() < 30) {
						int i = r.getEnd() - 1;
						// The run's last pixel must be below thresh while the pixel one row up is
						// above it, which marks the top of a possible caret line.
						if ((imgData[i] & 0xFFFFFF) < thresh && (imgData[i - width] & 0xFFFFFF) > thresh) {
							int color = imgData[i] & 0xFFFFFF;
							// A caret shows as a vertical run of one colour, 10 to 30 pixels tall.
							int j = i;
							while (j < i + width * 30 && j < imgData.length && (imgData[j] & 0xFFFFFF) == color) 
								j += width;
							// Accepts runs of 10 to 29 rows; for example, a run ending at j = i +
							// 15 * width is a caret 15 pixels tall at (i % width, i / width).
							if (j >= i + width * 10 && j < i + width * 30) {
								Point ptCaretPos = new Point(i % width, i / width);
								ptCaretPosList.add(ptCaretPos);
							}
						}
					}
					
				}
			}
		}
		finally {
			frames.close();
		}
				
		// Find the row that had the most caret matches
		Map<Integer, List<Point>> matrix = new HashMap<Integer, List<Point>>();
		for (Point ptCaretPos : ptCaretPosList) {
			if (!matrix.containsKey(ptCaretPos.y))
				matrix.put(ptCaretPos.y, new ArrayList<Point>());
			matrix.get(ptCaretPos.y).add(ptCaretPos);
		}
		
		int xMax = 0;
		int countMax = 0;
		// xMax ends up holding the y of the row with the most points; on a tie, the row met first
		// in HashMap order wins.
		for (Map.Entry<Integer, List<Point>> e : matrix.entrySet())
			if (e.getValue().size() > countMax) {
				countMax = e.getValue().size();
				xMax = e.getKey().intValue();
			}
		
		if (matrix.size() > 0) {
			Dimension dim = new Dimension(207, 108);
			ptDirty.width = dim.width;
			ptDirty.height = dim.height;
			// The box starts 40 pixels left of the row's first caret and is centred vertically on
			// it, clamped at 0: a caret at (300,254) gives (260,200).
			ptDirty.x = Math.max(0, matrix.get(xMax).get(0).x - 40);
			ptDirty.y = Math.max(0, matrix.get(xMax).get(0).y - dim.height / 2);

			if (zoomRect != null) {
				if (ptDirty.x < zoomRect.x)
					zoomRect.x = ptDirty.x;
				if (ptDirty.y < zoomRect.y)
					zoomRect.y = ptDirty.y;
				p.setZoom(zoomRect);
			}
			
			// Maps the box into the zoomed output. With zoomRect at (100,50) and 640 wide, a
			// newSize width of 1280 and no translation, a box at (300,200) becomes (400,300),
			// sized 414x216.
			if (zoomRect != null && zi != null) {
				ptDirty.x -= zoomRect.x;
				ptDirty.y -= zoomRect.y;
				ptDirty.x += zi.transX;
				ptDirty.y += zi.transY;
				float factor = zi.newSize.width * 1.0f / zoomRect.width;
				ptDirty.x *= factor;
				ptDirty.y *= factor;
				ptDirty.width *= factor;
				ptDirty.height *= factor;
			}
		}
		
		return ptDirty;
	}

}
