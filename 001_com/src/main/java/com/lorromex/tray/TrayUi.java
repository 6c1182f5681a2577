/*
 * Builds and places the tray popup window. The window holds a header, a row of action buttons with
 * an animated pointer and info bar, and two tabs listing screenshots and videos. When no component
 * is supplied, the constructor builds this content and starts background scans and data listeners.
 * Those sources feed the lists through tasks posted to the event thread, which insert labels in
 * newest-first order. Showing the window either uses a default corner or places it next to the
 * clicked tray icon, using screen insets to find the task bar edge. Several fields are static and
 * shared by every instance: the item sets, the tab panel, the last click point, the cached sticky
 * area and the macOS button listener.
 */
package com.lorromex.tray;

import com.lorromex.MouseListener;
import com.lorromex.Native;
import com.lorromex.common.ActionCallback;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Pair;
import com.lorromex.common.TrayConstants;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.AppContext;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeDiff;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.ScreenUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.ToolTipService;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryScreenshots;
import com.lorromex.editor.ScreenshotDir;
import com.lorromex.tray.components.TrayHeaderPanel;
import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.components.TrayTabbedCardLayoutPanel;
import com.lorromex.tray.components.TrayVideoActionLabel;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.tray.information.Screenshot;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.Border;

public class TrayUi {
	public enum TaskBarLocation {
		top, bottom, left, right
	}

	/**
	 * A state store named "tray". It holds hotkey strings and the last active tab, and
	 * onTrayClosed saves it.
	 */
	public static StateStore logger;

	static final String focusTargetKey;

	static TrayDisplayProperties displayProperties;

	/**
	 * The area around the tray icon from the last fresh placement. A later click inside it, with
	 * unchanged insets and window size, reuses stickyBounds without recalculating.
	 */
	private static Rectangle cachedStickyLocation;

	private FloatingWindow tooltipWindow;

	CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

	/**
	 * Set only by instances that built their own content, and returned by getStaticTrayWindow.
	 */
	private static TrayWindow staticTrayWindow;

	private Insets cachedInsets;

	/**
	 * The window bounds from the last fresh placement, already pulled back inside the right and
	 * bottom screen edges.
	 */
	private Rectangle stickyBounds;

	private ActionCallback windowHiddenListener;

	private static ActionCallback editButtonListener;

	TrayWindow trayWindow;

	EditButton infoBarTitleButton;

	EditButton openPreferencesButton;

	private String currentButtonName;

	private EditButton currentButton;

	JPanel arrowBar;

	/**
	 * The x offset, in pixels, of the arrow's left corner. ArrowBorderPanel and InfoBarPanel read
	 * it when painting, and animateArrowTo starts its animation from this value.
	 */
	int arrowPosition;

	Timer arrowTimer;

	private Color headerColor;

	boolean hasComponent;

	JPanel videosPanel;

	JPanel screenshotsPanel;

	private ToolTipService editButtonManager;

	/**
	 * Sorted concurrent sets of scan entries. Each constructor that builds its own content
	 * replaces them, and the find methods search them linearly.
	 */
	static Set screenshotItems;

	static Set videoItems;

	FormUtils.CardLayoutPanel screenshotsCardPanel;

	FormUtils.CardLayoutPanel videosCardPanel;

	private boolean disposed;

	static TrayTabbedCardLayoutPanel tabbedPanel;

	static String screenshotsPanelName;

	static String videosPanelName;

	/**
	 * The last click point, shared by every instance. The pair (0, 0) means no click has been
	 * recorded yet, so show() calculates a default position instead.
	 */
	private static int lastX = 0;

	private static int lastY = 0;

	private MouseListener mouseListener;

	boolean visible;

	private final String name;

