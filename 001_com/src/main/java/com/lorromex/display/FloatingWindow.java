package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.Native;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppContext;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HelperFrame;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ScreenUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager.WindowFocusBehavior;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Undecorated, transparent dialog that places itself next to an area to point at and draws an
 * arrow image on the side facing it. A window is registered in the static openWindows set by
 * showWindowAndRestoreFocus and unregistered by destroy.
 */
public class FloatingWindow extends JDialog
{
    /**
     * Configures the given window: optionally makes it undecorated and transparent, then sets the
     * always on top state, the application icon for frames and whether it is resizable.
     * 
     * @param window
     *            The window to configure.
     * @param setToTransparent
     *            Pass in true here to make the window undecorated and transparent.
     * @param alwaysOnTop
     *            Pass in true here to specify that this window should always be on top.
     * @param resizable
     *            Pass in true here to specify that the window should be resizable.
     * @param type
     *            The window type applied when making the window transparent, or null to keep it.
     * @return The window passed in.
     */
    public static Object configureWindow(Object window, boolean setToTransparent,
            boolean alwaysOnTop, boolean resizable, Window.Type type)
    {
        // The argument must be a Window, otherwise this cast throws ClassCastException.
        Window w = ((Window) window);

        // turn on transparent window
        if (setToTransparent)
        {
            // Decoration can only change while the window is not displayable, so the check skips
            // the call when the window is already undecorated.
            if (w instanceof Dialog)
            {
                if (!((Dialog) w).isUndecorated())
                {
                    ((Dialog) w).setUndecorated(true);
                }
            }
            else if (w instanceof Frame)
            {
                if (!((Frame) w).isUndecorated())
                {
                    ((Frame) w).setUndecorated(true);
                }
            }           
            
            if (type != null)
            {
                w.setType(type);
            }

            // An alpha-0 background makes the window per-pixel translucent so only painted content
            // shows; the window must be undecorated first, which is why decoration is handled
            // above.
            w.setBackground(new Color(0, 0, 0, 0));

            try
            {
                // Reflection keeps this class loadable where that class is absent; any failure is
                // ignored and only the transparent background above applies.
                Class<?> awtUtilsClass = Class.forName("com.sun.awt.AWTUtilities");
                awtUtilsClass.getMethod("setWindowOpaque", new Class[] { Window.class,
                        boolean.class }).invoke(null, new Object[] { w, false });
            }
            catch (Exception ex)
            {
                // consume any exception, we'll just go with the opaque window
            }

            // we need to configure the rootPane too
            if (window instanceof RootPaneContainer)
            {
                ((RootPaneContainer) window).getRootPane().putClientProperty("Window.shadow",
                        Boolean.FALSE);
                ((RootPaneContainer) window).getRootPane().setOpaque(false);
            }

        }

        // turn on always on top property
        w.setAlwaysOnTop(alwaysOnTop);

        // Frames copy the application icon only once AppContext is initialized; before that they
        // keep the default icon.
        if (w instanceof Frame)
        {
            if (AppContext.hasWindow())
            {
                w.setIconImage(AppContext.getFrame().getIconImage());
            }

            // Every call adds another listener, so configuring the same frame twice registers two
            // TranscodeTask instances.
            w.addWindowListener(new TranscodeTask());
        }

        if (w instanceof Dialog)
        {
            ((Dialog) w).setResizable(resizable);
        }
        else if (w instanceof Frame)
        {
            ((Frame) w).setResizable(resizable);
        }

        // Returns the same object that was passed in.
        return window;
    }

    public static final ImageFilter defaultImageFilter = new IdentityImageFilter();

    /**
     * Both keys are prefixed with the class name so they do not clash with other client properties
     * on the same component.
     */
    public static final String repositionCallableKey = FloatingWindow.class.getName()
            + "#repositionCallable";

    public static final String imageFilterKey = FloatingWindow.class.getName() + "#imageFilter";

    /**
     * Passing this as boundTo disables bounding: getBoundingArea returns null and every arrow
     * position counts as fitting.
     */
    public static final Rectangle nullArea = null;

    /**
     * boundToPointArea and boundToScreen are sentinels compared by identity in getBoundingArea;
     * their coordinates are never read, and an equal but distinct Rectangle is treated as an
     * ordinary bound area.
     */
    public static final Rectangle boundToPointArea = new Rectangle();

    public static final Rectangle boundToScreen = new Rectangle();

    private static String defaultBackgroundState = "default";

    public static void closeAllWindows()
    {
        // Iterates over a copy while destroy removes each window from openWindows.
        for (final FloatingWindow w : new HashSet<FloatingWindow>(openWindows))
        {
            Logger3.debug("Closing window from closeAllWindows: " + w);
            w.destroy();
        }
    }

    /**
     * Squirrel away all the open FloatingWindow instances
     * 
     * @return The set of floating windows that were hidden.
     */
    public static Set hideAllWindows()
    {
        // Only windows that were visible are collected, so passing the result to showWindows
        // restores exactly those. Hidden windows stay registered.
        final Set floatingWindowsHidden = new HashSet();

        // With a visible transition configured, setVisible(false) may start a fade-out instead of
        // hiding at once.
        for (final FloatingWindow w : (Set<FloatingWindow>) openWindows)
        {
            if (w.isVisible())
            {
                w.setVisible(false);
                floatingWindowsHidden.add(w);
            }
        }

        return floatingWindowsHidden;
    }

