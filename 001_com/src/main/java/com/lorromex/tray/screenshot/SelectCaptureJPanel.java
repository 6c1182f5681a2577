package com.lorromex.tray.screenshot;

import com.lorromex.Native;
import com.lorromex.common.Logger3;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the screen under the overlay dimmed, with the area being selected or the window under the
 * pointer shown bright. Listeners hear what the user chose; rectangles they get are in panel
 * coordinates, whose origin is the top-left corner of the screen being captured.
 */
class SelectCaptureJPanel extends JPanel
{
	private static final Color DIM = new Color(0,0,0,110);

	final ArrayList<CaptureListener> captureListenerArrayList  = new ArrayList<CaptureListener>();
	final Rectangle                  currentSelectionRectangle = new Rectangle();
	      Point                      dragOriginPoint           = new Point();
	      boolean                    isDoingADragSelection;
	      boolean                    isAbortDragSelection;
	      boolean                    isIgnoreNextActivationClick;
	      HighlightArea              highlightWindowAreas;
	      String                     windowTitle;

	private final boolean                     debug;
	private final Timer                       deviceTimer;
	private       Rectangle                   deviceBounds;
	private       BufferedImage               screen;
	private       ArrayList<NativeWindowInfo> windows = new ArrayList<NativeWindowInfo>();

	SelectCaptureJPanel(Rectangle bounds,boolean debug)
	{
		this.debug = debug;
		setFocusable(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		useDevice(bounds);
		addMouseListener(new SelectionMouseListener(this));
		addMouseMotionListener(new DragMotionListener(this));
		addMouseMotionListener(new WindowHoverListener(this));
		addKeyListener(new SelectionKeyListener(this));
		deviceTimer = new Timer(500,new SelectionCancelListener(this));
	}

	final void addCaptureListener(CaptureListener listener)
	{
		captureListenerArrayList.add(listener);
	}

	final void setIgnoreNextActivationClick(boolean ignore)
	{
		isIgnoreNextActivationClick = ignore;
	}

	/** Drops the selection in progress; further drag events are ignored until the next press. */
	final void abortSelection()
	{
		isAbortDragSelection = true;
		isDoingADragSelection = false;
		repaint();
		currentSelectionRectangle.setBounds(0,0,0,0);
		for (CaptureListener listener : captureListenerArrayList)
		{
			listener.onCaptureEnd();
		}
	}

	/** Follows the pointer to another screen, unless a drag is under way. */
	final void updateCurrentDevice()
	{
		PointerInfo info = MouseInfo.getPointerInfo();
		if (null == info || isDoingADragSelection)
		{
			return;
		}
		Rectangle bounds = info.getDevice().getDefaultConfiguration().getBounds();
		if (!bounds.equals(deviceBounds))
		{
			useDevice(bounds);
			for (CaptureListener listener : captureListenerArrayList)
			{
				listener.onDeviceChanged(bounds,info.getLocation());
			}
			repaint();
		}
	}

	/** Screen to panel coordinates. */
	final Rectangle toPanelRectangle(Rectangle r)
	{
		return new Rectangle(r.x - deviceBounds.x,r.y - deviceBounds.y,r.width,r.height);
	}

	/** Panel to screen coordinates. */
	final Rectangle toScreenRectangle(Rectangle r)
	{
		return new Rectangle(r.x + deviceBounds.x,r.y + deviceBounds.y,r.width,r.height);
	}

	/** Highlights the frontmost window under the pointer (in panel coordinates), if any. */
	final void hoverAt(Point p)
	{
		if (isDoingADragSelection)
		{
			return;
		}
		Point onScreen = new Point(p.x + deviceBounds.x,p.y + deviceBounds.y);
		NativeWindowInfo top = null;
		for (NativeWindowInfo w : windows)
		{
			if (w.bounds.contains(onScreen) && (null == top || w.zOrder < top.zOrder))
			{
				top = w;
			}
		}
		HighlightArea area = null;
		if (null != top)
		{
			Area visible = new Area(top.bounds);
			for (NativeWindowInfo w : windows)
			{
				if (w.zOrder < top.zOrder)
				{
					visible.subtract(new Area(w.bounds));
				}
			}
			visible.intersect(new Area(deviceBounds));
			area = new HighlightArea(top.title,new Area(top.bounds),visible);
		}
		if (null == area ? null != highlightWindowAreas : !area.isSameAs(highlightWindowAreas))
		{
			highlightWindowAreas = area;
			windowTitle = null == top ? null : top.title;
			repaint();
			if (null != area)
			{
				for (CaptureListener listener : captureListenerArrayList)
				{
					listener.onHighlightChanged(toPanelRectangle(area.getWindowArea().getBounds()));
				}
			}
		}
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		deviceTimer.start();
	}

	@Override
	public void removeNotify()
	{
		deviceTimer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		if (null != screen)
		{
			g2.drawImage(screen,0,0,null);
		}
		Area dim = new Area(new Rectangle(0,0,getWidth(),getHeight()));
		Rectangle bright = null;
		if (!currentSelectionRectangle.isEmpty())
		{
			bright = currentSelectionRectangle;
			dim.subtract(new Area(bright));
		}
		else if (null != highlightWindowAreas)
		{
			Area visible = highlightWindowAreas.getVisibleArea().createTransformedArea(AffineTransform.getTranslateInstance(-deviceBounds.x,-deviceBounds.y));
			dim.subtract(visible);
			bright = visible.getBounds();
		}
		g2.setColor(DIM);
		g2.fill(dim);
		if (null != bright)
		{
			g2.setColor(new Color(255,120,0));
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(bright.x,bright.y,bright.width - 1,bright.height - 1);
		}
	}

	private void useDevice(Rectangle bounds)
	{
		deviceBounds = new Rectangle(bounds);
		setPreferredSize(bounds.getSize());
		try
		{
			screen = new Robot().createScreenCapture(bounds);
		}
		catch (AWTException | SecurityException e)
		{
			Logger3.error(e,"Could not grab the screen behind the capture overlay.");
			screen = null;
		}
		ArrayList<NativeWindowInfo> found = new ArrayList<NativeWindowInfo>();
		try
		{
			NativeWindowInfo.zOrderCounter = 0;
			Native.findWindowInfo(new WindowCollector(this,new Rectangle(0,0,bounds.width,bounds.height),found));
		}
		catch (UnsatisfiedLinkError | NoClassDefFoundError e)
		{
			if (debug)
			{
				Logger3.debug("No native window list, so only areas and the whole screen can be captured.");
			}
		}
		windows = found;
	}
}