	/**
	 * The key must have the form "WxH:name". For example, "120x80:abc" gives a default size of 120
	 * by 80 and the name "abc". Because the split limit is 2, the name may itself contain colons.
	 * The provider may replace the default size. The Image is returned at once as a grey
	 * placeholder while a separate thread is handed the buffer and the source.
	 */
	static Image createTooltipImage(String key, TrayImageProvider imageProvider) {
		String parts[] = key.split(":", 2);
		String size = parts[0];
		key = parts[1];
		String widthAndHeight[] = size.split("x");
		int w = Integer.parseInt(widthAndHeight[0]);
		int h = Integer.parseInt(widthAndHeight[1]);
		Dimension defaultSize = new Dimension(w, h);
		defaultSize = imageProvider.resolveDimension(key, defaultSize);
		// The image starts as a light grey placeholder of
		// the resolved size.
		BufferedImage loading = new BufferedImage(defaultSize.width, defaultSize.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = loading.createGraphics();
		g.setColor(Color.decode("0xF5F5F5"));
		g.fillRect(0, 0, loading.getWidth(), loading.getHeight());
		// An animated source with full-buffer updates lets later changes to the pixel array be
		// sent to the returned Image as new frames, instead of the image being fixed at creation.
		MemoryImageSource mapping = new MemoryImageSource(loading.getWidth(), loading.getHeight(),
				ImageUtils.pixelsOf(loading), 0, loading.getWidth());
		mapping.setAnimated(true);
		mapping.setFullBufferUpdates(true);
		ThreadUtils.startThread("TrayUIDetailTooltipImageRender",
				new TooltipImageRenderTask(imageProvider, key, loading, mapping));
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image uiImage = tk.createImage(mapping);
		return uiImage;
	}
	
	/**
	 * Passes no name and no component, so the window builds its own tray content and starts the
	 * scans; hotkeys are registered only through this constructor.
	 */
	public TrayUi() {
		this(null, null, PlatformUtils.isMac() ? true : true, PlatformUtils.isMac() ? false : false);
		TrayHotkeys.registerHotkeys();
	}	

	public TrayUi(String name, JComponent component, boolean autoSizeToContent, boolean showTrayload) {
		this(name, component, autoSizeToContent, showTrayload, null);
	}

	/**
	 * A null component selects the full tray mode. In that mode the content is built first, then
	 * the static item sets are replaced, the scans started and the listeners registered. Because
	 * the sets are created before the scans start, the scans always fill the new sets.
	 */
	public TrayUi(String name, JComponent component, boolean autoSizeToContent, boolean showTrayload,
			ActionCallback windowCallback) {
		this.name = name;
		boolean syncScreenshots = false;
		hasComponent = component != null;
		if (!hasComponent) {
			component = buildContent();
			screenshotItems = new ConcurrentSkipListSet(new ScreenshotLabelComparator(this));
			videoItems = new ConcurrentSkipListSet(new VideoLabelComparator(this));
			startScreenshotScan();
			startVideoScan();
			syncScreenshots = true;
			addNativeMouseListener();
			registerListeners();
		}
		
		// editButtonListener is static, so the filter of the last instance built on macOS without
		// a supplied component is the one applyButtonStyle attaches to list buttons.
		if (PlatformUtils.isMac() && !hasComponent) {
			// editButtonListener is static, so the filter of the last instance built on macOS
			// without a supplied component is the one applyButtonStyle attaches to list buttons.
			editButtonListener = new TrayActiveDisplayFilter(this);
		}
		
		// The window is created only after the content exists, since the content is handed to it.
		trayWindow = new TrayWindow(null, TrayDisplayProperties.scheduleLoadComplete(), name, component, null, autoSizeToContent,
				showTrayload, windowCallback, null);
		
		if (syncScreenshots)
			staticTrayWindow = trayWindow;
		
		// The same listener instance is kept so dispose can remove it from the window.
		windowHiddenListener = new TrayRefreshNotifier(TrayUi.this);
		trayWindow.addWindowHiddenListener(windowHiddenListener);
		
		// The tooltip mapping is registered per window, and dispose removes it again.
		editButtonManager = new ToolTipService(trayWindow, TrayUi.displayProperties);
		EditButton.addToolTipServiceMapping(TrayUi.displayProperties, trayWindow, editButtonManager);
	}

	private void startScreenshotScan() {
		(new TrayScreenshotScanTask(this)).execute();
	}

	private void startVideoScan() {
		(new TrayVideoScanTask(this)).execute();
	}

	/**
	 * Does nothing once dispose has cleared the window; otherwise the refresh runs on the event
	 * thread.
	 */
	public void refresh() {
		if (null == trayWindow)
			return;
		
		ThreadUtils.runOnEventThread(new TrayUiRefreshRunnable(this));
	}

	/**
	 * When no click has been recorded, the window goes to the right edge of the screen containing
	 * (0, 0), nudged by localized settings. For example, with a 1920-wide screen, no right inset,
	 * a 300-wide window and no nudge, x = 1620. On Windows, with a height of 1080, a bottom inset
	 * of 40 and a 400-tall window, y = 640. macOS uses the top inset, and other platforms use y =
	 * 0.
	 */
	public void show() {
		boolean needsNewLocation = false;
		int showX = lastX;
		int showY = lastY;
		if (0 == showX && 0 == showY) {
			needsNewLocation = true;
			GraphicsConfiguration config = getConfigurationAt(new Point(0, 0));
			Rectangle screenBounds = config.getBounds();
			Insets insets = getTrayInsets(0, 0, config);
			Rectangle windowBounds = trayWindow.getBounds();
			int xAdjustment = displayProperties.getInt(
					TrayDisplayProperties.loadLocalizedFile(name, "tray.ui"), "defaultLocationNudgeX", Integer.valueOf(0));
			int yAdjustment = displayProperties.getInt(
					TrayDisplayProperties.loadLocalizedFile(name, "tray.ui"), "defaultLocationNudgeY", Integer.valueOf(0));
			showX = (screenBounds.width - insets.right - windowBounds.width) + xAdjustment;
			showY = 0;
			if (PlatformUtils.isMac())
				showY = insets.top + yAdjustment;
			else if (PlatformUtils.isWindows())
				showY = (screenBounds.height - insets.bottom - windowBounds.height) + yAdjustment;
			Logger3.infof(
					"Tray UI has no known last location so using default location which calculated to be (%d, %d).",
					new Object[] { Integer.valueOf(showX), Integer.valueOf(showY) });
		}
		
		// The default path does not record lastX and lastY, so each later show() without a click
		// calculates the default again.
		applyLocation(1, showX, showY, needsNewLocation);
	}

	public void showAt(int mouseButton, int showX, int showY) {
		if (null == trayWindow)
			return;
		
		applyLocation(mouseButton, showX, showY, false);
	}

	/**
	 * A real click point is remembered and goes through sticky placement, while a default point is
	 * applied directly. In both cases the last tab is restored before the window shows, and
	 * screenshot synchronisation is started with no callback.
	 */
	private void applyLocation(int mouseButton, int showX, int showY, boolean needsNewLocation) {
		if (null == trayWindow)
			return;
		
		if (!needsNewLocation) {
			lastX = showX;
			lastY = showY;
			updateStickyLocation(showX, showY);
		} else {
			trayWindow.setLocation(showX, showY);
		}
		restoreLastTab();
		trayWindow.showWindow();
		runWhenReady(null);
	}

	/**
	 * Sends the exit command and then polls the alive flag every 500 ms. It stops once the tray
	 * reports it is not running or more than 5 seconds have passed, so it waits about 5.5 seconds
	 * at most. An interrupt only cuts one sleep short, and the polling continues.
	 */
	public void shutdown() {
		AppContext.prepareShutdown();
	    
		TrayConstants.Command.trayExit.sendAsync();
		boolean trayIsRunning = true;
		boolean timedOut = false;
		long startTime = System.nanoTime();
		do {
			trayIsRunning = TrayConstants.Command.trayAreYouAlive.isEnabled();
			long diffTime = System.nanoTime();
			double secondsDiff = TimeDiff.diffSecondsPrecise(startTime, diffTime);
			if (secondsDiff > 5D)
				timedOut = true;
			if (trayIsRunning && !timedOut)
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
		} while (trayIsRunning && !timedOut);
		AppConstants.Command.exit.isAppRunning();
	}

	/**
	 * Positions the window against the task bar next to the clicked icon, and centres it on the
	 * icon along that edge. For a bottom task bar with a click at x 1800 and a 16-pixel icon, the
	 * sticky area is centred on 1800, so a 300-wide window gets x 1650. Its right edge would then
	 * be 1950, past a right limit of 1920, so the window is shifted 30 pixels left to 1620.
	 */
	private void updateStickyLocation(int clickX, int clickY) {
		Point clickPoint = new Point(clickX, clickY);
		GraphicsConfiguration gc = getConfigurationAt(clickPoint);
		Logger3.infof("Tray UI detects that the tray icon is on screen \"%s\".", new Object[] { gc.getDevice()
				.getIDstring() });
		TaskBarLocation taskBarLocation = detectTaskBarLocation(clickX, clickY, gc);
		Insets trayInsets = getTrayInsets(clickX, clickY, gc);
		boolean needToCalculateBounds = true;
		// All three conditions must hold for reuse: the click is inside the cached area, the
		// insets are unchanged and the window size is unchanged. Any change, such as a resized
		// window, forces a fresh calculation.
		if (null != cachedStickyLocation && cachedStickyLocation.contains(clickPoint)
				&& trayInsets.equals(cachedInsets) && stickyBounds.getSize().equals(trayWindow.getSize()))
			needToCalculateBounds = false;
		if (!needToCalculateBounds) {
			Logger3.info("Tray UI determined that it can use the previously cached \"sticky\" location.");
		} else {
			Logger3.info("Tray UI determined that it needs to update the cached \"sticky\" location with a freshly calculated one.");

			Rectangle gcBounds = gc.getBounds();
			// Without system tray support the icon size is zero, and the sticky area then spans
			// only the margins.
			Dimension trayIconSize = SystemTray.isSupported() ? SystemTray.getSystemTray().getTrayIconSize() : new Dimension();
			cachedStickyLocation = calculateStickyBounds(clickX, clickY, gcBounds, trayInsets, taskBarLocation, trayIconSize);
			cachedInsets = trayInsets;
			int x;
			int y;
			switch (taskBarLocation) {
			case top:
				x = (cachedStickyLocation.x + cachedStickyLocation.width / 2) - trayWindow.getWidth() / 2;
				y = gcBounds.y + trayInsets.top;
				break;

			case left:
				x = gcBounds.x + trayInsets.left;
				y = (cachedStickyLocation.y + cachedStickyLocation.height / 2) - trayWindow.getHeight() / 2;
				break;

			case right:
				x = (gcBounds.x + gcBounds.width - trayInsets.right) - trayWindow.getWidth();
				y = (cachedStickyLocation.y + cachedStickyLocation.height / 2) - trayWindow.getHeight() / 2;
				break;

			case bottom:
			default:
				x = (cachedStickyLocation.x + cachedStickyLocation.width / 2) - trayWindow.getWidth() / 2;
				y = (gcBounds.y + gcBounds.height - trayInsets.bottom) - trayWindow.getHeight();
				break;
			}
			stickyBounds = new Rectangle(x, y, trayWindow.getSize().width, trayWindow.getSize().height);
			// Only the right and bottom edges are checked here; the window is translated back by
			// the amount it overhangs.
			int right = gcBounds.x + gcBounds.width - trayInsets.right;
			int rightOfWidget = stickyBounds.x + stickyBounds.width;
			if (rightOfWidget > right)
				stickyBounds.translate(right - rightOfWidget, 0);
			int bottom = gcBounds.y + gcBounds.height - trayInsets.bottom;
			int bottomOfWidget = stickyBounds.y + stickyBounds.height;
			if (bottomOfWidget > bottom)
				stickyBounds.translate(0, bottom - bottomOfWidget);
		}
		trayWindow.setLocation(stickyBounds.getLocation());
	}

	/**
	 * Returns the toolkit's insets for the screen. On a non-default screen that reports all-zero
	 * insets, it guesses one edge from where the click was made. Bands 40 pixels deep are checked
	 * at the top and bottom, and bands 64 pixels wide at the left and right. For example, on a
	 * 1920x1080 screen a click at (1900, 500) lies in the right band, giving insets (0, 0, 0, 64).
	 */
	private Insets getTrayInsets(int clickX, int clickY, GraphicsConfiguration gc) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Insets screenInsets = tk.getScreenInsets(gc);
		boolean hasJavaBug = false;
		if (!GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.equals(gc) && 0 == screenInsets.top && 0 == screenInsets.right && 0 == screenInsets.bottom
				&& 0 == screenInsets.left)
			hasJavaBug = true;
		if (hasJavaBug) {
			// Non-default screens may report empty insets, so the task bar edge is guessed from the click position.
			Rectangle gcBounds = gc.getBounds();
			int gcClickX = clickX - gcBounds.x;
			int gcClickY = clickY - gcBounds.y;
			int clickMiddleV = gcBounds.height / 4;
			int clickLowerH = (gcBounds.width / 4) * 3;
			int clickUpperV = (gcBounds.height / 4) * 3;
			int clickMiddleH = gcBounds.width / 4;
			int m = 4;
			int top = 40;
			int bottom = 40;
			int right = 64;
			int left = 64;
			boolean foundMatch = false;
			if (gcClickY <= top) {
				foundMatch = true;
				left = 0;
				bottom = 0;
				right = 0;
			}
			if (!foundMatch && gcClickX <= left) {
				foundMatch = true;
				bottom = 0;
				right = 0;
				top = 0;
			}
			if (!foundMatch && gcClickX >= gcBounds.width - right) {
				foundMatch = true;
				left = 0;
				bottom = 0;
				top = 0;
			}
			if (!foundMatch && gcClickY >= gcBounds.height - bottom) {
				foundMatch = true;
				left = 0;
				right = 0;
				top = 0;
			}
			// After the four edge bands, a click in the top-right quarter is treated as a top bar,
			// and a click in the bottom-left quarter as a left bar.
			if (!foundMatch && gcClickX >= clickLowerH && gcClickY <= clickMiddleV) {
				foundMatch = true;
				left = 0;
				bottom = 0;
				right = 0;
			}
			if (!foundMatch && gcClickX <= clickMiddleH && gcClickY >= clickUpperV) {
				foundMatch = true;
				bottom = 0;
				right = 0;
				top = 0;
			}
			// Steps m from 4 down to 1, testing ever wider regions. A click with x no greater than
			// width minus 64·m keeps only the bottom inset, and a click with y no greater than
			// height minus 40·m keeps only the right inset. The first match ends the search.
			do {
				if (m <= 0)
					break;
				if (!foundMatch && gcClickX <= gcBounds.width - right * m) {
					foundMatch = true;
					left = 0;
					right = 0;
					top = 0;
				}
				if (!foundMatch && gcClickY <= gcBounds.height - bottom * m) {
					foundMatch = true;
					left = 0;
					bottom = 0;
					top = 0;
				}
				m--;
			} while (true);
			// With no match, only the 40-pixel bottom inset is kept.
			if (!foundMatch) {
				left = 0;
				right = 0;
				top = 0;
			}
			screenInsets = new Insets(top, left, bottom, right);
			Logger3
					.infof("Tray UI detected Java bug for getScreenInsets() and therefore calculated the following based on the mouse click location (%d, %d):  %s", 
							new Object[] { Integer.valueOf(clickX), Integer.valueOf(clickY), screenInsets });
		}
		return screenInsets;
	}