    /**
     * Check to see if any window of the application has focus.
     * 
     * @return True if one of the windows has focus.
     */
    public static boolean isAnyWindowFocused()
    {
        // Window.getWindows lists every window the application created, including hidden ones,
        // which are never focused.
        final Window[] windows = JWindow.getWindows();
        for (final Window w : windows)
        {
            if (w.isFocused())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Squirrel away the focused component so we can restore it after an inserted modal dialog.
     * 
     * @param inModalDialog
     *            The dialog that was inserted automatically by the system.
     * @param rememberThisFocusComponent
     *            The focused component that we want to restore after the dialog closes. This is
     *            usually the focus owner at the time.
     */
    public static void deferFocusRestore(final Window inModalDialog,
            Component rememberThisFocusComponent)
    {
        // Nothing is scheduled unless the component is the current focus owner.
        if (rememberThisFocusComponent == KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner())
        {

            // Right at window open, the modal dialog will yank the focus
            // causing our focus holder to lose focus.
            SwingUtilities.invokeLater(new FocusFirstComponentTask(inModalDialog));

            // restore the focus once the dialog is done
            inModalDialog.addWindowListener(new CloseFocusWindowAdapter(inModalDialog,
                    rememberThisFocusComponent));
        }
    }

    /**
     * Every element must be a FloatingWindow, otherwise the cast throws; an empty set does
     * nothing. A window destroyed since it was hidden (a menu closed meanwhile) stays closed.
     */
    public static void showWindows(Set floatingWindowsHidden)
    {
        for (Iterator iterator = floatingWindowsHidden.iterator(); iterator.hasNext();)
        {
            FloatingWindow floatingWindow = (FloatingWindow) iterator.next();
            if (!floatingWindow.isUnregistered())
                floatingWindow.setVisible(true);
        }
    }

    public void setRepositionCallable(Callable repositionCallable)
    {
        // Must be set before reposition or repositionWindow is called, because
        // getRepositionCallable returns null otherwise.
        getRootPane().putClientProperty(repositionCallableKey, repositionCallable);
    }

    public Callable getRepositionCallable()
    {
        return (Callable) getRootPane().getClientProperty(repositionCallableKey);
    }

    /**
     * Tracks hierarchy and bounds changes of the passed component, as well as the owner window.
     * 
     * @param trackComp
     *            The component to track for hierarchy and bounds changes.
     */
    public void trackComponentHierarchy(JComponent trackComp)
    {
        // The owner is tracked only once per window, so only the first runnable passed to
        // trackOwnerWindow is used.
        trackComp.addHierarchyListener(new ShowingChangeListener(this, trackComp));
        trackComp.addHierarchyBoundsListener(new AncestorMoveListener(this));
        setRepositionCallable(new ScreenBoundsCallable(this, trackComp));
        trackOwnerWindow(new UpdateBoundsTask(this, trackComp));
        trackOwnerWindow(new UpdateBoundsTask(this, trackComp));
    }

    private DisplayProperties m_dp;

    private String m_type;

    protected Component m_body;

    private Rectangle m_boundToArea;

    private BoundsProvider m_boundingAreaService;

    /**
     * m_opacity is the target value; m_currentOpacity is what paint applies and may differ during
     * a visibility transition.
     */
    float m_opacity = 1.0f;

    float m_currentOpacity = m_opacity;

    /**
     * Subtracted from the graphics origin in paint before the children are drawn.
     */
    Point m_currentTranslation = new Point(0, 0);

    float m_backgroundOpacity = 1.0f;

    Map m_backgroundStates = new HashMap();

    private String m_backgroundState = null;

    private boolean m_autoHideOnFocusTraversal = true;

    private WindowStateListener m_windowStateListener;

    private ComponentAdapter m_windowMoveListener;

    private Rectangle m_areaToPointAt;

    private boolean m_isAllowFocusAtStartAndBackToVisible;

    /**
     * Arrow margins reserve a transparent band around the background in which the arrow image is
     * drawn.
     */
    int m_arrowMargin;

    int m_arrowTopMargin;

    int m_arrowMinFromBottom;

    private int m_arrowRightNudgeX;

    private int m_arrowLeftNudgeX;

    private int m_arrowTopNudgeY;

    private int m_arrowBottomNudgeY;

    private int m_arrowPadding;

    private int m_nudgeX;

    private int m_nudgeY;

    private Image m_arrowLeft;

    private Image m_arrowRight;

    private Image m_arrowBottom;

    private Image m_arrowTop;

    Image m_arrowDraw;

    Point m_arrowDrawPt;

    private Positioning m_arrowLeftAlign;

    private Positioning m_arrowRightAlign;

    private Positioning m_arrowTopAlign;

    private Positioning m_arrowBottomAlign;

    /**
     * m_maxheight caps the height in clampDimension; m_forceWidth of -1 means the layout width is
     * used.
     */
    int m_maxheight;

    int m_forceWidth;

    private RepositionTransition m_repositionTransition;

    VisibleTransition m_visibleTransition;

    Timer m_repositionTransitionTimer;

    private int m_repositionTransitionDuration;

    private int m_visibleTransitionDuration;

    private boolean m_visibleTransitionNoAutoDispose;

    Timer m_visibleTransitionTimer;

    private boolean m_inTransitionOut;

    /**
     * Set by destroy when it is called during a fade-out, so disposal can run once the transition
     * ends.
     */
    boolean m_callDisposeAfterTransition;

    /**
     * While true, placeWindow moves the window directly without a slide.
     */
    boolean m_inCallBack;

    private Positioning[] m_arrowPositions;

    /**
     * False during the constructor, so the setBounds calls made by pack always reposition, even
     * for draggable windows.
     */
    private boolean completeConstruction;

    private JPanel m_bodyContainer;

    private AWTEventListener m_mouseExitAWTListener = null;

    List m_mouseExitListeners = new ArrayList();

    private MouseListener m_nativeMouseListener;

    BackgroundDecorator m_decorateBackgroundPreService;

    BackgroundDecorator m_decorateBackgroundPostService;

    private final List finishedListeners = Collections.synchronizedList(new ArrayList());

    /**
     * Copy-on-write, so iterating it sees a snapshot while windows are added or removed.
     */
    private static final Set openWindows = new CopyOnWriteArraySet();

    // AlwaysOnTopRefresh support

    private static boolean suppressAlwaysOnTopRefresh = false;

    /**
     * When true after construction, setBounds keeps the requested location instead of recomputing
     * it.
     */
    private boolean m_draggable;

    /**
     * @param comp
     *            The component to point at. Its screen location and bounds are used as the initial
     *            area to point at, and it is tracked via
     *            {@linkplain #trackComponentHierarchy(JComponent)}.
     */
    public FloatingWindow(Window owner, Component mainComp, DisplayProperties properties,
            String type, JComponent comp)
    {
        // comp must be showing, since getLocationOnScreen throws otherwise. The rectangle is
        // captured once; later changes to comp reach the window through the tracking listeners.
        this(owner, mainComp, properties, type, new Rectangle(comp.getLocationOnScreen(), comp
                .getSize()), boundToPointArea);
        trackComponentHierarchy(comp);
    }

    /**
     * This will modify a class variable to suppress {@link #refreshAlwaysOnTop()}.
     */
    public static void setAlwaysOnTopSuppressed(boolean doSuppress)
    {
        suppressAlwaysOnTopRefresh = doSuppress;
    }

    /**
     * Does nothing when refreshing is suppressed for all windows, when the window is already
     * always on top, or when no window of the application has focus.
     */
    public void refreshAlwaysOnTop()
    {
        if (suppressAlwaysOnTopRefresh)
        {
            return;
        }

        if (isAlwaysOnTop())
        {
            return;
        }

        if (!FloatingWindow.isAnyWindowFocused())
        {
            return;
        }

        // toggle the property so the window manager raises this window
        setAlwaysOnTop(false);
        setAlwaysOnTop(true);
        // Ends with the property false, so the window is raised without staying pinned above other
        // windows.
        setAlwaysOnTop(false);
    }

    /**
     * @param comp
     *            The area used for positioning the window, and may be updated by callers if
     *            desired via {@linkplain #pointAt(Rectangle)}
     */
    public FloatingWindow(Window owner, Component mainComp, DisplayProperties properties,
            String type, Rectangle comp)
    {
        this(owner, mainComp, properties, type, comp, boundToPointArea);
    }

    /**
     * @param boundTo
     *            An area to bind to, pass in FloatingWindow.boundToPointArea and it will calculate
     *            based on the specified position to point at or pass in FloatingWindow.boundToScreen
     *            and it will use the bounds of the main frame, or clients can pass their own
     *            rectangle.
     */
    public FloatingWindow(Window owner, Component mainComp, DisplayProperties properties,
            String type, Rectangle comp, Rectangle boundTo)
    {
        this(null, owner, mainComp, properties, type, comp, boundTo);
    }

    public FloatingWindow(GraphicsConfiguration gc, Window owner, Component mainComp,
            DisplayProperties properties, String type, Rectangle comp, Rectangle boundTo)
    {
        this(gc, owner, mainComp, properties, type, comp, boundTo,
                WindowFocusBehavior.KEYBOARD_FOCUSABLE, false);

    }

    public FloatingWindow(Window owner, Component mainComp, DisplayProperties properties,
            String type, Rectangle comp, Rectangle boundTo,
            WindowFocusBehavior windowFocusBehavior, boolean useFloatingWindowBehavior)
    {
        this(null, owner, mainComp, properties, type, comp, boundTo, windowFocusBehavior,
                useFloatingWindowBehavior);
    }

    public FloatingWindow(final GraphicsConfiguration gc, Window owner, Component mainComp,
            DisplayProperties properties, final String type, Rectangle comp, Rectangle boundTo,
            WindowFocusBehavior windowFocusBehavior, final boolean useFloatingWindowBehavior)
    {
        // A null modality type makes the dialog modeless. The owner must be non-null: the
        // maxheight default below reads the owner's screen bounds even when the property is set.
        super(owner, "", null, gc);
        // Must run before pack, because decoration can no longer change once the window is
        // displayable. The window starts always on top; showWindowAndRestoreFocus may turn that
        // off.
        configureWindow(this, true, true, false, null);

        WindowFocusBehavior.setBehavior(this, windowFocusBehavior);

        this.m_dp = properties;
        this.m_type = type;

        this.m_body = mainComp;

        // Copied so that later changes to the caller's rectangle do not move the window.
        m_areaToPointAt = new Rectangle(comp);
        this.m_boundToArea = boundTo;
        m_isAllowFocusAtStartAndBackToVisible = useFloatingWindowBehavior;

        // react to changes of the window background
        getRootPane().addPropertyChangeListener("windowBackground", new RootPaneBackgroundListener(this));

        m_backgroundStates.put(defaultBackgroundState, properties
                .loadBackground(type, true));
        DisplayLayer background = properties
                .loadBackground(type, true);

        // load up a default image if we don't have one
        BufferedImage emptyImg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        // arrow images
        m_arrowBottom = properties.getImageOr(type, "arrow.bottom.image", emptyImg);
        // Missing arrow images fall back to the 1x1 transparent image, so size computations never
        // meet a null arrow.
        m_arrowTop = properties.getImageOr(type, "arrow.top.image", emptyImg);
        m_arrowLeft = properties.getImageOr(type, "arrow.left.image", emptyImg);
        m_arrowRight = properties.getImageOr(type, "arrow.right.image", emptyImg);

        // The first filter found in mainComp or its descendants applies to all arrow images and to
        // every image of the background.
        ImageFilter filter = findImageFilter(mainComp);
        if (filter != null)
        {
            m_arrowBottom = filter.filter(m_arrowBottom);
            m_arrowTop = filter.filter(m_arrowTop);
            m_arrowLeft = filter.filter(m_arrowLeft);
            m_arrowRight = filter.filter(m_arrowRight);
            // The rebuilt layer keeps color, alpha, arc and shape flags, filters only the images,
            // and appends the filter name to the layer name.
            background = new DisplayLayer(background.getName() + "-"
                    + filter.getName(), background.getColor(), filter.filter(background
                    .getCenter()), filter.filter(background.getLeft()), filter.filter(background
                    .getRight()), filter.filter(background.getBottom()), filter.filter(background
                    .getTopLeft()), filter.filter(background.getTopRight()), filter
                    .filter(background.getTop()), background.getAlpha(), background.getArc(),
                    background.isStretch(), background.isSemicircular(), background.isCircular());
        }

        m_backgroundStates.put(defaultBackgroundState, background);

        // grab our positioning and margin params
        m_arrowMargin = properties.getInt(type, "arrow.margin", 0);
        // The top margin defaults to the general arrow margin.
        m_arrowTopMargin = properties.getInt(type, "arrow.top.margin", m_arrowMargin);
        // Values of zero or less, including the default -1, disable the distance check in
        // paintArrow.
        m_arrowMinFromBottom = properties.getInt(type, "arrow.minfrombottom", -1);
        m_arrowTopNudgeY = properties.getInt(type, "arrow.top.nudgeY", 0);
        m_arrowBottomNudgeY = properties.getInt(type, "arrow.bottom.nudgeY", 0);
        m_arrowLeftNudgeX = properties.getInt(type, "arrow.left.nudgeX", 0);
        m_arrowRightNudgeX = properties.getInt(type, "arrow.right.nudgeX", 0);
        m_nudgeX = properties.getInt(type, "nudgeX", 0);
        m_nudgeY = properties.getInt(type, "nudgeY", 0);
        m_arrowPadding = properties.getInt(type, "arrow.padding", 0);
        String textOr = properties.getTextOr(type, "arrow.position", "bottom");
        // "top, left" yields [top, left], in order of preference. Names must match Positioning
        // constants exactly, with no leading or trailing spaces; otherwise valueOf throws
        // IllegalArgumentException.
        String[] arrows = textOr.split("\\s*,\\s*"); // split by comma
        m_arrowPositions = new Positioning[arrows.length];
        for (int i = 0; i < arrows.length; i++)
        {
            m_arrowPositions[i] = Positioning.valueOf(arrows[i]);
        }

        // The minimum width becomes the width of the pointed area as given at construction.
        if (properties.getBoolean(type, "matchwidth", false))
        {
            int width = comp.width;
            setMinimumSize(new Dimension(width, -1));
        }

        // window bounds
        m_maxheight = properties.getInt(type, "maxheight", getOwner()
                .getGraphicsConfiguration().getBounds().height - 50);
        // The maxheight default is the owner screen height minus 50, so 1080 gives 1030.
        m_forceWidth = properties.getInt(type, "forcewidth", -1);

        // grab our alignment params
        m_arrowBottomAlign = Positioning.valueOf(properties.getTextOr(type, "arrow.bottom.align",
                "center"));
        m_arrowTopAlign = Positioning.valueOf(properties.getTextOr(type, "arrow.top.align",
                "center"));
        m_arrowRightAlign = Positioning.valueOf(properties.getTextOr(type, "arrow.right.align",
                "center"));
        m_arrowLeftAlign = Positioning.valueOf(properties.getTextOr(type, "arrow.left.align",
                "center"));

        // grab our transition settings, if desired
        m_repositionTransition = RepositionTransition.valueOf(properties.getTextOr(type,
                "transition.reposition", RepositionTransition.none.name()));
        // Durations are milliseconds; 300 ms gives ten reposition steps of 30 ms each.
        m_repositionTransitionDuration = properties.getInt(type, "transition.reposition.duration",
                300);
        m_visibleTransition = VisibleTransition.valueOf(properties.getTextOr(type,
                "transition.visible", VisibleTransition.none.name()));
        m_visibleTransitionDuration = properties.getInt(type, "transition.visible.duration", 300);
        m_visibleTransitionNoAutoDispose = properties.getBoolean(type,
                "transition.visible.noAutoDispose", false);
        // The flag is read from the visible-transition settings; true installs the native mouse
        // handler right away, and destroy removes it.
        setNativeMouseEnabled(properties.getBoolean(type, "transition.visible.disposeOnClickOutside", false));

        // create our background painter
        JPanel pb = new JPanel()
        {
            // Rendered background, reused until the painted width or height changes.
            BufferedImage img;

            {

                setOpaque(false);

            }

            public void paint(java.awt.Graphics g)
            {
                if (m_backgroundStates == null)
                {
                    // model has been disposed ignore any further paint requests
                    return;
                }
                if (m_decorateBackgroundPreService != null)
                {
                    m_decorateBackgroundPreService.paint(g);
                }

                // paint our main components and apprpriate background
                if (m_backgroundOpacity != 1)
                {
                    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, m_backgroundOpacity));
                }
                // paint our background first
                DisplayLayer bg = getWindowBackground();
                // With no background, for example after destroy clears the state, only the arrow
                // and the children are painted.
                if (bg != null)
                {
                    // paint from (arrowMargin, arrowTopMargin) to paint the shaded
                    // round rect bg
                    int width = getEffectiveWidth() - 2 * m_arrowMargin;
                    int height = getHeight() - (m_arrowMargin + m_arrowTopMargin);

                    // For a 200x100 window with margin 10 and top margin 12, the background is
                    // 180x78 and is drawn at (10, 12). When the window is smaller than its
                    // margins, nothing further is painted, not even the arrow or the children.
                    if (width >= 0 && height >= 0)
                    {
                        if (img == null || img.getWidth(null) != width
                                || img.getHeight(null) != height)
                        {
                            img = new BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                            bg.paint(img.getGraphics(), 0, 0, width, height);
                        }
                        g.drawImage(img, m_arrowMargin, m_arrowTopMargin, null);
                    }
                    else
                    {
                        return;
                    }
                }

                // Paint the arrow
                paintArrow(g);

                if (m_backgroundOpacity != 1)
                {
                    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, 1f));
                }

                if (m_decorateBackgroundPostService != null)
                {
                    m_decorateBackgroundPostService.paint(g);
                }

                // Children render first into a full-size transparent image with the same hints and
                // clip, then that image is drawn in one call. This local img shadows the cached
                // background field.
                BufferedImage img = new BufferedImage(getEffectiveWidth(), getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
                Graphics2D imgG = img.createGraphics();
                imgG.setRenderingHints(((Graphics2D) g).getRenderingHints());
                Shape clip = g.getClip();
                if (clip != null)
                {
                    imgG.clip(clip);
                }
                super.paint(imgG);
                g.drawImage(img, 0, 0, null);
            }

            // Draws the image chosen by the most recent computeAnchorPoint call at the point that
            // call stored.
            private void paintArrow(java.awt.Graphics g)
            {

                // Skip the arrow when a min distance from the bottom is set
                if (m_arrowMinFromBottom > 0
                        && getHeight() - m_arrowDrawPt.y < m_arrowMinFromBottom)
                {
                    // and the distance from the arrow to the bottom
                    // edge is less than that
                    return;
                }

                if (m_arrowDraw != null && !m_hideArrow)
                {
                    Graphics2D g2 = (Graphics2D) g;
                    Composite oldComposite = g2.getComposite();
                    // Clears the background pixels under the arrow rectangle so the transparent
                    // parts of the arrow show through, not the background.
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));
                    g2.setColor(new Color(0, 0, 0, 0));
                    g2.fillRect(m_arrowDrawPt.x, m_arrowDrawPt.y, m_arrowDraw.getWidth(null), m_arrowDraw
                                    .getHeight(null));
                    g2.setComposite(oldComposite);

                    g.drawImage(m_arrowDraw, m_arrowDrawPt.x, m_arrowDrawPt.y, null);
                }
            }

        };

        // Must precede the margin computation, which reads the background through the root pane
        // property set here.
        setBackgroundState(defaultBackgroundState);

        // make a margin for the window so that it accomodates the shadowed
        // rounded rect bg
        DisplayLayer dl = getWindowBackground();
        boolean nomargin = properties.getBoolean(type, "nomargin", false);
        // nosidemargin defaults to nomargin.
        boolean nosidemargin = properties.getBoolean(type, "nosidemargin", nomargin);
        // Top and bottom both add the height of the background's bottom image; with top margin 12
        // and an 8 px image the top inset is 20.
        int top = m_arrowTopMargin
                + (dl.getBottom() == null || nomargin ? 0 : dl.getBottom().getHeight(null));
        int bottom = m_arrowMargin
                + (dl.getBottom() == null || nomargin ? 0 : dl.getBottom().getHeight(null));
        int left = m_arrowMargin
                + (dl.getLeft() == null || nosidemargin ? 0 : dl.getLeft().getWidth(null));
        int right = m_arrowMargin
                + (dl.getRight() == null || nosidemargin ? 0 : dl.getRight().getWidth(null));
        // explicit margins always take precedence
        DisplayProperties.Margin marg = properties.getMarginOr(type, (DisplayProperties.Margin) null);
        // An explicit margin replaces the image-derived padding, but the arrow margins are still
        // added.
        if (marg != null)
        {
            top = m_arrowTopMargin + (marg.getTop());
            bottom = m_arrowMargin + (marg.getBottom());
            left = m_arrowMargin + (marg.getLeft());
            right = m_arrowMargin + (marg.getRight());
        }

        // A background configured under type + ".body" paints behind the body; otherwise a plain
        // panel is used.
        DisplayLayer paintSrc = properties.getBackground(type + ".body");
        if (paintSrc != null)
        {
            m_bodyContainer = new PaintedPanel(true)
            {
                {
                    setLayout(new BorderLayout(0, 0));
                }

                @Override
                protected DisplayLayer createPaintSource()
                {
                    return paintSrc;
                }
            };
        }
        else
        {
            m_bodyContainer = FormUtils.createPanel();
        }

        m_bodyContainer.add(mainComp, BorderLayout.CENTER);

        pb.setLayout(new BorderLayout(0, 0));

        // give the panel a margin so we don't clip the shadow
        pb.setBorder(new EmptyBorder(top, left, bottom, right));

        pb.add(m_bodyContainer, BorderLayout.CENTER);

        setContentPane(pb);

        addComponentListener(new ChunkWriteCallback(this));

        // pack resizes through the setBounds override, so the window is already placed against the
        // pointed area here.
        pack();
        

        // From here on, setBounds no longer repositions draggable windows.
        completeConstruction = true;
    }
    
    /**
     * Null after destroy, or when the current state name has no background.
     */
    public final DisplayLayer getWindowBackground()
    {
        return (DisplayLayer) getRootPane().getClientProperty("windowBackground");
    }

    /**
     * @return True means that we will automatically hide when traversing focus.
     */
    public boolean isAutoHideOnFocusTraversal()
    {
        return m_autoHideOnFocusTraversal;
    }

    public void setAutoHideOnFocusTraversal(boolean autoHideOnFocusTraverse)
    {
        m_autoHideOnFocusTraversal = autoHideOnFocusTraverse;
    }

    /**
     * Depth-first: mainComp is checked first, then each child in order; the first non-null filter
     * wins. Returns null when none is found.
     */
    private ImageFilter findImageFilter(Component mainComp)
    {
        if (mainComp instanceof JComponent)
        {
            ImageFilter filter = (ImageFilter) ((JComponent) mainComp).getClientProperty(imageFilterKey);
            if (filter != null)
            {
                return filter;
            }
        }
        if (mainComp instanceof Container)
        {
            Container cont = (Container) mainComp;
            for (int i = 0; i < cont.getComponentCount(); i++)
            {
                ImageFilter found = findImageFilter(cont.getComponent(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The service allows users of the floating window to determine how the background is painted,
     * the background will be painted as the first element when painting and then begin with its
     * normal painting.
     * 
     * @param service
     *            The decorator will begin all its painting at (0,0)
     */
    public void setDecorateBackgroundPreService(BackgroundDecorator service)
    {
        m_decorateBackgroundPreService = service;
    }

    /**
     * See the other method {@link #setDecorateBackgroundPreService(BackgroundDecorator)} The
     * difference between the two methods is where the decorator is called in the default paint
     * ordering. The pre decorator happens before the default paint whereas this post decorator
     * happens after the default paint. This allows clients to either overpaint or underpaint.
     * 
     * @param service
     *            The service that will decorate the backdrop.
     */
    public void setDecorateBackgroundPostService(BackgroundDecorator service)
    {
        m_decorateBackgroundPostService = service;
    }

    /**
     * Injects some kind of service that can potentially be called more than once, this callback
     * will be called whenever the bounding area is computed.
     * 
     * @param service
     *            Returns an area that potentially changes over time
     */
    public void setBoundingAreaService(BoundsProvider service)
    {
        m_boundingAreaService = service;
    }

    /**
     * An unknown or null state stores a null background, and paint then skips it. destroy relies
     * on the null case.
     */
    public void setBackgroundState(String state)
    {
        m_backgroundState = state;
        DisplayLayer bg = (DisplayLayer) m_backgroundStates.get(m_backgroundState);
        getRootPane().putClientProperty("windowBackground", bg);
    }

    public void resetBackgroundState()
    {
        setBackgroundState(defaultBackgroundState);
    }

    /** A compact window shows the "compact" background state instead of the default one. */
    public void setCompact(boolean compact)
    {
        setBackgroundState(compact && m_backgroundStates.containsKey("compact") ? "compact" : defaultBackgroundState);
    }

    /** An inactive window stays as it is but is unregistered, so hideAllWindows and showWindows pass it by. */
    public void setActive(boolean active)
    {
        if (active)
            openWindows.add(this);
        else
            openWindows.remove(this);
    }

    public void showWindow(boolean floatingWindowBehavior)
    {
        showWindowAndRestoreFocus(floatingWindowBehavior, (Runnable) null);
    }

    /**
     * Send in a Runnable here as a strategy for a more complex way to lose the always on top.
     * 
     * @param floatingWindowBehavior
     *            Toggle FloatingWindow behavior which is to pop up always on top.
     * @param r
     *            The runnable to execute.
     */
    public void showWindowAndRestoreFocus(boolean floatingWindowBehavior, final Runnable r)
    {
        FocusTraversalPolicy focusTraversalPolicy = getFocusTraversalPolicy();
        // The default component is temporarily null so that showing the window does not move focus
        // into it; the original policy is restored after positioning.
        if (!m_isAllowFocusAtStartAndBackToVisible)
        {
            setFocusTraversalPolicy(new LayoutFocusTraversalPolicy()
            {
                @Override
                public Component getDefaultComponent(Container aContainer)
                {
                    return null;
                }
            });
        }

        if (r != null)
        {
            trackOwnerWindow(r);
        }

        // Silent placement moves the window at once, without a slide, and shows it if hidden.
        applyPosition(true);
        // Always on top is dropped unless floating behavior was requested or the window belongs to
        // the helper frame.
        if (!floatingWindowBehavior
                && !SwingUtilities.isDescendingFrom(this, HelperFrame.getFrame(true)))
        {
            setAlwaysOnTop(false);
        }
        setFocusTraversalPolicy(focusTraversalPolicy);

        // Registration comes after placement; pointAt ignores unregistered windows, so it has no
        // effect before this point.
        openWindows.add(this);
    }

    public Component getBody()
    {
        return m_body;
    }

    // This tracks state changes and movement of the owner window.
    public void trackOwnerWindow(Runnable whenHidden)
    {
        // Installs listeners only once; later calls and their runnables are ignored until destroy
        // clears m_windowStateListener.
        if (m_windowStateListener != null)
            return;
        getOwner().addWindowStateListener(
                m_windowStateListener = new ChunkPlan(this));
        getOwner().addComponentListener(
                m_windowMoveListener = new WindowMoveHandler(this, whenHidden));
    }

    public void removeMouseExitListener(ActionListener l)
    {
        m_mouseExitListeners.remove(l);
    }

    public void addMouseExitListener(ActionListener l)
    {
        Objects.requireNonNull(l);
        m_mouseExitListeners.add(l);
        // The first listener installs one global AWT listener for mouse and motion events;
        // removing listeners does not uninstall it, only destroy does.
        if (m_mouseExitAWTListener == null)
        {
            m_mouseExitAWTListener = new FloatingWindowMouseWatcher(this);
            Toolkit.getDefaultToolkit().addAWTEventListener(m_mouseExitAWTListener,
                    AWTEvent.MOUSE_EVENT_MASK);
            Toolkit.getDefaultToolkit().addAWTEventListener(m_mouseExitAWTListener,
                    AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
    }

    boolean m_positionDirty = false;

    Timer m_repositionTimer;

    boolean m_repositionHide;

    boolean m_hideArrow;

    public boolean isRepositionHide()
    {
        return m_repositionHide;
    }

    /**
     * Return true if the window is unregistered. Note, that sometimes for effect, the window is
     * actually still on the screen but it is unregistered.
     * 
     * @return true if this is no longer open, false otherwise.
     */
    public boolean isUnregistered()
    {
        return !openWindows.contains(this);
    }

    /**
     * Unregisters the window, stops its timers, detaches owner listeners, drops content, disposes,
     * then notifies finished listeners once.
     */
    public void destroy()
    {
        // The set is concurrent, thus we can delete without concern.
        openWindows.remove(this);
        
        if (m_mouseExitAWTListener != null)
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener(m_mouseExitAWTListener);
            Toolkit.getDefaultToolkit().removeAWTEventListener(m_mouseExitAWTListener);

            m_mouseExitAWTListener = null;
        }

        if (m_repositionTimer != null)
        {
            m_repositionTimer.stop();
            m_repositionTimer = null;
        }

        if (m_visibleTransitionTimer != null)
        {
            if (m_inTransitionOut && !m_visibleTransitionNoAutoDispose)
            {
                // we're still in transition, dispose will be deferred until the
                // transition finishes (see call in TransitionProgressListener)
                // also this will prevent someone from calling
                // FloatingWindow.destroy twice before the transition completed
                // which would cause issues
                m_callDisposeAfterTransition = true;
                return;
            }
            else
            {
                // either we have not started OUT yet, or we are in OUT and
                // noAutoDispose is on, so stop the timer now
                m_visibleTransitionTimer.stop();
                m_visibleTransitionTimer = null;
            }
        }

        // Calls the superclass directly so that no visibility transition starts.
        super.setVisible(false);

        if (m_windowStateListener != null)
        {
            getOwner().removeWindowStateListener(m_windowStateListener);
            m_windowStateListener = null;
        }
        if (m_windowMoveListener != null)
        {
            getOwner().removeComponentListener(m_windowMoveListener);
            m_windowMoveListener = null;
        }

        // Replacing the content pane drops the references to the body and its painter.
        getContentPane().removeAll();
        setContentPane(new JPanel());
        setSize(0, 0);

        m_body = null;
        m_bodyContainer = null;

        m_decorateBackgroundPostService = null;
        m_decorateBackgroundPreService = null;

        setBackgroundState((String) null);

        // Removes the native mouse listener.
        Native.removeMouseListener(m_nativeMouseListener);

        // Disposal happens before the finished listeners run, so they see a disposed window.
        super.dispose();

        // Each listener is called once and the list is then cleared, so a second destroy notifies
        // no one. After the deferred return above, notification happens only when the disposal
        // actually runs.
        synchronized (finishedListeners)
        {
            for (FinishedListener listener : (List<FinishedListener>) finishedListeners)
            {
                listener.finished();
            }
            finishedListeners.clear();
        }
    }

    /**
     * Enable a toggle on/off for whether or not the arrow is rendered
     */
    public void setHideArrow(boolean hide)
    {
        m_hideArrow = hide;
    }

    /**
     * Window.setOpacity is not called; paint applies the value as an alpha composite instead.
     */
    @Override
    public void setOpacity(float opacity)
    {
        m_opacity = opacity;
        m_currentOpacity = opacity;
        repaint();
    }

    /**
     * Requires the window not to have been destroyed, since destroy clears m_bodyContainer.
     */
    public void setBody(Component body)
    {
        m_bodyContainer.removeAll();
        m_bodyContainer.add(body, BorderLayout.CENTER);
        m_bodyContainer.validate();
        pack();
        // very rare case, but we could have shown, the action was canceled,
        // then someone mutated the area to point at to null
        if (isVisible())
        {
            pointAt(m_areaToPointAt);
        }
    }

    public void setContent(JComponent content)
    {
        setBody(content);
    }

    /**
     * Skipped when a width is forced and the height already equals the maximum.
     */
    // Under the names the editor's windows use: laid out again, moved and sized, pointed at.

    public void relayout()
    {
        repack();
    }

    public void refreshLayout()
    {
        repack();
    }

    /** Moves and sizes the window (as setBounds with four values). */
    public void applyBounds(Rectangle bounds)
    {
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void updateArea(Rectangle areaToPointAt)
    {
        pointAt(areaToPointAt);
    }

    public void repack()
    {
        if (m_forceWidth != -1 && getHeight() == m_maxheight)
            return;
        pack();
        pointAt(m_areaToPointAt);
    }

    /**
     * The array must be non-empty, since computePosition reads its first element. The alignment
     * applies only to top and bottom; left and right alignments are unchanged.
     */
    public void setArrowPositions(Positioning[] positions, Positioning align)
    {
        m_arrowPositions = positions;
        if (Arrays.asList(m_arrowPositions).contains(Positioning.bottom))
            m_arrowBottomAlign = align;
        if (Arrays.asList(m_arrowPositions).contains(Positioning.top))
            m_arrowTopAlign = align;
    }

    public void reposition()
    {
        // A window with no reposition callable (a tooltip's) stays where it is.
        if (getRepositionCallable() != null)
            repositionWindow(true);
    }

    /**
     * Repositions the window using the bounds returned by the reposition callable.
     * 
     * @param later
     *            True to apply the new position later on the event dispatch thread, false to apply
     *            it immediately.
     */
    public void repositionWindow(boolean later)
    {
        // Checked exceptions from the callable are wrapped in RuntimeException, and runtime
        // exceptions are rethrown unchanged.
        Rectangle buffer = null;

        try
        {
            buffer = (Rectangle) getRepositionCallable().call();
        }
        catch (RuntimeException re)
        {
            throw re;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        Runnable task = new FrameBuffer(this, buffer);

        // Marked dirty before the task runs, even when the task is deferred.
        m_positionDirty = true;
        if (later)
            SwingUtilities.invokeLater(task);
        else
            task.run();
    }

    public void pointAt(Rectangle areaToPointAt)
    {
        pointAt(areaToPointAt, false);
    }

    public void pointAt(Rectangle areaToPointAt, boolean suppressShow)
    {
        // An unregistered window neither moves nor records the new area.
        if (isUnregistered())
        {
            return;
        }

        if (areaToPointAt == null)
        {
            // special case, others need to know that the owner has asked us to
            // not paint
            if (isVisible())
            {
                setVisible(false);
            }
            return;
        }

        // Copied so that later changes to the caller's rectangle do not move the window.
        m_areaToPointAt = new Rectangle(areaToPointAt);

        placeWindow(false, suppressShow);
        repaint();
    }

    private Dimension getContentDimension()
    {
        return clampDimension(getWidth(), getHeight());
    }
    
    /**
     * With forced width 300 and max height 500, (250, 640) becomes (300, 500).
     */
    private Dimension clampDimension(final int width, final int height)
    {
        return new Dimension(applyForcedWidth(width), Math.min(m_maxheight, height));
    }

    /**
     * Computes the position of the FloatingWindow. Of the valid arrow positions
     * (m_arrowPositions) the one whose window area overlaps the bounding area the most is chosen,
     * then the result is kept within the screen bounds on the side facing the pointed area.
     * 
     * @param dim2
     *            The size of the window.
     * @return point
     */
    protected Point computePosition(Dimension dim2)
    {
        // Picks the position whose window rectangle overlaps the bounding area most; ties keep the
        // earlier one. Starting at -1 makes the first position win even with zero overlap. With no
        // bounding area, the first position is used.
        Rectangle windowBounds = getBoundingArea();
        long area = -1;
        Positioning pos = m_arrowPositions[0];
        for (Positioning p : m_arrowPositions)
        {
            Point pt = computeAnchorPoint(p);
            Rectangle r2 = new Rectangle(pt, dim2);
            if (windowBounds != null)
            {
                Rectangle r = r2.intersection(windowBounds);
                long a = r.isEmpty() ? 0 : r.width * r.height;
                if (a > area)
                {
                    area = a;
                    pos = p;
                }
            }
        }

        Point pt = computeAnchorPoint(pos);

        // Only the edge facing away from the pointed area is kept on the union of all screens; for
        // example, a window placed left of the area is clamped only at the left.
        Rectangle screenBounds = ScreenUtils.getUnionBounds();
        if (pos == Positioning.right && pt.x < screenBounds.x)
        {
            pt.x = screenBounds.x;
        }
        else if (pos == Positioning.left && pt.x + dim2.width > screenBounds.x + screenBounds.width)
        {
            pt.x = screenBounds.x + screenBounds.width - dim2.width;
        }
        else if (pos == Positioning.bottom && pt.y < screenBounds.y)
        
        {
            pt.y = screenBounds.y;
        }
        else if (pos == Positioning.top && pt.y + dim2.height > screenBounds.y + screenBounds.height)
        {
            pt.y = screenBounds.y + screenBounds.height - dim2.height;
        }
        return pt;
    }

    private void applyPosition(boolean silently)
    {
        placeWindow(silently, false);
    }

    private void placeWindow(boolean force, boolean suppressShow)
    {
        Point pt = computePosition(getSize());

        // use the first arrow position that fits the bounding area
        Rectangle windowBounds = getBoundingArea();
        // computeAnchorPoint also sets the arrow image and its point, so the arrow matches the
        // last position tried. If no position fits, the last one is used.
        for (Positioning p : m_arrowPositions)
        {
            pt = computeAnchorPoint(p);
            if (windowBounds == null || windowBounds.contains(new Rectangle(pt, getContentDimension())))
            {
                break;
            }
        }

        // transition in
        if (m_repositionTransition == RepositionTransition.none || force || m_inCallBack)
        {
            setLocation(pt);
            if (!isVisible() && !suppressShow)
            {
                showWithoutFocus();
            }
        }
        else
        {
            if (m_repositionTransitionTimer != null)
            {
                m_repositionTransitionTimer.stop();
                m_repositionTransitionTimer = null;
            }

            if (!isVisible() && !suppressShow)
            {
                showWithoutFocus();
            }
            final Point currentPos = isShowing() ? getLocationOnScreen() : new Point();
            if (currentPos.x == 0 && currentPos.y == 0)
            {
                // not shown yet (or left hidden) or offset from last location, probably is the
                // first time we're popping up this window, just pop up with no
                // transition
                setLocation(pt);

                if (!isVisible() && !suppressShow)
                {
                    showWithoutFocus();
                }
                return;
            }

            // execute transition
            final Point newPos = pt;
            int deltaX = newPos.x - currentPos.x;
            int deltaY = newPos.y - currentPos.y;
            int duration = m_repositionTransitionDuration;
            // 300 ms gives 30 ms intervals and 10 repeats; integer division drops remainders, so a
            // 95 px move steps by 9, and newPos is passed as the exact target.
            int updateInterval = duration / 10; // 10 updates
            int repeats = duration / updateInterval;
            final int stepX = deltaX / repeats;
            final int stepY = deltaY / repeats;

            m_repositionTransitionTimer = new Timer(updateInterval,
                    new RepositionAnimator(this, repeats, currentPos, stepX, stepY, newPos));
            m_repositionTransitionTimer.start();
        }

        // The OS may not honor the requested location, so correct it later if needed; a window
        // left hidden has no place on the screen to correct.
        Point newLoc = pt;
        Point loc = isShowing() ? getLocationOnScreen() : newLoc;
        if(!loc.equals(newLoc))
        {
            Logger3.info("FloatingWindow asked OS to position window at %s but the OS positioned the window to %s.  An async latter attempt will be made to correct the location.", newLoc, loc);
            SwingUtilities.invokeLater(new SetLocationTask(this, newLoc));
        }
    }


    /**
     * Bypasses visibility transitions and leaves any running transition timer untouched.
     */
    public void setVisibleDirect(boolean visible)
    {
        super.setVisible(visible);
    }

    public boolean isTransitioningVisibility()
    {
        return m_visibleTransitionTimer != null;
    }

    /**
     * Every resize, including pack, relocates the window through computePosition and ignores the
     * given x and y.
     */
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        // Until the arrow positions are parsed in the constructor, bounds apply unchanged.
        if (m_arrowPositions != null)
        {
            // Do not reposition if we are draggable once construction is complete.
            if (!completeConstruction || !m_draggable)
            {
                // Size is clamped first because the position depends on it.
                Dimension dim = clampDimension(width, height);
                // compute our position based on our current popup contents dimensions
                Point pt = computePosition(dim);
                width = dim.width;
                height = dim.height;
                x = pt.x;
                y = pt.y;
            }
        }

        super.setBounds(x, y, width, height);
    }

    /**
     * Shows/hides the floating window. An optional transition can be configured that performs the
     * change of visibility of the component using an animation.
     * 
     * @param visible
     *            true to show false to hide
     */
    @Override
    public void setVisible(boolean visible)
    {
        // Any call stops a running transition, so the newest request wins.
        if (m_visibleTransitionTimer != null)
        {
            // interrupt any prior visibility transition
            m_visibleTransitionTimer.stop();
            m_visibleTransitionTimer = null;
        }

        // Without a transition, the opacity returns to the target value.
        if (m_visibleTransition == VisibleTransition.none)
        {
            m_currentOpacity = m_opacity;
            super.setVisible(visible);
            return;
        }

        if (!m_visibleTransition.isOut && !visible)
        {
            // is OUT not supported?
            super.setVisible(visible);
            return; // no animout, just hide immediately
        }

        if (!m_visibleTransition.isIn && visible)
        {
            // is IN not supported?
            super.setVisible(visible);
            return; // no animin, just set visible immediately
        }

        // Both directions animate 0 to 100; the callback receives the direction through visible.
        m_inTransitionOut = !visible;
        final int startOpacity = 0;
        final int endOpacity = 100;

        m_visibleTransitionTimer = AnimationUtils.startIntAnimation(m_visibleTransitionDuration, 50,
                startOpacity, endOpacity, new TransitionProgressListener(this, visible));

    }

    /**
     * Same focus-policy swap as showWindowAndRestoreFocus; the policy is restored as soon as
     * setVisible returns, even while a fade-in continues.
     */
    private void showWithoutFocus()
    {
        FocusTraversalPolicy focusTraversalPolicy = getFocusTraversalPolicy();
        if (!m_isAllowFocusAtStartAndBackToVisible)
        {
            setFocusTraversalPolicy(new LayoutFocusTraversalPolicy()
            {
                @Override
                public Component getDefaultComponent(Container aContainer)
                {
                    return null;
                }
            });
        }
        setVisible(true);
        setFocusTraversalPolicy(focusTraversalPolicy);
    }

    /**
     * This form only records r as the bounding area; it does not move or resize the window.
     */
    @Override
    public void setBounds(Rectangle r)
    {
        m_boundToArea = r;
    }

    /**
     * bottom puts the window above the area with the arrow on its lower edge, top below it, right
     * to the left of it, left to the right of it. For bottom with center alignment, area
     * (100,400,40,20), window 200x80 and arrow 20x10, the window goes to (20,320) and the arrow to
     * (90,70).
     */
    private Point computeAnchorPoint(Positioning pos)
    {
        Point pt = new Point();
        Rectangle windowBounds = getBoundingArea();

        int h = getContentDimension().height;
        switch (pos)
        {
            case bottom:
                pt.x = m_areaToPointAt.x + computeArrowOffsetX(m_arrowBottomAlign, m_arrowBottom);
                pt.y = m_areaToPointAt.y - h;
                pt.y += m_arrowBottomNudgeY;

                m_arrowDraw = m_arrowBottom;
                m_arrowDrawPt = new Point(
                        computeArrowDrawX(m_arrowBottomAlign, m_arrowBottom), h
                                - m_arrowBottom.getHeight(null));
                break;

            case top:
                pt.x = m_areaToPointAt.x + computeArrowOffsetX(m_arrowTopAlign, m_arrowTop);
                pt.y = m_areaToPointAt.y + m_areaToPointAt.height;
                pt.y += m_arrowTopNudgeY;

                m_arrowDraw = m_arrowTop;
                m_arrowDrawPt = new Point(computeArrowDrawX(m_arrowTopAlign, m_arrowTop), 0);
                break;

            case right:
                pt.x = m_areaToPointAt.x - getEffectiveWidth();
                pt.y = m_areaToPointAt.y + computeArrowOffsetY(m_arrowRightAlign, m_arrowRight);
                pt.x += m_arrowRightNudgeX;

                m_arrowDraw = m_arrowRight;
                m_arrowDrawPt = new Point(getEffectiveWidth() - m_arrowRight.getWidth(null),
                        computeArrowDrawY(m_arrowRightAlign, m_arrowRight));
                break;

            case left:
                pt.x = m_areaToPointAt.x + m_areaToPointAt.width;
                pt.y = m_areaToPointAt.y + computeArrowOffsetY(m_arrowLeftAlign, m_arrowLeft);
                pt.x += m_arrowLeftNudgeX;

                m_arrowDraw = m_arrowLeft;
                m_arrowDrawPt = new Point(0, computeArrowDrawY(m_arrowLeftAlign, m_arrowLeft));
                break;
        }

        // first check if we need to constrain the anchor point to the window bounds
        if (pos == Positioning.bottom || pos == Positioning.top)
        {
            // moving base point so that window doesn't go off the screen to the left
            if (windowBounds != null && windowBounds.x > pt.x)
            {
                // The window moves right by the overshoot and the arrow moves left by the same
                // amount, so it still points at the same spot.
                m_arrowDrawPt.x -= (windowBounds.x - pt.x);
                pt.x = windowBounds.x;
            }
            // moving base point so that window doesn't go off the screen to the right
            else if (windowBounds != null
                    && windowBounds.x + windowBounds.width < pt.x + getEffectiveWidth())
            {
                // Same correction on the right: a window 30 px past the edge moves left 30 and its
                // arrow moves right 30.
                int over = (pt.x + getEffectiveWidth()) - (windowBounds.x + windowBounds.width);
                m_arrowDrawPt.x += over;
                pt.x -= over;
            }
        }
        else if (pos == Positioning.left || pos == Positioning.right)
        {
            // moving base point so that window doesn't go off the screen at top
            if (windowBounds != null && windowBounds.y > pt.y)
            {
                // The window moves down by the overshoot; the arrow moves up by the same amount,
                // then down by the top margin and padding.
                m_arrowDrawPt.y += -(windowBounds.y - pt.y) + m_arrowTopMargin + m_arrowPadding;
                pt.y = windowBounds.y;
            }
            // moving base point so that window doesn't go off the screen at bottom,
            // only if the arrow stays clear of the top margin
            else if (windowBounds != null
                && windowBounds.y + windowBounds.height < pt.y + h)
            {
                int over = (pt.y + h) - (windowBounds.y + windowBounds.height);
                // The bottom correction is applied only if the arrow would stay above the top
                // margin and padding from the lower edge; otherwise the window is left
                // overhanging.
                if (m_arrowDrawPt.y + over < h - m_arrowTopMargin - m_arrowPadding)
                {
                    m_arrowDrawPt.y += over;
                    pt.y -= over;
                }
            }
        }

        // The global nudge is added after clamping and can push the window past the bounding area.
        pt.x += m_nudgeX;
        pt.y += m_nudgeY;

        return pt;
    }

    /**
     * Vertical offset of the window from the area's top so the arrow center meets the area center:
     * area height 40, top margin 12, padding 4 and arrow 16 give 20 - 12 - 4 - 8 = -4.
     */
    private int computeArrowOffsetY(Positioning align, Image arrowImage)
    {
        int h = getContentDimension().height;
        if (align == Positioning.top)
        {
            return m_areaToPointAt.height / 2 - m_arrowTopMargin - m_arrowPadding - arrowImage.getHeight(null)
                    / 2;
        }
        else if (align == Positioning.bottom)
        {
            return m_areaToPointAt.height / 2 - h + m_arrowMargin + m_arrowPadding
                    + arrowImage.getHeight(null) / 2;
        }
        else
        {
            return m_areaToPointAt.height / 2 - h / 2;
        }
    }

    /**
     * With center alignment the window is centered on the area: area width 40 and window 200 give
     * -80.
     */
    private int computeArrowOffsetX(Positioning align, Image arrowImage)
    {
        if (align == Positioning.left)
        {
            return m_areaToPointAt.width / 2 - m_arrowMargin - m_arrowPadding
                    - arrowImage.getWidth(null) / 2;
        }
        else if (align == Positioning.right)
        {
            return m_areaToPointAt.width / 2 - getEffectiveWidth() + m_arrowMargin + m_arrowPadding
                    + arrowImage.getWidth(null) / 2;
        }
        else
        {
            return m_areaToPointAt.width / 2 - getEffectiveWidth() / 2;
        }
    }

    /**
     * Arrow position inside the window matching computeArrowOffsetY, so the arrow center lines up
     * with the area center.
     */
    private int computeArrowDrawY(Positioning align, Image arrowImage)
    {
        int h = getContentDimension().height;

        if (align == Positioning.top)
            return m_arrowTopMargin + m_arrowPadding;
        else if (align == Positioning.bottom)
            return h - arrowImage.getHeight(null) - m_arrowMargin - m_arrowPadding;
        else
            return h / 2 - arrowImage.getHeight(null) / 2;
    }

    private int computeArrowDrawX(Positioning align, Image arrowImage)
    {
        if (align == Positioning.left)
            return m_arrowMargin + m_arrowPadding;
        else if (align == Positioning.right)
            return getEffectiveWidth() - arrowImage.getWidth(null) - m_arrowMargin - m_arrowPadding;
        else
            return getEffectiveWidth() / 2 - arrowImage.getWidth(null) / 2;
    }

    @Override
    public void paint(java.awt.Graphics g)
    {
        // Window-level opacity is applied as a composite before the content paints.
        if (m_currentOpacity != 1)
        {
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    m_currentOpacity));
        }
        // The translation is subtracted, so a positive value shifts content up and left.
        g.translate(-m_currentTranslation.x, -m_currentTranslation.y);
        super.paint(g);
    }

    /**
     * Resolved on every call: a service overrides m_boundToArea, and the sentinels become real
     * rectangles.
     */
    private Rectangle getBoundingArea()
    {
        Rectangle windowBounds = m_boundToArea;
        if (m_boundingAreaService != null)
            windowBounds = m_boundingAreaService.getBounds();

        if (windowBounds == null)
            return null;

        if (windowBounds == boundToPointArea)
        {
            // compute the bounds from the screen hosting the area to point at
            Rectangle newBounds = new Rectangle(m_areaToPointAt);
            // Zero sizes become 1 so that a point-sized area still counts as lying on a screen.
            if (newBounds.width == 0)
                newBounds.width = 1;
            if (newBounds.height == 0)
                newBounds.height = 1;

            windowBounds = ScreenUtils.fitToScreen(newBounds);
            // On Mac, the work area of the screen holding the area replaces the fitted bounds.
            if(PlatformUtils.isMac())
            {
                windowBounds = ScreenUtils.getWorkAreaFor(newBounds);
            }
            
            if (windowBounds == null)
            {
                // when no screen hosts the area, use the screen containing the owner window.
                windowBounds = getOwner().getGraphicsConfiguration().getBounds();
            }

            // minus the insets (for example task bar)
            if (windowBounds != null)
            {
                // The screen insets, such as a task bar, come from this window's graphics
                // configuration.
                GraphicsConfiguration gc = getGraphicsConfiguration();
                Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
                windowBounds.x += insets.left;
                windowBounds.y += insets.top;
                windowBounds.height -= insets.bottom + insets.top;
                windowBounds.width -= insets.left + insets.right;
            }
        }
        else if (windowBounds == boundToScreen)
        {
            // Requires the application frame to be available.
            Frame frame = AppContext.getFrame();
            windowBounds = frame.getBounds();
        }
        return windowBounds;
    }

    final int getEffectiveWidth()
    {
        return applyForcedWidth(getWidth());
    }
    
    private int applyForcedWidth(int givenWidth)
    {
        return m_forceWidth != -1 ? m_forceWidth : givenWidth;
    }

    public Rectangle getAreaToPointAt()
    {
        return m_areaToPointAt;
    }

    /**
     * Control the mouse listener. Pass true to enforce a MouseListener that listens for mouse
     * events. Pass false to remove our MouseListener.
     */
    public void setNativeMouseEnabled(boolean enabled)
    {
        // Enabling or disabling twice has no further effect.
        if (enabled && (null == m_nativeMouseListener))
        {
            m_nativeMouseListener = new OutsideClickListener(this);
            Native.addMouseListener(m_nativeMouseListener);
        }
        else if ((!enabled) && (null != m_nativeMouseListener))
        {
            Native.removeMouseListener(m_nativeMouseListener);
            m_nativeMouseListener = null;
        }
    }

    /**
     * Add a callback that gets fired post destroy.
     */
    public void addFinishedListener(final FinishedListener fl)
    {
        // Listeners run once in destroy, after disposal; ones added after destroy run only if
        // destroy is called again.
        finishedListeners.add(fl);
    }
}
