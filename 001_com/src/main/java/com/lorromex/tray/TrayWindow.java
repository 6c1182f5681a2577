/*
 * An undecorated, always-on-top, transparent utility frame that hosts a tray UI body and can hide
 * itself when focus or the pointer leaves it. It stays open while a tooltip, child window or owned
 * dialog still belongs to it. Windows form a tree through parentWindow: a child listens to its
 * parent's visibility and focus, and joins the parent's child list if the parent is a TrayWindow.
 * On hiding, a child stamps the parent's lastChildClosedTimestamp so the parent holds off hiding.
 * closeWindow marks the window disposed, and releaseResources undoes every registration the
 * constructor made.
 */
package com.lorromex.tray;

import com.lorromex.MouseListener;
import com.lorromex.Native;
import com.lorromex.common.ActionCallback;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TimeDiff;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.display.PaintedPanel;
import com.lorromex.display.ToolTipService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class TrayWindow extends JFrame {
    /**
     * Kept so that releaseResources can remove exactly the listener instances added in the
     * constructor.
     */
    private WindowFocusListener windowFocusListener;
    private MouseListener nativeMouseListener;
    private ComponentListener componentListener;

    private ComponentListener parentComponentListener;
    private WindowFocusListener parentWindowFocusListener;
    private TrayDisplayProperties trayDisplayProperties;
    private JComponent mainUiBody;
    private KeyListener keyListener;

    private GraphicsConfiguration graphicsConfiguration;
    /**
     * When false, hideOnFocusLost does nothing.
     */
    private boolean isHideOnFocusLost;
    boolean isCloseAndDisposeOnHidden;
    /**
     * Kept for removal in releaseResources; either may be null.
     */
    private ActionCallback windowHiddenListener, windowShownListener;
    private Window parentWindow;
    /**
     * Set once by closeWindow; after that, hideWindow, showWindow and closeWindow do nothing.
     */
    private boolean isDisposed;
    /**
     * A System.nanoTime value written by a child's hideWindow; it starts at zero.
     */
    private long lastChildClosedTimestamp;
    /**
     * TrayWindows that named this one as parent, added in their constructors and removed in their
     * releaseResources.
     */
    private ArrayList<TrayWindow> trayWindowChildrenArrayList = new ArrayList<>();

    /**
     * Copy-on-write lists, so iteration works on a snapshot even if listeners are added or removed
     * meanwhile; the add methods skip duplicates.
     */
    CopyOnWriteArrayList windowHiddenListeners = new CopyOnWriteArrayList();
    CopyOnWriteArrayList windowShownListeners = new CopyOnWriteArrayList();

    public TrayWindow(GraphicsConfiguration graphicsConfiguration, TrayDisplayProperties trayDisplayProperties, String localizationFilePath, JComponent mainUiBody, Window parentWindow, boolean isHideOnFocusLost, boolean isCloseAndDisposeOnHidden, ActionCallback windowHiddenListener, ActionCallback windowShownListener) {
        // A null configuration means the default screen device's default configuration; it is
        // resolved both for the superclass and for the stored field that getGraphicsConfiguration
        // returns.
        super(null == graphicsConfiguration ? GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration() : graphicsConfiguration);
        
        if (null == graphicsConfiguration) {
            graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }

        this.graphicsConfiguration = graphicsConfiguration;
        this.trayDisplayProperties = trayDisplayProperties;
        this.mainUiBody = mainUiBody;
        this.parentWindow = parentWindow;
        this.isHideOnFocusLost = isHideOnFocusLost;
        this.isCloseAndDisposeOnHidden = isCloseAndDisposeOnHidden;
        this.windowHiddenListener = windowHiddenListener;
        this.windowShownListener = windowShownListener;

        if (null != windowHiddenListener) {
            this.addWindowHiddenListener(windowHiddenListener);
        }

        if (null != windowShownListener) {
            this.addWindowShownListener(windowShownListener);
        }
        this.setType(Window.Type.UTILITY);
        this.setUndecorated(true);
        // A close request from the system does nothing; hiding and closing go through hideWindow
        // and closeWindow.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setFocusableWindowState(true);
        this.setAutoRequestFocus(true);
        this.setAlwaysOnTop(true);
        this.setResizable(false);
        // A fully transparent background leaves the painted panel's layer to draw the visible
        // window.
        this.setBackground(new Color(0, 0, 0, 0));
        if (PlatformUtils.isMac()) {
            // On Mac, the native window shadow is turned off through a root pane client property.
            this.getRootPane().putClientProperty("Window.shadow", Boolean.FALSE);
        }

        // The body is wrapped in the margin from the tray.window.body properties (zero if none),
        // then placed in a panel that paints the tray.window background layer.
        final String localizationPath = TrayDisplayProperties.loadLocalizedFile(localizationFilePath, "tray.window.body");
        final DisplayProperties.Margin margin = new DisplayProperties.Margin(0);
        final JPanel marginPanel = trayDisplayProperties.getMarginOr(localizationPath, margin).wrapInPanel(mainUiBody);
        final String trayWindowPath = TrayDisplayProperties.loadLocalizedFile(localizationFilePath, "tray.window");
        final DisplayLayer background = trayDisplayProperties.getBackground(trayWindowPath);
        final PaintedPanel paintedPanel = new PaintedPanel(true) {
            @Override
            protected DisplayLayer createPaintSource() {
                return background;
            }
        };
        paintedPanel.setOpaque(false);
        paintedPanel.setLayout(new BorderLayout());
        paintedPanel.add(marginPanel, "Center");
        this.getContentPane().add(paintedPanel);
        // pack sizes the frame to its content, so the body's preferred size plus the margin sets
        // the window size.
        this.pack();
        // The button styling applied here is removed again in releaseResources.
        TrayUi.applyButtonStyle(mainUiBody);


        this.nativeMouseListener = new TrayWindowMouseListener(this);
        // The native mouse listener is registered on every platform except Mac, and the window
        // focus listener on every platform except Windows.
        if (!PlatformUtils.isMac()) {
            Native.addMouseListener(this.nativeMouseListener);
        }
        this.windowFocusListener = new TrayWindowFocusLostListener(this);
        if (!PlatformUtils.isWindows()) {
            this.addWindowFocusListener(this.windowFocusListener);
        }
        this.componentListener = new TrayWindowVisibilityListener(this);
        this.addComponentListener(this.componentListener);
        // With a parent, this window listens to the parent's component and focus events. If the
        // parent is a TrayWindow, this window also joins its child list so the parent stays open
        // while this window is showing.
        if (null != parentWindow) {
            this.parentComponentListener = new TrayWindowHideListener(this);
            parentWindow.addComponentListener(this.parentComponentListener);
            this.parentWindowFocusListener = new TrayWindowFocusGainedListener(this);
            parentWindow.addWindowFocusListener(this.parentWindowFocusListener);
            if (parentWindow instanceof TrayWindow) {
                ((TrayWindow) parentWindow).addChildWindow(this);
            }
        }
        this.keyListener = new TrayWindowEscapeKeyListener(this);
        this.addKeyListener(this.keyListener);
    }

    /**
     * Hides the window and then activates the parent only when no reason to stay applies. The
     * reasons are: the tooltip shows for this window with the pointer in it; the tooltip service
     * is suppressed; the pointer is over this window; the pointer is in the sticky tray area of
     * the static tray window; a child TrayWindow is showing; a child hid recently; or iconPoint
     * lies inside an owned JDialog.
     */
    void hideOnFocusLost(final Point iconPoint) {
        if (this.isHideOnFocusLost) {
            final ToolTipService trayState = this.getTrayDisplayState();
            boolean isToolTipVisible = trayState.isShowing();
            boolean isToolTipVisibleForThis = false;
            if (isToolTipVisible) {
                isToolTipVisibleForThis = trayState.isShowingFor(this);
            }
            final boolean isPointerInside = this.isMouseOverWindow();
            boolean isPointerInTray = false;
            // The sticky tray area counts only when this is the static tray window; for any other
            // window, a pointer inside it is ignored.
            final Rectangle stickyLocation = TrayUi.getStickyLocation();
            if (null != stickyLocation) {
                isPointerInTray = stickyLocation.contains(MouseInfo.getPointerInfo().getLocation());
                if (isPointerInTray) {
                    final TrayWindow trayWindow = TrayUi.getStaticTrayWindow();
                    if (null == trayWindow || !trayWindow.equals(this)) {
                        isPointerInTray = false;
                    }
                }
            }
            final boolean isPointerInToolTip = trayState.isPointerInside();
            final boolean isSuppressed = trayState.isSuppressed();
            final boolean hasChildShowing = this.hasShowingChildWindow();
            boolean recentlyClosed = false;
            // A child's hideWindow sets lastChildClosedTimestamp, so a scaled difference under 100
            // right after a child hides keeps this window open.
            final long diffScaled = TimeDiff.diffScaledSeconds(this.lastChildClosedTimestamp, System.nanoTime());
            if (diffScaled < 100L) {
                recentlyClosed = true;
            }
            boolean isPointOverDialog = false;
            // A null iconPoint skips the owned-dialog check.
            if (null != iconPoint) {
                isPointOverDialog = this.isPointOverChildDialog(iconPoint);
            }
            // Stay open while the pointer, a tooltip, a child window or a dialog still belongs to this window
            if ((!isToolTipVisible || !isToolTipVisibleForThis || !isPointerInToolTip) && !isSuppressed && !isPointerInside && !isPointerInTray && !hasChildShowing && !recentlyClosed && !isPointOverDialog) {
                this.hideWindow();

                // The parent is activated after hiding, and hideWindow may already have done so if
                // the parent was visible but not focused.
                if (null != parentWindow) {
                    this.activateWindow(parentWindow);
                }
            }
        }
    }

    /**
     * Checks only owned windows that are JDialogs and stops at the first whose screen bounds
     * contain the point.
     */
    private boolean isPointOverChildDialog(final Point iconPoint) {
        boolean isPointOverDialog = false;
        final Window[] ownedWindows = this.getOwnedWindows();
        for (final Window window : ownedWindows) {
            if (window instanceof JDialog && ((JDialog) window).getBounds().contains(iconPoint)) {
                isPointOverDialog = true;
                break;
            }
        }
        return isPointOverDialog;
    }

    /**
     * True if any registered child TrayWindow is showing; an empty list gives false.
     */
    private boolean hasShowingChildWindow() {
        boolean hasVisibleChildren = false;
        for (final TrayWindow trayWindow : this.trayWindowChildrenArrayList) {
            if (trayWindow.isShowing()) {
                hasVisibleChildren = true;
            }
        }
        return hasVisibleChildren;
    }

    /**
     * Hides the window and stamps the parent TrayWindow's lastChildClosedTimestamp so the parent's
     * hideOnFocusLost holds off. It then activates the parent if the parent is visible but not
     * focused.
     */
    public void hideWindow() {
        if (this.isDisposed) {
            return;
        }
        this.setVisible(false);

        if(null != parentWindow){
            if (parentWindow instanceof TrayWindow) {
                ((TrayWindow) parentWindow).setLastChildClosedTimestamp(System.nanoTime());
            }
            if (this.parentWindow.isVisible() && !this.parentWindow.isFocused()
            ) {
                this.activateWindow(this.parentWindow);
            }
        }
    }

    /**
     * Shows and activates the window only when it is hidden, so a visible window is not activated
     * again.
     */
    public void showWindow() {
        if (this.isDisposed) {
            return;
        }
        if (!this.isVisible()) {
            this.setVisible(true);
            this.activateWindow((Window) this);
        }
    }

    /**
     * Marks the window disposed first so that later hide, show or close calls do nothing. A
     * visible window releases its resources from a listener added just before hiding; a hidden one
     * releases them at once.
     */
    public void closeWindow() {
        if (this.isDisposed) {
            return;
        }
        this.isDisposed = true;
        if (this.isVisible()) {
            this.addComponentListener(new TrayWindowCloseOnHideListener(this));
            this.setVisible(false);
        }
        else {
            this.releaseResources();
        }
    }

    /**
     * Undoes each constructor registration, including leaving the parent's child list, then
     * disposes the frame. The native mouse listener is removed even on Mac, where it was never
     * added.
     */
    final void releaseResources() {
        Native.removeMouseListener(this.nativeMouseListener);
        TrayUi.removeButtonStyle(this.mainUiBody);
        this.removeWindowFocusListener(this.windowFocusListener);
        this.removeComponentListener(this.componentListener);
        this.removeWindowHiddenListener(this.windowHiddenListener);
        this.removeWindowShownListener(this.windowShownListener);
        this.removeKeyListener(this.keyListener);
        if (null != parentWindow) {
            this.parentWindow.removeComponentListener(this.parentComponentListener);
            this.parentWindow.removeWindowFocusListener(this.parentWindowFocusListener);
            if (parentWindow instanceof TrayWindow) {
                ((TrayWindow) parentWindow).removeChildWindow(this);
            }
        }
        this.dispose();
    }

    /**
     * Returns the configuration chosen in the constructor, including the default chosen for null.
     */
    @Override
    public GraphicsConfiguration getGraphicsConfiguration() {
        return graphicsConfiguration;
    }

    private void activateWindow(final Window window) {
        // On Windows, this is just a focus request on the target. Elsewhere (after bringing the
        // app forward on macOS) the target is made visible and its focus request is left
        // to a component listener.
        if (PlatformUtils.isWindows()) {
            window.requestFocus();
            return;
        }
        if (PlatformUtils.isMac()) {
            Native.activateApplicationIgnoringOtherApps();
        }
        window.setVisible(true);
        window.addComponentListener(new TrayWindowFocusRequestListener(this, window));
    }

    private boolean isMouseOverWindow() {
        final Point location = this.getLocation();
        // The frame location is already in global screen coordinates, as is the pointer position.
        final Rectangle bounds = new Rectangle(location, this.getSize());
        return bounds.contains(MouseInfo.getPointerInfo().getLocation());
    }

    /**
     * Gets the tooltip service from EditButton for these display properties and this window;
     * hideOnFocusLost reads its state.
     */
    public ToolTipService getTrayDisplayState() {
        return EditButton.getToolTipService(this.trayDisplayProperties, this);
    }

    /**
     * Adding a listener that is already in the list is ignored.
     */
    public void addWindowHiddenListener(final ActionCallback listener) {
        if (this.windowHiddenListeners.contains(listener)) {
            return;
        }
        this.windowHiddenListeners.add(listener);
    }

    public void removeWindowHiddenListener(final ActionCallback listener) {
        this.windowHiddenListeners.remove(listener);
    }

    public void addWindowShownListener(final ActionCallback listener) {
        if (this.windowShownListeners.contains(listener)) {
            return;
        }
        this.windowShownListeners.add(listener);
    }

    public void removeWindowShownListener(final ActionCallback listener) {
        this.windowShownListeners.remove(listener);
    }

    /**
     * Reports the parentWindow given to the constructor as the owner, which may be null.
     */
    @Override
    public Window getOwner() {
        return this.parentWindow;
    }

    private void addChildWindow(final TrayWindow trayWindow) {
        this.trayWindowChildrenArrayList.add(trayWindow);
    }

    private void removeChildWindow(final TrayWindow trayWindow) {
        this.trayWindowChildrenArrayList.remove(trayWindow);
    }


    /**
     * Written by a child's hideWindow with System.nanoTime and read by hideOnFocusLost.
     */
    private void setLastChildClosedTimestamp(final long lastChildClosedTimestamp) {
        this.lastChildClosedTimestamp = lastChildClosedTimestamp;
    }
}