	/**
	 * Returns the last raster screen whose bounds contain the point, or null when no screen
	 * contains it, for example a point in a gap between monitors.
	 */
	private static GraphicsConfiguration getConfigurationAt(Point clickPoint) {
		GraphicsConfiguration result = null;
		GraphicsDevice devices[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		for (GraphicsDevice device : devices) {
			int deviceType = device.getType();
			if (GraphicsDevice.TYPE_RASTER_SCREEN != deviceType)
				continue;
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			if (gc.getBounds().contains(clickPoint))
				result = gc;
		}
		return result;
	}

	/**
	 * Builds a band along the task bar centred on the click. Its length is (icon + 24) · 2 and its
	 * depth equals the inset on that edge. For a 16-pixel icon, a bottom bar and a click at x
	 * 1800, the band is x 1760 with width 80, and its depth equals the bottom inset.
	 */
	private Rectangle calculateStickyBounds(int clickX, int clickY, Rectangle gcBounds, Insets trayInsets, TaskBarLocation taskBarLocation, Dimension trayIconSize) {
		int marginWidth = 12;
		Rectangle cachedStickLocation = null;
		switch (taskBarLocation) {
		case top:
			cachedStickLocation = new Rectangle(clickX - trayIconSize.width - marginWidth * 2, gcBounds.y,
					(trayIconSize.width + marginWidth * 2) * 2, trayInsets.top);
			break;

		case left:
			cachedStickLocation = new Rectangle(gcBounds.x, clickY - trayIconSize.height - marginWidth * 2,
					trayInsets.left, (trayIconSize.height + marginWidth * 2) * 2);
			break;

		case right:
			cachedStickLocation = new Rectangle(
					(gcBounds.x + gcBounds.width) - trayInsets.right,
					clickY - trayIconSize.height - marginWidth * 2,
					trayInsets.right,
					(trayIconSize.height + marginWidth * 2) * 2);
			break;

		case bottom:
		default:
			cachedStickLocation = new Rectangle(clickX - trayIconSize.width - marginWidth * 2,
					(gcBounds.y + gcBounds.height) - trayInsets.bottom,
					(trayIconSize.width + marginWidth * 2) * 2, trayInsets.bottom);
			break;
		}
		return cachedStickLocation;
	}

	/**
	 * Checks the edges in the order top, right, bottom, left, and a later match overrides an
	 * earlier one. So insets with both bottom and left above 8 pixels give left, and insets of (0,
	 * 0, 40, 0) give bottom. macOS always yields top.
	 */
	private TaskBarLocation detectTaskBarLocation(int clickX, int clickY, GraphicsConfiguration gc) {
		TaskBarLocation runningTaskBarLocation = TaskBarLocation.bottom;
		Insets insets = getTrayInsets(clickX, clickY, gc);
		int margin = 8;
		if (insets.top > margin)
			runningTaskBarLocation = TaskBarLocation.top;
		if (insets.right > margin)
			runningTaskBarLocation = TaskBarLocation.right;
		if (insets.bottom > margin)
			runningTaskBarLocation = TaskBarLocation.bottom;
		if (insets.left > margin)
			runningTaskBarLocation = TaskBarLocation.left;
		if (PlatformUtils.isMac())
			runningTaskBarLocation = TaskBarLocation.top;
		Logger3.infof(
				"Tray UI detects that the Operating System's task/menu bar is located at the %s of the screen.",
				new Object[] { runningTaskBarLocation.name() });
		return runningTaskBarLocation;
	}

	/**
	 * Safe to call more than once, because the disposed flag makes later calls return at once.
	 * Clearing the window makes refresh, showAt and isShowing become no-ops or false afterwards.
	 * The static shared state is not reset.
	 */
	public void dispose() {
		if (disposed)
			return;
		disposed = true;
		if (null != mouseListener) {
			Native.removeMouseListener(mouseListener);
			mouseListener = null;
		}
		if (null != trayWindow) {
			trayWindow.hideWindow();
			trayWindow.removeWindowHiddenListener(windowHiddenListener);
			trayWindow.closeWindow();
			EditButton.removeToolTipServiceMapping(TrayUi.displayProperties, trayWindow);
			trayWindow = null;
		}
	}

	public TrayWindow getTrayWindow() {
		return trayWindow;
	}

	/**
	 * Uses the window's top-left corner. It returns null after dispose, or when no screen contains
	 * that corner.
	 */
	public GraphicsConfiguration getCurrentConfiguration() {
		if (null == trayWindow)
			return null;
		Point trayWindowLocation = trayWindow.getLocation();
		return getConfigurationAt(trayWindowLocation);
	}

	/** Hover tooltips are not shown while the tray window is not showing. */
	public boolean isTooltipSuppressed() {
		return !isShowing();
	}

	/** Hides the tray window, if it is built. */
	public void hideWindow() {
		if (null != trayWindow)
			trayWindow.hideWindow();
	}

	public boolean isShowing() {
		return null != trayWindow && trayWindow.isShowing();
	}

	/**
	 * headerColor must be read first, because both scroll lists and both card panels use it. The
	 * list from createScrollList(true), inside the videos pane, is stored as screenshotsPanel. The
	 * list from createScrollList(false), inside the screenshots pane, is stored as videosPanel.
	 * The find, index and empty-state methods follow this pairing.
	 */
	private JComponent buildContent() {
		headerColor = displayProperties.getColorOr("tray.ui.trayHeader", "color", new Color(0, 0, 0, 255));
		TrayHeaderPanel headerPanel = new TrayHeaderPanel(this, displayProperties);
		JPanel topPanel = buildArrowBar();
		JPanel videosScanningStatementPanel = buildVideosStillScanningPanel();
		JPanel videosEmptyPanel = buildVideosEmptyPanel();
		JPanel videosFreeRegisteredPanel = buildVideosFreeRegisteredPanel();
		Pair pair = createScrollList(true);
		JScrollPane videosScrollPane = (JScrollPane) pair.getFirst();
		screenshotsPanel = (JPanel) pair.getSecond();
		videosCardPanel = FormUtils.createCardPanel("StillScanning", videosScanningStatementPanel, "IsEmpty", videosEmptyPanel, "List", videosScrollPane, "FreeRegistered", videosFreeRegisteredPanel);
		// Both card panels start on the empty card until the scans or listeners add labels.
		videosCardPanel.showCard("IsEmpty");
		videosCardPanel.setBackground(headerColor);
		JPanel screenshotsScanningStatementPanel = buildScreenshotsStillScanningPanel();
		JPanel screenshotsEmptyPanel = buildScreenshotsEmptyPanel();
		pair = createScrollList(false);
		JScrollPane screenshotsScrollPane = (JScrollPane) pair.getFirst();
		videosPanel = (JPanel) pair.getSecond();
		screenshotsCardPanel = FormUtils.createCardPanel("StillScanning", screenshotsScanningStatementPanel, "IsEmpty", screenshotsEmptyPanel, "List", screenshotsScrollPane);
		screenshotsCardPanel.showCard("IsEmpty");
		screenshotsCardPanel.setBackground(headerColor);
		tabbedPanel = new TrayTabbedCardLayoutPanel(displayProperties);
		videosPanelName = displayProperties.getText("tray.ui", "videosPanelName");
		screenshotsPanelName = displayProperties.getText("tray.ui", "screenshotsPanelName");
		tabbedPanel.addTab(screenshotsPanelName, screenshotsCardPanel);
		tabbedPanel.addTab(videosPanelName, videosCardPanel);
		tabbedPanel.addTabListener(new LastActiveTabListener(this));
		// Needs the tab panel and both tab names set above, because the default tab is
		// screenshotsPanelName.
		restoreLastTab();
		JPanel contentPanel = FormUtils.createVerticalPanel(new Component[] {
				headerPanel, topPanel, tabbedPanel });
		return contentPanel;
	}

	/**
	 * Arrow geometry defaults to top 5, width 10 and height 5 when the properties do not set them.
	 * The openAccount button has no hotkey key, so selecting it hides the preferences button in
	 * the info bar.
	 */
	private JPanel buildArrowBar() {
		int arrowTop = displayProperties.getInt("tray.ui.topPanel.arrowBar", "arrow.top",
				Integer.valueOf(5));
		int arrowWidth = displayProperties.getInt("tray.ui.topPanel.arrowBar", "arrow.width",
				Integer.valueOf(10));
		int arrowHeight = displayProperties.getInt("tray.ui.topPanel.arrowBar", "arrow.height",
				Integer.valueOf(5));
		Color arrowBorderColor = displayProperties.getColor("tray.ui.topPanel.arrowBar",
				"arrow.border.color");
		Color arrowBackgroundColor = displayProperties.getColor("tray.ui.topPanel.arrowBar",
				"arrow.background.color");
		JPanel buttonsPanel = FormUtils
				.createHorizontalPanel(new Component[] {
						createTopButton("takeScreenshot", TrayConstants.StateKey.HotKeyTakeScreenshot,
								TrayPreferences.FocusTarget.OpenScreenshotSelection, new ScreenshotCommandRunner(this)),
						createTopButton("launchRecorder", TrayConstants.StateKey.HotkeyStartRecorder,
								TrayPreferences.FocusTarget.StartScreenRecorder, new RecorderCommandRunner(this)),
						createTopButton("openEditor", TrayConstants.StateKey.HotkeyViewRecordings,
								TrayPreferences.FocusTarget.OpenRecordings, new RecordingsCommandRunner(this)),
						createTopButton("openAccount", null, TrayPreferences.FocusTarget.OpenRecordings, new OpenAccountAction(this)) });
		JPanel buttonInfoBar = new InfoBarPanel(this, true, arrowBackgroundColor, arrowWidth);
		// arrowBar must be assigned before TopBackgroundPanel is constructed, because that panel
		// reads ui.arrowBar.
		arrowBar = new ArrowBorderPanel(this, arrowTop, arrowHeight, buttonInfoBar, arrowWidth, arrowBackgroundColor, arrowBorderColor);
		return new TopBackgroundPanel(this, buttonsPanel);
	}

	/**
	 * A null key hides the preferences button and leaves the hotkey text empty. A key with no
	 * stored hotkey shows the noHotKey text instead. The title is looked up by the button name s
	 * and filled into the TITLE and HOTKEY template slots.
	 */
	void updateInfoBar(String s, TrayConstants.StateKey key, TrayPreferences.FocusTarget focusTarget,
			EditButton source) {
		String hotKeyText = "";
		if (key != null) {
			String hotKey = (String) TrayUi.logger.get(key, "");
			if (hotKey.isEmpty())
				hotKeyText = TrayUi.displayProperties.getText("tray.ui.topPanel.infoBar", "noHotKey");
			else
				hotKeyText = HotKeyFormatter.format(hotKey);
			openPreferencesButton.setVisible(true);
		} else {
			openPreferencesButton.setVisible(false);
		}
		String title = displayProperties.getText("tray.ui.topPanel.infoBar.title", s);
		infoBarTitleButton.setReplacements(FormUtils.fillTemplate("TITLE", title, "HOTKEY", hotKeyText));
		currentButtonName = s;
		currentButton = source;
		animateArrowTo(source);
		// The focus target is stored on the preferences button under focusTargetKey, so the
		// button's action can find which setting to open.
		openPreferencesButton.putClientProperty(focusTargetKey, focusTarget);
	}

	/**
	 * Stops any running arrow animation so two cannot run at once. The target is x + width/2 −
	 * (icon width + icon margin). For example, a button at x 100, 80 wide, with a 16-pixel icon
	 * and a margin of 4, gives 120. Here arrowWidth is the icon width, not the configured arrow
	 * width.
	 */
	private void animateArrowTo(EditButton source) {
		if (arrowTimer != null)
			arrowTimer.stop();
		Point location = source.getLocation();
		int x2 = location.x;
		int width = source.getWidth();
		int arrowWidth = source.getIconMetrics().getIconWidth();
		int margin = source.getIconMetrics().getIconMargin();
		x2 += width / 2;
		x2 -= arrowWidth + margin;
		arrowTimer = AnimationUtils.startIntAnimation(300, 15, arrowPosition, x2, new TrayRepaintListener(this));
	}

	private EditButton createTopButton(String name, TrayConstants.StateKey hotKeyKey, TrayPreferences.FocusTarget focusTarget, Runnable action) {
		EditButton button = new EditButton(displayProperties, "tray.ui.topPanel." + name, new RunActionListener(this, action, name));
		button.addGlobalListener(new StateToggleListener(this, name, hotKeyKey, focusTarget));
		// Only the first button created becomes current. Its info bar update is posted with
		// invokeLater, so it runs after buildArrowBar has created the InfoBarPanel that holds the
		// buttons updateInfoBar changes.
		if (currentButtonName == null) {
			currentButtonName = name;
			EventQueue.invokeLater(new StateToggleTask(this, name, hotKeyKey, focusTarget, button));
		}
		return button;
	}

	static Rectangle getStickyLocation() {
		return cachedStickyLocation;
	}

	static TrayWindow getStaticTrayWindow() {
		return staticTrayWindow;
	}

	public Color getHeaderColor() {
		return headerColor;
	}
	
	/**
	 * Applies only on macOS. Every EditButton in the tree gets the static editButtonListener, and
	 * the walk does not descend into an EditButton.
	 */
	static void applyButtonStyle(Component component) {
		if(PlatformUtils.isMac())
			applyButtonStyleRecursively(component);
	}

	private static void applyButtonStyleRecursively(Component component) {
		if(component instanceof EditButton) {
			((EditButton) component).addMouseExitedVetoListener(editButtonListener);
		}
		else if(component instanceof Container)
			for(Component subComp: ((Container) component).getComponents())
				applyButtonStyleRecursively(subComp);
	}
	
	/**
	 * Removes whichever listener editButtonListener holds now; if a later instance has replaced
	 * it, that is a different object from the one that was added.
	 */
	static void removeButtonStyle(Component component) {
		if(PlatformUtils.isMac())
			removeButtonStyleRecursively(component);
	}
	
	private static void removeButtonStyleRecursively(Component component) {
		if(component instanceof EditButton)
			((EditButton)component).removeMouseExitedVetoListener(editButtonListener);
		else if(component instanceof Container)
			for(Component subComp: ((Container) component).getComponents())
				removeButtonStyleRecursively(subComp);
	}

	static {
		// Runs once when the class loads. focusTargetKey becomes
		// "com.lorromex.tray.TrayUi.focusTarget". The two image keys registered here are
		// the names the list labels load through ImageLoader.
		displayProperties = TrayDisplayProperties.scheduleLoadComplete();
		logger = StateStore.forName("tray");
		focusTargetKey = (new StringBuilder()).append(TrayUi.class.getName()).append(".focusTarget").toString();
		ImageLoader.register("trayVideoImage", new ExeProcess());
		ImageLoader.register("trayScreenshotImage", new ScreenshotImageProvider());
	}

	void addScreenshotLater(LocalShotInfo shot) {
		ThreadUtils.runOnEventThread(new AddScreenshotLabelTask(this, shot));
	}

	void addVideoLater(PublishedShotInfo video) {
		ThreadUtils.runOnEventThread(new AddVideoEntryTask(this, video));
	}

	void addVideoLabelLater(PublishedShotInfo video) {
		ThreadUtils.runOnEventThread(new AddVideoLabelTask(this, video));
	}

	/**
	 * Counts screenshot labels in videosPanel that are strictly newer than the shot, stopping at
	 * the first one that is not newer. For labels with times [30, 20, 10], a shot at 25 gets index
	 * 1, and a shot equal to 20 also gets index 1, ahead of the existing one. Other component
	 * types are skipped and not counted.
	 */
	int indexForScreenshot(LocalShotInfo shot) {
		int index = 0;
		Component children[] = videosPanel.getComponents();
		for (Component component : children) {
			if (component instanceof TrayScreenshotActionLabel) {
				LocalShotInfo other = ((TrayScreenshotActionLabel) component).getActionType();
				if (shot.getTime() >= other.getTime())
					break;
				index++;
			}
		}

		return index;
	}

	/**
	 * Works the same way as indexForScreenshot, but for video labels in screenshotsPanel.
	 */
	int indexForVideo(PublishedShotInfo video) {
		int index = 0;
		Component children[] = screenshotsPanel.getComponents();
		for (Component component : children) {
			if (component instanceof TrayVideoActionLabel) {
				PublishedShotInfo other = ((TrayVideoActionLabel) component).getActionType();
				if (video.getTime() >= other.getTime())
					break;
				index++;
			}
		}

		return index;
	}

	/**
	 * Shots whose isUpload is true are left in the list.
	 */
	void removeScreenshotIfNotEmpty(LocalShotInfo shot) {
		if (shot.isUpload())
			return;
		ThreadUtils.runOnEventThread(new RemoveScreenshotLabelTask(this, shot));
	}

	void removeVideoIfNotEmpty(PublishedShotInfo g) {
		if (g.isUpload())
			return;
		ThreadUtils.runOnEventThread(new RemoveVideoLabelTask(this, g));
	}

	void updateScreenshotLater(LocalShotInfo shot) {
		if (shot.isUpload())
			return;
		ThreadUtils.runOnEventThread(new UpdateScreenshotLabelTask(this, shot));
	}

	void updateVideoLater(PublishedShotInfo video) {
		if (video.isUpload())
			return;
		ThreadUtils.runOnEventThread(new UpdateVideoLabelTask(this, video));
	}

	TrayScreenshotActionLabel createScreenshotLabel(LocalShotInfo shot) {
		TrayScreenshotActionLabel label = new TrayScreenshotActionLabel(this, TrayUi.displayProperties,shot);
		applyButtonStyle(label);
		return label;
	}

	TrayVideoActionLabel createVideoLabel(PublishedShotInfo g) {
		TrayVideoActionLabel label = new TrayVideoActionLabel(this, TrayUi.displayProperties,g);
		applyButtonStyle(label);
		return label;
	}

	void removeScreenshotLabel(TrayScreenshotActionLabel label) {
		removeButtonStyle(label);
		label.clearGlassPanes();
	}

	void removeVideoLabel(TrayVideoActionLabel label) {
		removeButtonStyle(label);
		label.clearGlassPanes();
	}

	/**
	 * Matches on both the timestamp and the entry name, returning the first match or null.
	 */
	ScanEntry findScreenshotItem(LocalShotInfo shot) {
		return findScreenshotItemById(shot.getTime(), shot.getName());
	}

	private ScanEntry findScreenshotItemById(long id, String name) {
		ScanEntry value = null;
		for (Iterator i = TrayUi.screenshotItems.iterator(); i.hasNext();) {
			ScanEntry scanEntry = (ScanEntry) i.next();
			if (scanEntry.timestamp == id && scanEntry.entryId.equals(name)) {
				value = scanEntry;
				break;
			}
		}

		return value;
	}

	/**
	 * Matches on name only, building a LocalShotInfo from each entry to exclude upload entries.
	 */
	private ScanEntry findUnregisteredScreenshotItem(String name) {
		ScanEntry value = null;
		for (Iterator i = TrayUi.screenshotItems.iterator(); i.hasNext();) {
			ScanEntry scanEntry = (ScanEntry) i.next();
			if (scanEntry.entryId.equals(name) && !new LocalShotInfo(scanEntry).isUpload()) {
				value = scanEntry;
				break;
			}
		}

		return value;
	}

	ScanEntry findVideoItem(PublishedShotInfo g) {
		return findVideoItemById(g.getTime(), g.getName());
	}

	private ScanEntry findVideoItemById(long id, String name) {
		ScanEntry value = null;
		for (Iterator i = TrayUi.videoItems.iterator(); i.hasNext();) {
			ScanEntry scanEntry = (ScanEntry) i.next();
			if (scanEntry.timestamp == id && scanEntry.entryId.equals(name)) {
				value = scanEntry;
				break;
			}
		}

		return value;
	}

	private ScanEntry findUnregisteredVideoItem(String name) {
		ScanEntry value = null;
		for (Iterator i = TrayUi.videoItems.iterator(); i.hasNext();) {
			ScanEntry scanEntry = (ScanEntry) i.next();
			if (scanEntry.entryId.equals(name) && !new PublishedShotInfo(scanEntry).isUpload()) {
				value = scanEntry;
				break;
			}
		}

		return value;
	}

	/**
	 * Scans the labels in videosPanel for the same time and name, returning the first match or
	 * null.
	 */
	TrayScreenshotActionLabel findScreenshotLabel(LocalShotInfo shot) {
		return findScreenshotLabelById(shot.getTime(), shot.getName());
	}

	private TrayScreenshotActionLabel findScreenshotLabelById(long id, String name) {
		TrayScreenshotActionLabel found = null;
		Component components[] = videosPanel.getComponents();
		for (Component component : components) {
			if (component instanceof TrayScreenshotActionLabel) {
				TrayScreenshotActionLabel label = (TrayScreenshotActionLabel) component;
				LocalShotInfo shot = label.getActionType();
				if (id != shot.getTime() || !shot.getName().equals(name))
					continue;
				found = label;
				break;
			}
		}

		return found;
	}

	private TrayScreenshotActionLabel findUnregisteredScreenshotLabel(String name) {
		TrayScreenshotActionLabel found = null;
		Component components[] = videosPanel.getComponents();
		for (Component component : components) {
			if (component instanceof TrayScreenshotActionLabel) {
				TrayScreenshotActionLabel label = (TrayScreenshotActionLabel) component;
				LocalShotInfo shot = label.getActionType();
				if (!shot.getName().equals(name) || shot.isUpload())
					continue;
				found = label;
				break;
			}
		}

		return found;
	}

	final TrayVideoActionLabel findVideoLabel(PublishedShotInfo g) {
		return findVideoLabelById(g.getTime(), g.getName());
	}

	private TrayVideoActionLabel findVideoLabelById(long id, String name) {
		TrayVideoActionLabel found = null;
		Component components[] = screenshotsPanel.getComponents();
		for (Component component : components) {
			if (component instanceof TrayVideoActionLabel) {
				TrayVideoActionLabel label = (TrayVideoActionLabel) component;
				PublishedShotInfo g = label.getActionType();
				if (id != g.getTime() || !g.getName().equals(name))
					continue;
				found = label;
				break;
			}
		}

		return found;
	}

	private TrayVideoActionLabel findUnregisteredVideoLabel(String name) {
		TrayVideoActionLabel found = null;
		Component components[] = screenshotsPanel.getComponents();
		for (Component component : components) {
			if (component instanceof TrayVideoActionLabel) {
				TrayVideoActionLabel label = (TrayVideoActionLabel) component;
				PublishedShotInfo g = label.getActionType();
				if (!g.getName().equals(name) || g.isUpload())
					continue;
				found = label;
				break;
			}
		}

		return found;
	}

	/**
	 * Only a tray that built its own content refreshes the preferences and the lists and then
	 * saves the state store.
	 */
	public void onTrayClosed() {
		if (!hasComponent) {
			TrayPreferences.refreshPreferences();
			refresh();
			TrayUi.logger.save();
		}
	}

	/**
	 * A stored tab name that is not in the current tab list is logged and ignored, leaving the
	 * current selection as it is.
	 */
	private void restoreLastTab() {
		String tab = (String) TrayUi.logger.get(TrayConstants.StateKey.LastActiveTabTrayUi, screenshotsPanelName);
		if (!tabbedPanel.hasTab(tab)) {
			Logger3
					.info((new StringBuilder()).append(
							"Ignoring previous tab since it's name isn't in current tab list: ").append(tab)
							.toString());
			return;
		} else {
			tabbedPanel.selectTab(tab);
			return;
		}
	}

	/**
	 * Counts every child of videosPanel, the list inside the screenshots pane.
	 */
	final void updateScreenshotsEmptyState() {
		int screenshotCount = videosPanel.getComponents().length;
		if (0 == screenshotCount)
			screenshotsCardPanel.showCard("IsEmpty");
		else
			screenshotsCardPanel.showCard("List");
	}

	/**
	 * When EditorDisplayProperties.scheduleLoadComplete() is false, the FreeRegistered card wins
	 * over the list count.
	 */
	final void updateVideosEmptyState() {
		if (!EditorDisplayProperties.scheduleLoadComplete())
			videosCardPanel.showCard("FreeRegistered");
		else if (0 == screenshotsPanel.getComponents().length)
			videosCardPanel.showCard("IsEmpty");
		else
			videosCardPanel.showCard("List");
	}

	private JPanel buildScreenshotsStillScanningPanel() {
		JPanel statementPanel = FormUtils.createVerticalPanel(new Component[] { createScreenshotsIcon(),
				createStatementButton("tray.ui.screenshotsVideosTabs.statement.screenshotsStillScanning"),
				Box.createVerticalGlue() });
		return statementPanel;
	}

	private JPanel buildVideosStillScanningPanel() {
		JPanel statementPanel = FormUtils.createVerticalPanel(new Component[] { createVideosIcon(),
				createStatementButton("tray.ui.screenshotsVideosTabs.statement.videosStillScanning"),
				Box.createVerticalGlue() });
		return statementPanel;
	}

	private JPanel buildScreenshotsEmptyPanel() {
		JPanel statementPanel = FormUtils.createVerticalPanel(new Component[] { createScreenshotsIcon(),
				createStatementButton("tray.ui.screenshotsVideosTabs.statement.screenshotsEmpty"),
				createNeedHelpButton(), Box.createVerticalGlue() });
		return statementPanel;
	}

	private JPanel buildVideosEmptyPanel() {
		JPanel statementPanel = FormUtils.createVerticalPanel(new Component[] { createVideosIcon(),
				createStatementButton("tray.ui.screenshotsVideosTabs.statement.videosEmpty"),
				createNeedHelpButton(), Box.createVerticalGlue() });
		return statementPanel;
	}

	private JPanel buildVideosFreeRegisteredPanel() {
		JPanel statementPanel = FormUtils
				.createVerticalPanel(new Component[] {
						createVideosIcon(),
						createStatementButton("tray.ui.screenshotsVideosTabs.statement.videosFreeRegistered"),
						createViewPlansButton(), Box.createVerticalGlue() });
		return statementPanel;
	}

	/**
	 * true selects the video property prefix. The default size is 200 by 100, and each scroll step
	 * moves 16 pixels. The zero-width matte border leaves the pane with no visible border. It
	 * returns the pane and its inner list as a Pair.
	 */
	private Pair createScrollList(boolean panel) {
		String propertyId = "tray.ui.screenshotTrayActionPanel";
		if (panel)
			propertyId = "tray.ui.videoTrayActionPanel";
		Dimension scrollPaneSize = displayProperties.getSizeOr((new StringBuilder()).append(propertyId).append(".").append("list").toString(),
				new Dimension(200, 100));
		JScrollPane listScroll = new JScrollPane();
		listScroll.getVerticalScrollBar().setUnitIncrement(16);
		listScroll.setPreferredSize(scrollPaneSize);
		Border roundedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, headerColor);
		listScroll.setBorder(roundedBorder);
		JPanel list = FormUtils.createVerticalPanel(new Component[0]);
		list.setOpaque(true);
		list.setBackground(headerColor);
		listScroll.setViewportView(list);
		listScroll.getViewport().addChangeListener(new TabChangeListener(this));
		addScrollListener(listScroll);
		return new Pair(listScroll, list);
	}

