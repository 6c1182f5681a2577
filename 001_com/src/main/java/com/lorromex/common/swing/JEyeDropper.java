package com.lorromex.common.swing;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Screen color picker: a round magnifier that follows the mouse pointer over a snapshot of the
 * screens taken at start. A click (or Enter) picks the color under the pointer, Escape cancels,
 * the arrow keys move the pointer by one pixel and the mouse wheel zooms.
 */
public class JEyeDropper {
	static final int MIN_ZOOM = 2;
	static final int MAX_ZOOM = 16;

	private final JWindow window;
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final DefaultPaintModel colorModel = new DefaultPaintModel(Color.black);
	private final int size;
	private int zoom = 4;
	private BufferedImage screen;
	private Rectangle screenBounds;
	private Robot robot;

	final ContentButton contentButton;

	private final Action cancelAction = new DropperAction(this, "Cancel", 0, 0, 0);
	private final Action moveLeftAction = new DropperAction(this, "Move left", -1, 0, 0);
	private final Action moveUpAction = new DropperAction(this, "Move up", 0, -1, 0);
	private final Action moveRightAction = new DropperAction(this, "Move right", 1, 0, 0);
	private final Action moveDownAction = new DropperAction(this, "Move down", 0, 1, 0);
	private final Action zoomInAction = new DropperAction(this, "Zoom in", 0, 0, 1);
	private final Action zoomOutAction = new DropperAction(this, "Zoom out", 0, 0, -1);

	public JEyeDropper(Frame owner, int size) {
		this.window = new JWindow(owner);
		this.size = size;
		contentButton = new ContentButton(this);
		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add(contentButton, BorderLayout.CENTER);
		window.setSize(size, size);
		colorModel.addChangeListener(new ColorHexDescriber(this));
		changes.addPropertyChangeListener("zoom", new EyeDropperRepaintListener(this));
	}

	public DefaultPaintModel getColorModel() {
		return colorModel;
	}

	public DefaultPaintModel getSelectionModel() {
		return colorModel;
	}

	public PaintModel getColorPicker() {
		return colorModel;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		final int old = this.zoom;
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		changes.firePropertyChange("zoom", old, this.zoom);
	}

	public Action getCancelAction() { return cancelAction; }
	public Action getMoveLeftAction() { return moveLeftAction; }
	public Action getMoveUpAction() { return moveUpAction; }
	public Action getMoveRightAction() { return moveRightAction; }
	public Action getMoveDownAction() { return moveDownAction; }
	public Action getZoomInAction() { return zoomInAction; }
	public Action getZoomOutAction() { return zoomOutAction; }

