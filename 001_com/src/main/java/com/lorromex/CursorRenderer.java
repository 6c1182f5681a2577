package com.lorromex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws a captured mouse state: a highlight ring under the pointer, a ring animation while a
 * button is down, then the cursor image with its hot spot on the pointer.
 */
public class CursorRenderer {
	/** How long each frame of the click animation shows. */
	private static final long CLICK_FRAME_MS = 60L;

	private boolean visible = true;
	private boolean highlightEnabled = true;
	private boolean clickEffectsEnabled = true;
	private boolean trailEnabled;
	private boolean drawKeys = true;
	private boolean drawSize = true;
	private boolean highlightVisible;
	private boolean clickVisible;
	private BufferedImage highlightImage;
	private BufferedImage[] leftClickImages;
	private BufferedImage[] rightClickImages;
	private long clickStart = -1L;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setHighlightEnabled(boolean enabled) {
		this.highlightEnabled = enabled;
	}

	public void setClickEffectsEnabled(boolean enabled) {
		this.clickEffectsEnabled = enabled;
	}

	public void setTrailEnabled(boolean enabled) {
		this.trailEnabled = enabled;
	}

	/** Whether the keys pressed with the mouse are written beside the pointer. */
	public void setDrawKeys(boolean drawKeys) {
		this.drawKeys = drawKeys;
	}

	/** Whether the state's size is written beside the pointer. */
	public void setDrawSize(boolean drawSize) {
		this.drawSize = drawSize;
	}

	public boolean isTrailEnabled() {
		return trailEnabled;
	}

	protected void setHighlightImage(BufferedImage image) {
		this.highlightImage = image;
	}

	protected void setHighlightVisible(boolean visible) {
		this.highlightVisible = visible;
	}

	protected void setClickVisible(boolean visible) {
		this.clickVisible = visible;
	}

	protected void setLeftClickImages(BufferedImage[] images) {
		this.leftClickImages = images;
	}

	protected void setRightClickImages(BufferedImage[] images) {
		this.rightClickImages = images;
	}

	/** Forgets the running click animation. */
	public void invalidate() {
		clickStart = -1L;
	}

	private static MouseState stateOf(TimedValue mouse) {
		Object v = mouse == null ? null : mouse.getValue();
		return v instanceof MouseState ? (MouseState) v : null;
	}

	/** The area the cursor image covers, or null when nothing is drawn. */
	public Rectangle getCursorBounds(TimedValue mouse) {
		MouseState s = stateOf(mouse);
		if (!visible || s == null || s.isInvalid()) return null;
		if (s.cursor != null) {
			return s.cursor.getBounds(s.xCoord, s.yCoord);
		}
		return defaultArrow(s.xCoord, s.yCoord).getBounds();
	}

	/** The cursor bounds grown by margin on every side. */
	public Rectangle getCursorBoundsAt(TimedValue mouse, int margin) {
		Rectangle r = getCursorBounds(mouse);
		if (r != null && margin != 0) r.grow(margin, margin);
		return r;
	}

	public Rectangle getCursorBounds(TimedValue mouse, int margin) {
		return getCursorBoundsAt(mouse, margin);
	}

	/** The area of the highlight and click rings, or null when none shows. */
	public Rectangle getEffectBounds(TimedValue mouse) {
		return getEffectBounds(mouse, mouse == null ? 0L : mouse.getTime());
	}

	public Rectangle getEffectBounds(TimedValue mouse, long time) {
		MouseState s = stateOf(mouse);
		if (!visible || s == null || s.isInvalid()) return null;
		Rectangle r = null;
		BufferedImage h = currentHighlight();
		if (h != null) r = centered(h, s.xCoord, s.yCoord);
		BufferedImage c = clickImage(s, time, false);
		if (c != null) {
			Rectangle cr = centered(c, s.xCoord, s.yCoord);
			if (r == null) r = cr; else r.add(cr);
		}
		String label = labelOf(s);
		if (label != null) {
			Rectangle lr = new Rectangle(s.xCoord + 12, s.yCoord + 14, 7 * label.length() + 8, 18);
			if (r == null) r = lr; else r.add(lr);
		}
		return r;
	}

	public void draw(Graphics2D g, TimedValue mouse) {
		paint(g, mouse, mouse == null ? 0L : mouse.getTime());
	}

	public void drawCursor(Graphics2D g, TimedValue mouse) {
		paint(g, mouse, mouse == null ? 0L : mouse.getTime());
	}

	public void paint(Graphics2D g, TimedValue mouse, long time) {
		MouseState s = stateOf(mouse);
		if (!visible || s == null || s.isInvalid()) return;
		int x = s.xCoord;
		int y = s.yCoord;
		BufferedImage h = currentHighlight();
		if (h != null) g.drawImage(h, x - h.getWidth() / 2, y - h.getHeight() / 2, null);
		BufferedImage c = clickImage(s, time, true);
		if (c != null) g.drawImage(c, x - c.getWidth() / 2, y - c.getHeight() / 2, null);
		if (s.cursor != null) {
			s.cursor.paint(g, x, y);
		} else {
			Polygon arrow = defaultArrow(x, y);
			g.setColor(Color.white);
			g.fillPolygon(arrow);
			g.setColor(Color.black);
			g.drawPolygon(arrow);
		}
		String label = labelOf(s);
		if (label != null) {
			g.setColor(Color.black);
			g.fillRect(x + 12, y + 14, 7 * label.length() + 8, 18);
			g.setColor(Color.white);
			g.drawString(label, x + 16, y + 27);
		}
	}

	/** The pressed keys and/or the size to write beside the pointer, or null for none. */
	private String labelOf(MouseState s) {
		StringBuilder b = new StringBuilder();
		if (drawKeys && s.items != null) {
			for (Object key : s.items) {
				if (b.length() > 0) b.append(' ');
				b.append(key);
			}
		}
		if (drawSize && s.size != null) {
			if (b.length() > 0) b.append(' ');
			b.append(s.size.width).append(" x ").append(s.size.height);
		}
		return b.length() == 0 ? null : b.toString();
	}

	private BufferedImage currentHighlight() {
		return highlightEnabled && highlightVisible ? highlightImage : null;
	}

	/** The frame of the click animation for the time; a press starts the animation. */
	private BufferedImage clickImage(MouseState s, long time, boolean track) {
		if (!clickEffectsEnabled || !clickVisible) return null;
		BufferedImage[] images = s.buttonAction == CapturedMouse.ButtonAction.lDown ? leftClickImages
				: s.buttonAction == CapturedMouse.ButtonAction.rDown ? rightClickImages : null;
		if (images == null || images.length == 0) {
			if (track) clickStart = -1L;
			return null;
		}
		long start = clickStart;
		if (start < 0 || start > time) {
			start = time;
			if (track) clickStart = time;
		}
		int index = (int) Math.min(images.length - 1, (time - start) / CLICK_FRAME_MS);
		return images[index];
	}

	private static Rectangle centered(BufferedImage image, int x, int y) {
		return new Rectangle(x - image.getWidth() / 2, y - image.getHeight() / 2, image.getWidth(), image.getHeight());
	}

	/** A plain arrow pointer for states captured without a cursor image. */
	private static Polygon defaultArrow(int x, int y) {
		return new Polygon(new int[] {x, x, x + 4, x + 7, x + 9, x + 6, x + 11},
				new int[] {y, y + 16, y + 12, y + 18, y + 17, y + 11, y + 11}, 7);
	}
}