	private void addScrollListener(JScrollPane listScroll) {
		listScroll.getVerticalScrollBar().addAdjustmentListener(new LocalScrollListener(this, listScroll));
	}

	private EditButton createScreenshotsIcon() {
		EditButton icon = new EditButton(displayProperties, "tray.ui.screenshotsTab.snapshotCameraIcon");
		icon.setMaximumSize(icon.getPreferredSize());
		return icon;
	}

	private EditButton createVideosIcon() {
		EditButton icon = new EditButton(displayProperties, "tray.ui.videosTab.videoCameraIcon");
		icon.setMaximumSize(icon.getPreferredSize());
		return icon;
	}

	private EditButton createStatementButton(String propertyId) {
		EditButton statementButton = new EditButton(displayProperties, propertyId);
		// Integer.MAX_VALUE as the maximum width lets the statement stretch across the column
		// while its height stays at its preferred value.
		statementButton.setMaximumSize(new Dimension(0x7fffffff, statementButton.getPreferredSize().height));
		return statementButton;
	}

	private EditButton createNeedHelpButton() {
		EditButton button = new EditButton(displayProperties, "tray.ui.screenshotsVideosTabs.needHelp",
				new NeedHelpAction(this));
		button.setMaximumSize(button.getPreferredSize());
		return button;
	}