	/**
	 * Takes the snapshot of all screens and shows the magnifier at the pointer.
	 */
	public void start() {
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
		screenBounds = new Rectangle();
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			screenBounds = screenBounds.union(gd.getDefaultConfiguration().getBounds());
		}
		screen = robot.createScreenCapture(screenBounds);
		colorModel.setActive(true);
		contentButton.updateLocation(MouseInfo.getPointerInfo().getLocation());
		window.setVisible(true);
		contentButton.requestFocusInWindow();
	}

	/**
	 * Picks the color last shown: listeners get it as a selection, then the magnifier closes.
	 */
	public void finishPicking() {
		colorModel.setPaintAnimated(colorModel.getPaint(), true);
		stop();
	}

	/**
	 * Closes the magnifier without a selection.
	 */
	public void stop() {
		colorModel.setActive(false);
		contentButton.timer.stop();
		window.setVisible(false);
		window.dispose();
		screen = null;
	}

	/**
	 * Moves the pointer by the given steps; one screen pixel at a time.
	 */
	void movePointer(int dx, int dy) {
		if (robot == null)
			return;
		final Point p = MouseInfo.getPointerInfo().getLocation();
		p.translate(dx, dy);
		robot.mouseMove(p.x, p.y);
		contentButton.updateLocation(p);
	}

	/**
	 * Keyboard and accessible actions of the dropper.
	 */
	static class DropperAction extends AbstractAction {
		final JEyeDropper dropper;
		final int dx, dy, dz;

		DropperAction(JEyeDropper dropper, String name, int dx, int dy, int dz) {
			super(name);
			this.dropper = dropper;
			this.dx = dx;
			this.dy = dy;
			this.dz = dz;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (dz > 0) {
				dropper.setZoom(dropper.getZoom() * 2);
			} else if (dz < 0) {
				dropper.setZoom(dropper.getZoom() / 2);
			} else if (dx != 0 || dy != 0) {
				dropper.movePointer(dx, dy);
			} else {
				dropper.stop();
			}
		}
	}

	/**
	 * The magnifier itself. Its timer follows the pointer while it shows.
	 */
	public static class ContentButton extends JButton {
		final JEyeDropper dropper;
		final Timer timer;
		BufferedImage bi;

		ContentButton(JEyeDropper dropper) {
			this.dropper = dropper;
			setUI(new ContentButtonUI(this, dropper));
			setPreferredSize(new Dimension(dropper.size, dropper.size));
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			timer = new Timer(20, new ContentButtonClickListener(this));
			addHierarchyListener(new ContentButtonHierarchyListener(this, dropper));
			addMouseWheelListener(new ContentButtonWheelListener(this));
			addActionListener(new EyeDropperActionListener(dropper));
			bind(KeyEvent.VK_ESCAPE, dropper.getCancelAction());
			bind(KeyEvent.VK_LEFT, dropper.getMoveLeftAction());
			bind(KeyEvent.VK_UP, dropper.getMoveUpAction());
			bind(KeyEvent.VK_RIGHT, dropper.getMoveRightAction());
			bind(KeyEvent.VK_DOWN, dropper.getMoveDownAction());
			bind(KeyEvent.VK_PLUS, dropper.getZoomInAction());
			bind(KeyEvent.VK_ADD, dropper.getZoomInAction());
			bind(KeyEvent.VK_MINUS, dropper.getZoomOutAction());
			bind(KeyEvent.VK_SUBTRACT, dropper.getZoomOutAction());
			getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pick");
			getActionMap().put("pick", new PickAction(this));
		}

		private void bind(int key, Action action) {
			getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, 0), action.getValue(Action.NAME));
			getActionMap().put(action.getValue(Action.NAME), action);
		}

		/**
		 * Centers the magnifier on the screen point, takes the snapshot around it and shows the
		 * color at its center while the picker is active.
		 */
		void updateLocation(Point location) {
			if (dropper.screen == null)
				return;
			final int w = getWidth() > 0 ? getWidth() : dropper.size;
			final int h = getHeight() > 0 ? getHeight() : dropper.size;
			dropper.window.setLocation(location.x - w / 2, location.y - h / 2);
			final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			final int x0 = location.x - dropper.screenBounds.x - w / 2;
			final int y0 = location.y - dropper.screenBounds.y - h / 2;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					final int sx = x0 + x, sy = y0 + y;
					if (sx >= 0 && sy >= 0 && sx < dropper.screen.getWidth() && sy < dropper.screen.getHeight()) {
						img.setRGB(x, y, dropper.screen.getRGB(sx, sy));
					}
				}
			}
			bi = img;
			if (dropper.colorModel.isActive()) {
				final Color c = new Color(img.getRGB(w / 2, h / 2));
				if (!c.equals(dropper.colorModel.getPaint())) {
					dropper.colorModel.setPaintAnimated(c, false);
				}
			}
			repaint();
		}

		@Override
		public AccessibleContext getAccessibleContext() {
			if (accessibleContext == null) {
				accessibleContext = new AccessibleContentButton();
			}
			return accessibleContext;
		}

		class AccessibleContentButton extends AccessibleJButton {
			@Override
			public AccessibleAction getAccessibleAction() {
				return new AccessibleActionWrapper(ContentButton.this, super.getAccessibleAction());
			}
		}
	}

	/**
	 * Enter picks like a click.
	 */
	static class PickAction extends AbstractAction {
		final ContentButton button;

		PickAction(ContentButton button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			button.doClick(0);
		}
	}
}