	private EditButton createViewPlansButton() {
		EditButton button = new EditButton(displayProperties, "tray.ui.screenshotsVideosTabs.viewOurPlans",
				new ViewPlansAction(this));
		button.setMaximumSize(button.getPreferredSize());
		return button;
	}

	/**
	 * Only one detail window exists at a time, because any previous one is closed first. grow(5,
	 * 0) widens the caller's rectangle in place by 10 pixels. The work area is chosen at its
	 * top-left corner, and the bounds are cut to that area. The window is returned as a handle for
	 * hideDetailWindow.
	 */
	public Object showDetailWindow(String contentImageUrl, Rectangle boundsRelativeToTrayWindow) {
		closeDetailWindow();
		boundsRelativeToTrayWindow.grow(5, 0);
		Rectangle screenBounds = ScreenUtils.getWorkAreaFor(new Rectangle(boundsRelativeToTrayWindow
				.getLocation(), new Dimension(1, 1)));
		Rectangle boundsInReferenceToTray = boundsRelativeToTrayWindow.intersection(screenBounds);
		tooltipWindow = new HtmlFloatingWindow(trayWindow, contentImageUrl, displayProperties, "tray.ui.detail.window", boundsInReferenceToTray,
				screenBounds);
		tooltipWindow.showWindow(true);
		return tooltipWindow;
	}

	/**
	 * A handle from a window that has since been replaced does not match the current one, so the
	 * call does nothing.
	 */
	public void hideDetailWindow(Object file) {
		FloatingWindow fileWin = (FloatingWindow) file;
		if (tooltipWindow == fileWin)
			closeDetailWindow();
	}

	final void closeDetailWindow() {
		if (tooltipWindow != null) {
			tooltipWindow.setVisible(false);
			tooltipWindow.destroy();
			tooltipWindow = null;
		}
	}

	/**
	 * The runnable is handed to a task that ScreenshotDir runs once it has loaded. applyLocation
	 * passes null.
	 */
	public void runWhenReady(Runnable runnable) {
		ScreenshotDir.loadAsync(new SynchronizeScreenshotsTask(this, runnable));
	}

	private void addNativeMouseListener() {
		mouseListener = new ActionLabelHoverAdapter(this);
		Native.addMouseListener(mouseListener);
	}

	/**
	 * Only records the flag; it is independent of whether the window is actually showing.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	private void registerListeners() {
		ScreenshotDir.addListener(new ScreenshotCreatedListener(this));
		PublishHistory.addListener(new TrayPublishHistoryListener(this));
		PublishHistoryScreenshots.addListener(new TrayPublishScreenshotListener(this));
		Screenshot.addListener(new TrayScreenshotListener(this));
		Recording.addListener(new TrayLocationListener(this));
		LocationObject.addMarkerListener(new TrayLocationMarkerListener(this));
	}
	
	/**
	 * True only for a video that is published and is not an upload.
	 */
	static boolean isStickyVideo(long id, String name) {
		PublishedShotInfo videoInfo = new PublishedShotInfo(id, name);
		return videoInfo.isPublished() && !videoInfo.isUpload();
	}

}
