/*
 * Builds popup menus as Swing panels and shows each one in a FloatingWindow pointed at a trigger
 * component. populateContainer turns a menu entry source, or a list read from display properties,
 * into a column of EditButtons. showMenu wraps a new MenuControl in a window and wires listeners
 * to the trigger and its frame. Open menus are chained through m_parentControl and
 * m_submenuControl, and clicking a submenu entry leads through openSubmenuFor and createSubmenu
 * back into showMenu. hideMenu closes that chain from the deepest submenu outward, then runs hide
 * listeners and destroys the window; the static lists and the dim handler are shared by every
 * menu.
 */
package com.lorromex.display;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.AppContext;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScrollablePanel;
import com.lorromex.common.ScrollablePanel.ScrollableSizeHint;
import com.lorromex.common.ValueGetter;
import com.lorromex.common.focus.PopupFocusHandler;
import com.lorromex.common.focus.PopupTrigger;
import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A menu is the panel placed in its own window, and instances come only from the static factories
 * because both constructors are non-public.
 */
public class MenuControl extends JPanel {
    /**
     * Client-property key holding whether the pointer was over the trigger when the menu was
     * shown; isHighlighted reads it back.
     */
    public static final String MOUSE_ACTIVATED_KEY;
    /**
     * Client-property key under which each entry button stores the MenuEntry it was built from.
     */
    protected static final String ENTRY_KEY;
    // Sentinel parent: menus created with it are laid out horizontally as a root menu bar
    private static final MenuControl ROOT_MENU;
    /**
     * Shared list of menus guarded by its own monitor; the last element counts as the top menu,
     * and entries whose window is gone or hidden are pruned lazily.
     */
    static List openMenus;
    /**
     * Switched on when a submenu opens in a style whose dimbehind property is true; callers may
     * replace it through setDimBehindHandler.
     */
    static ToggleListener dimBehindHandler;
    /**
     * Runnables run each time a menu with no parent menu is shown.
     */
    private static final List showActions;
    /**
     * Display properties used to look up button HTML, size limits and flags for this menu's type.
     */
    DisplayProperties m_edp;
    String m_menuType;
    /**
     * Action string of the entry whose submenu is open, or null; it also chooses which hotkey map
     * the root menu hands out.
     */
    String m_submenuIdOpen;
    MenuControl m_submenuControl;
    EditButton m_submenuEditButton;
    MenuEntry m_submenuEntryOpen;
    /**
     * Null for top-level menus and for horizontal root bars; otherwise the menu this one was
     * opened from.
     */
    MenuControl m_parentControl;
    /**
     * Null before showMenu assigns it and again after hideMenu destroys it, so isOpen and
     * hasWindow depend on it.
     */
    FloatingWindow m_menuWindow;
    /**
     * Default entry source for submenus; an entry that carries its own submenu entries takes
     * precedence in createSubmenu.
     */
    MenuEntrySource m_submenuEntryProvider;
    MenuEntryVisitor m_clicklistener;
    /**
     * Run in insertion order by hideMenu just before the window is destroyed.
     */
    List m_hideListeners;
    private JComponent m_header;
    private Map m_entryReplacements;
    /**
     * Yields the trigger's current screen bounds; positioning and the visibility checks in
     * showMenu read it.
     */
    ValueGetter m_areaToPointAtGetter;
    ValueGetter m_keepOpenRectsGetter;
    ValueGetter m_keepOpenGetter;
    /**
     * Registration of this menu with the focus handler, created in showMenu;
     * setAutoHideOnFocusTraversal requires it to be set.
     */
    PopupTrigger m_popupTrigger;
    private MenuViewCallback m_submenuListener;
    boolean m_keepOpen;
    boolean m_allowSubmenuCloseOnKeepOpen;
    private boolean m_noCloseSubmenuOnClick;
    /**
     * Submenu style name used for the submenu window type and in the dimbehind property key
     * "edit2.<type>.menu"; defaults to "addeditsub".
     */
    private String m_submenuType;
    /**
     * When true, a click on a submenu entry opens the submenu and also notifies the click
     * listener; it also keeps an open submenu from closing on every click.
     */
    boolean m_autoOpenSubmenus;
    private boolean m_autoHideOnFocusTraversal;
    private HierarchyListener m_hierarchyListener;
    /**
     * The AWT mouse listener and the key listener below are registered only by menus shown as
     * top-level; showMenu sets both to null in submenus, so hideMenu skips removing them there.
     */
    private AWTEventListener m_awtEventListener;
    private KeyListener m_keyListener;
    /**
     * Guards hideMenu against re-entry, for example a hide listener that calls hideMenu again, so
     * the window is destroyed once.
     */
    private boolean m_activelyHiding;
    /**
     * Maps a submenu key (an open action string, or "main-menu") to the hotkey-to-button map
     * filled while that menu's entries are built.
     */
    private Map m_submenuToHotkeysToEditButtons;
    
    static {
        MOUSE_ACTIVATED_KEY = MenuControl.class.getName() + "#mouseActivated";
        PopupFocusHandler.addListener(new MenuFocusHandler());
        ENTRY_KEY = MenuControl.class.getName() + "#entry";
        // Built with the private constructor only, so it has no layout or entries; the protected
        // constructor recognises it by identity.
        ROOT_MENU = new MenuControl();
        MenuControl.openMenus = new ArrayList();
        MenuControl.dimBehindHandler = new DefaultDimBehindHandler();
        showActions = new ArrayList();
    }
    
    /**
     * Walks up the parent chain, starting with the component itself, and returns the nearest
     * MenuControl, or null when none encloses it.
     */
    public static MenuControl findMenuAncestor(final Component component) {
        for (Component ancestor = component; ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor instanceof MenuControl) {
                return (MenuControl)ancestor;
            }
        }
        return null;
    }
    
    /**
     * Replaces the handler shared by all menus; it takes effect for the next submenu that dims.
     */
    public static void setDimBehindHandler(final ToggleListener dimBehindHandler) {
        MenuControl.dimBehindHandler = dimBehindHandler;
    }
    
    /**
     * Adds to the shared list; a Runnable added twice runs twice on each show.
     */
    public static void addShowAction(final Runnable runnable) {
        MenuControl.showActions.add(runnable);
    }
    
    /**
     * Removes one occurrence, matched by equals.
     */
    public static void removeShowAction(final Runnable runnable) {
        MenuControl.showActions.remove(runnable);
    }
    
    /**
     * Returns an independent copy so callers can change the result freely; null stays null.
     */
    Rectangle copyRectangle(final Rectangle rectangle) {
        if (null == rectangle) {
            return null;
        }
        return new Rectangle(rectangle);
    }
    
    /**
     * Same upward search as findMenuAncestor; the result becomes the parent of a menu opened from
     * inside another menu.
     */
    private static MenuControl findEnclosingMenu(final Component component) {
        for (Component ancestor = component; ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor instanceof MenuControl) {
                return (MenuControl)ancestor;
            }
        }
        return null;
    }
    
    /**
     * Opens a top-level menu under the default frame; a trigger inside another menu chains the new
     * menu to that menu, and global key and mouse listeners are installed.
     */
    public static MenuControl createMenu(final JComponent component, final DisplayProperties displayProperties, final String menuType, final String windowType, final JComponent header, final MenuEntrySource menuEntriesProvider, final Map map, final MenuEntryVisitor menuClickListener, final SubmenuListener submenuListener) {
        return showMenu(component, displayProperties, findEnclosingMenu(component), menuType, windowType, header, menuEntriesProvider, map, menuClickListener, false, null, null, submenuListener);
    }
    
    /**
     * Like createMenu, but the window is owned by the given frame, and showMenu then passes no
     * MenuHideTask when showing it.
     */
    public static MenuControl createMenuInFrame(final JComponent component, final DisplayProperties displayProperties, final Frame frame, final String menuType, final String windowType, final JComponent header, final MenuEntrySource menuEntriesProvider, final Map map, final MenuEntryVisitor menuClickListener, final SubmenuListener submenuListener) {
        return showMenu(component, displayProperties, findEnclosingMenu(component), menuType, windowType, header, menuEntriesProvider, map, menuClickListener, false, frame, null, submenuListener);
    }
    
    /**
     * Entries come from the display properties under entriesKey rather than from a source object.
     */
    public static MenuControl createMenuWithType(final JComponent component, final DisplayProperties displayProperties, final Frame frame, final String menuType, final String windowType, final JComponent header, final String entriesKey, final Map map, final MenuEntryVisitor menuClickListener, final SubmenuListener submenuListener) {
        return showMenu(component, displayProperties, findEnclosingMenu(component), menuType, windowType, header, null, map, menuClickListener, false, frame, entriesKey, submenuListener);
    }
    
    /**
     * Submenu windows inherit the parent window's owner, except that the default frame is turned
     * into null so showMenu treats the submenu as having no explicit owner and passes a
     * MenuHideTask.
     */
    private static MenuControl createSubmenu(final JComponent component, final DisplayProperties displayProperties, final MenuControl menuControl, final MenuEntry menuEntry, final String menuType, final String windowType, final JComponent header, final MenuEntryVisitor menuClickListener, final SubmenuListener submenuListener) {
        Frame owner = null;
        if (menuControl != null) {
            owner = ((menuControl.m_menuWindow != null) ? ((Frame)menuControl.m_menuWindow.getOwner()) : null);
        }
        if (owner == AppContext.getDefaultFrame()) {
            owner = null;
        }
        // Entry source precedence: the entry's own submenu entries, then the parent's
        // m_submenuEntryProvider; if both are null, populateContainer reads entries from
        // properties under the submenu type.
        MenuEntrySource entriesProvider = null;
        if (menuControl != null) {
            entriesProvider = menuControl.m_submenuEntryProvider;
        }
        if (menuEntry instanceof DefaultMenuEntry && ((DefaultMenuEntry)menuEntry).getSubmenuEntries() != null) {
            entriesProvider = ((DefaultMenuEntry)menuEntry).getSubmenuEntries();
        }
        return showMenu(component, displayProperties, menuControl, menuType, windowType, header, entriesProvider, Collections.emptyMap(), menuClickListener, true, owner, null, submenuListener);
    }
    
    /**
     * Builds the menu, checks that the trigger is visible, attaches it to any menu already open in
     * the trigger's window, wires the listeners, shows the window and returns the menu; it returns
     * null on any abort.
     */
    static MenuControl showMenu(final JComponent component, final DisplayProperties displayProperties, MenuControl parentControl, final String menuType, final String windowType, final JComponent header, final MenuEntrySource menuEntriesProvider, final Map map, final MenuEntryVisitor menuClickListener, final boolean isSubmenu, final Frame frame, final String entriesKey, final SubmenuListener submenuListener) {
        // Entries are populated here, before the trigger is checked, so a null or hidden trigger
        // still costs a full build before null is returned.
        final MenuControl menuControl = new MenuControl(displayProperties, parentControl, menuType, header, menuClickListener, menuEntriesProvider, map, entriesKey);
        if (null == component) {
            return null;
        }
        menuControl.m_areaToPointAtGetter = new ComponentScreenBounds(component);
        // An empty rectangle means the trigger has no usable screen bounds, so the menu would have
        // nothing to point at.
        if (((Rectangle)menuControl.m_areaToPointAtGetter.get()).equals(new Rectangle()) || !component.isShowing()) {
            Logger3.warn("Aborted showing %smenu because trigger is no longer visible.  (Check point 1.)  Trigger:  %s", isSubmenu ? "sub" : "", component);
            return null;
        }
        // If a menu is already the popup of the trigger's window and has no open submenu, the new
        // menu becomes that menu's submenu and the parent seen by the trigger listener; the new
        // menu's m_parentControl keeps the value given to the constructor.
        final PopupTrigger popupTrigger = PopupFocusHandler.getPopupTrigger(SwingUtilities.getWindowAncestor(component));
        if (popupTrigger != null && popupTrigger.getPopup() instanceof MenuControl) {
            final MenuControl openMenu = (MenuControl)popupTrigger.getPopup();
            if (openMenu.m_submenuControl == null) {
                openMenu.setOpenSubmenu(menuControl, (component instanceof EditButton) ? ((EditButton)component) : null, null);
                parentControl = openMenu;
            }
        }
        final MenuControl actualParent = parentControl;
        menuControl.m_popupTrigger = PopupFocusHandler.createPopupTrigger(component, menuControl);
        // Follows moves and resizes of the trigger's ancestors; the hide listener below removes
        // it.
        final MenuAncestorListener ancestorListener = new MenuAncestorListener(menuControl);
        component.addHierarchyBoundsListener(ancestorListener);
        // Holds every argument of this call, so it can build the same menu again for the trigger
        // it tracks in current.
        final MenuPopupTriggerListener triggerListener = new MenuPopupTriggerListener(component, menuControl, isSubmenu, actualParent, displayProperties, menuType, windowType, header, menuEntriesProvider, map, menuClickListener, frame, entriesKey, submenuListener);
        component.addHierarchyListener(triggerListener);
        final boolean hasOwnerFrame = frame != null;
        // With no frame given the default frame owns the window, and hasOwnerFrame stays false so
        // the window is shown with a MenuHideTask.
        final Frame ownerFrame = (frame != null) ? frame : AppContext.getDefaultFrame();
        // Window style key is "edit2.<windowType>.menu.window", and the window starts out pointed
        // at the trigger bounds read above.
        menuControl.m_menuWindow = new FloatingWindow(ownerFrame, menuControl, displayProperties, "edit2." + windowType + ".menu.window", (Rectangle)menuControl.m_areaToPointAtGetter.get(), FloatingWindow.boundToPointArea);
        // Keeps the menu from taking focus when shown, so focus stays with the trigger.
        menuControl.m_menuWindow.setAutoRequestFocus(false);
        final MenuIconifyListener iconifyListener = new MenuIconifyListener(menuControl);
        // Registered on the owner frame so frame window events reach the menu; the hide listener
        // removes it.
        ownerFrame.addWindowListener(iconifyListener);
        // The hidden menu lets go of its trigger and frame; a trigger that hid keeps its listener,
        // which shows the menu again when the trigger shows.
        menuControl.addHideListener(hidden -> {
            component.removeHierarchyBoundsListener(ancestorListener);
            ownerFrame.removeWindowListener(iconifyListener);
            if (triggerListener.current.isShowing()) {
                triggerListener.current.removeHierarchyListener(triggerListener);
            }
        });
        // Visibility is checked again because the trigger may have been hidden while the window
        // was being built.
        if (component.isShowing()) {
            menuControl.m_menuWindow.showWindowAndRestoreFocus(false, hasOwnerFrame ? null : new MenuHideTask(menuControl));
            Rectangle copyRectangle;
            if (component.isShowing()) {
                copyRectangle = new Rectangle(component.getLocationOnScreen(), component.getSize());
            }
            else {
                copyRectangle = null;
            }
            // The menu is highlighted when the pointer lies inside the trigger; for a trigger at
            // (100,200) sized 80x20, a pointer at (150,210) gives true and one at (190,210) gives
            // false.
            final Point location = MouseInfo.getPointerInfo().getLocation();
            boolean mouseOverTrigger = false;
            if (copyRectangle != null) {
                mouseOverTrigger = copyRectangle.contains(location);
            }
            menuControl.setHighlighted(mouseOverTrigger);
            // Only the outermost menu listens globally, so keystrokes and outside clicks are
            // handled once for the whole chain.
            if (!isSubmenu) {
                AwtGlobalState.addKeyListener(menuControl.m_keyListener);
                // mouse and mouse-motion events
                Toolkit.getDefaultToolkit().addAWTEventListener(menuControl.m_awtEventListener, 48L);
            }
            else {
                menuControl.m_keyListener = null;
                menuControl.m_awtEventListener = null;
            }
            // Show actions run only for menus with no parent menu; iterating over an array copy
            // lets an action add or remove show actions without disturbing the loop.
            if (parentControl == null) {
                final Runnable[] array = (Runnable[])MenuControl.showActions.toArray(new Runnable[MenuControl.showActions.size()]);
                for (int length = array.length, i = 0; i < length; ++i) {
                    array[i].run();
                }
            }
            menuControl.m_menuWindow.toFront();
            return menuControl;
        }
        Logger3.warn("Aborted showing %smenu because trigger is no longer visible.  (Check point 2.)  Trigger:  %s", isSubmenu ? "sub" : "", component);
        return null;
    }
    
    /**
     * Builds a horizontal bar by passing ROOT_MENU as parent; no window, trigger or listeners are
     * set up and nothing is shown.
     */
    public static MenuControl createRootMenu(final DisplayProperties displayProperties, final String menuType, final JComponent component, final MenuEntrySource menuEntriesProvider, final Map map, final MenuEntryVisitor menuClickListener) {
        return new MenuControl(displayProperties, MenuControl.ROOT_MENU, menuType, component, menuClickListener, menuEntriesProvider, map, null);
    }
    
    /**
     * Prunes closed menus first, so the result is the most recently added menu that still has a
     * visible window, or null.
     */
    protected static MenuControl getTopMenu() {
        synchronized (MenuControl.openMenus) {
            removeClosedMenus();
            if (MenuControl.openMenus.isEmpty()) {
                return null;
            }
            return (MenuControl)MenuControl.openMenus.get(MenuControl.openMenus.size() - 1);
        }
    }
    
    /**
     * Prunes under the same lock as getTopMenu, so a menu whose window was hidden no longer
     * counts.
     */
    public static boolean hasOpenMenu() {
        synchronized (MenuControl.openMenus) {
            removeClosedMenus();
            return !MenuControl.openMenus.isEmpty();
        }
    }
    
    /**
     * Callers must hold the openMenus monitor; a menu is dropped when its window is null, which
     * happens after hideMenu, or not visible.
     */
    private static void removeClosedMenus() {
        final Iterator iterator = MenuControl.openMenus.iterator();
        while (iterator.hasNext()) {
            final MenuControl menuControl = (MenuControl)iterator.next();
            if (menuControl.getMenuWindow() == null || !menuControl.getMenuWindow().isVisible()) {
                iterator.remove();
            }
        }
    }
    
    /**
     * Shared setup for every instance, ROOT_MENU included: listeners are created, submenus
     * auto-open and focus traversal hides the menu by default.
     */
    private MenuControl() {
        this.m_hierarchyListener = new HierarchyVisibilityHandler(this);
        this.m_awtEventListener = new MenuOutsideClickListener(this);
        this.m_keyListener = new MenuKeyAdapter(this);
        this.m_activelyHiding = false;
        this.m_submenuToHotkeysToEditButtons = new HashMap();
        this.m_submenuType = "addeditsub";
        this.m_autoOpenSubmenus = true;
        this.m_autoHideOnFocusTraversal = true;
        this.addHierarchyListener(this.m_hierarchyListener);
        SOMKeyboardFocusManager.focusComponent(this);
    }
    
    /**
     * Fields are assigned before populateContainer because getHotkeyMap, called in its argument
     * list, reads m_parentControl and the parent chain.
     */
    protected MenuControl(final DisplayProperties displayProperties, MenuControl parentControl, final String menuType, final JComponent header, final MenuEntryVisitor clickListener, final MenuEntrySource menuEntriesProvider, final Map entryReplacements, final String entriesKey) {
        this();
        // Axis 0 is BoxLayout.X_AXIS for a root bar and 1 is Y_AXIS for ordinary menus; the
        // sentinel is then replaced by null so a bar has no parent.
        if (parentControl == MenuControl.ROOT_MENU) {
            this.setLayout(new BoxLayout(this, 0));
            parentControl = null;
        }
        else {
            this.setLayout(new BoxLayout(this, 1));
        }
        this.m_parentControl = parentControl;
        this.m_header = header;
        this.m_entryReplacements = entryReplacements;
        this.m_menuType = menuType;
        this.m_edp = displayProperties;
        this.m_clicklistener = clickListener;
        this.m_hideListeners = new ArrayList();
        this.setOpaque(false);
        populateContainer(this, displayProperties, menuType, header, clickListener, menuEntriesProvider, entryReplacements, entriesKey, this.getHotkeyMap(), this);
    }
    
    /**
     * Caps the height at force.maxheight when that value is positive: preferred 600 with a cap of
     * 400 gives 400, and the default of -1 leaves the size unchanged.
     */
    public Dimension getPreferredSize() {
        final Dimension preferredSize = super.getPreferredSize();
        final int maxHeight = this.m_edp.getValue(this.m_menuType, "force.maxheight", Integer.valueOf(-1));
        if (maxHeight <= 0) {
            return preferredSize;
        }
        return new Dimension(preferredSize.width, Math.min(preferredSize.height, maxHeight));
    }
    
    /**
     * Fills the container with an optional header button, the header component, the entry buttons
     * with optional delimiters, and for editable sources remove and add controls; the entries go
     * into a scrolled column when entry.list.maxheight is positive.
     */
    public static void populateContainer(final Container container, final DisplayProperties displayProperties, final String menuType, final JComponent header, final MenuEntryVisitor menuClickListener, final MenuEntrySource menuEntriesProvider, final Map replacements, final String entriesKey, final Map hotkeyMap, final MenuControl menuControl) {
        // The header button is disabled, so it shows but does not act as an entry.
        if (EditButton.hasEditButtonHtml(displayProperties, menuType + ".menuheader")) {
            final EditButton editButton = new EditButton(displayProperties, menuType + ".menuheader", replacements);
            editButton.setEnabled(false);
            container.add(editButton);
            if (container instanceof JComponent) {
                editButton.setMenuContainer((JComponent)container);
            }
        }
        if (header != null) {
            container.add(header);
        }
        final int maxHeight = displayProperties.getValue(menuType, "entry.list.maxheight", Integer.valueOf(-1));
        Container entryContainer = container;
        // The scroll area takes a fixed preferred height of maxHeight, so longer lists scroll
        // instead of growing the menu.
        if (maxHeight > 0) {
            final ScrollablePanel scrollablePanel = new ScrollablePanel();
            scrollablePanel.setOpaque(false);
            // FIT width makes the entry column follow the viewport width, so only vertical
            // scrolling is possible.
            scrollablePanel.setScrollableWidth(ScrollableSizeHint.FIT);
            scrollablePanel.setScrollableHeight(ScrollableSizeHint.NONE);
            scrollablePanel.setLayout(new BoxLayout(scrollablePanel, 1));
            final JScrollPane scrollPane = new JScrollPane();
            scrollPane.setOpaque(false);
            // 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS.
            scrollPane.setHorizontalScrollBarPolicy(31);
            scrollPane.setVerticalScrollBarPolicy(22);
            scrollPane.setViewportView(scrollablePanel);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
            // Scroll changes are reported to the owning menu, which may be null when a caller
            // fills some other container.
            scrollPane.getVerticalScrollBar().addAdjustmentListener(new MenuScrollListener(menuControl));
            final JPanel panel = new JPanel(new BorderLayout(0, 0)) {
                public Dimension getPreferredSize() {
                    return new Dimension(super.getPreferredSize().width, maxHeight);
                }
            };
            panel.setOpaque(false);
            panel.add(scrollPane, "Center");
            container.add(FormUtils.wrapWithInsets(panel, 0, 15, 0, 0));
            entryContainer = scrollablePanel;
            FormUtils.styleScrollBar(scrollPane.getVerticalScrollBar());
        }
        final boolean hasEditButtonHtml = EditButton.hasEditButtonHtml(displayProperties, menuType + ".entry.delimiter");
        MenuEntrySource menuEntriesProvider2 = menuEntriesProvider;
        // Without a source, entries are read from display properties for menuType, the
        // replacements and entriesKey.
        if (menuEntriesProvider2 == null) {
            menuEntriesProvider2 = new MenuEntryList(displayProperties, menuType, replacements, entriesKey);
        }
        final List<MenuEntry> entries = menuEntriesProvider2.getEntries();
        // Editing controls appear only when the caller passed a MutableMenuEntrySource. The
        // properties-based fallback never qualifies.
        final boolean editable = menuEntriesProvider != null && menuEntriesProvider instanceof MutableMenuEntrySource;
        // Clearing first means each rebuild starts with only the hotkeys of the entries it adds.
        if (hotkeyMap != null) {
            hotkeyMap.clear();
        }
        int useTopMiddleBottom = 0;
        // Positional styles apply only when all three of top, middle and bottom have HTML defined.
        if (EditButton.hasEditButtonHtml(displayProperties, menuType + ".entry.top") && EditButton.hasEditButtonHtml(displayProperties, menuType + ".entry.middle") && EditButton.hasEditButtonHtml(displayProperties, menuType + ".entry.bottom")) {
            useTopMiddleBottom = 1;
        }
        int entryCount = 0;
        for (final MenuEntry menuEntry : entries) {
            // A click listener that is also a MenuEntryFilter can hide entries; rejected entries
            // get no button and do not advance entryCount.
            if (menuClickListener instanceof MenuEntryFilter && !((MenuEntryFilter)menuClickListener).accepts(menuEntry)) {
                continue;
            }
            // Replacement values for the entry button's HTML; TOOLTIP is an empty string when the
            // entry has none, and the tooltip is then suppressed.
            final HashMap hashMap = new HashMap();
            hashMap.put("TITLE", menuEntry.getTitle());
            if (menuEntry.getPadding() != null) {
                hashMap.put("PADDING", menuEntry.getPadding());
            }
            if (menuEntry.getIcon() != null) {
                hashMap.put("ICON", menuEntry.getIcon());
            }
            String tooltip;
            if (null != menuEntry.getTooltip()) {
                tooltip = menuEntry.getTooltip();
            }
            else {
                tooltip = "";
            }
            hashMap.put("TOOLTIP", tooltip);
            hashMap.put("ACTION", menuEntry.getAction());
            String entryKey = menuType + ".entry";
            // An explicit style wins over position; otherwise three entries become top, middle and
            // bottom, and a single entry becomes top because entryCount 0 is tested first.
            if (menuEntry instanceof DefaultMenuEntry && ((DefaultMenuEntry)menuEntry).getStyle() != null) {
                entryKey = entryKey + "." + ((DefaultMenuEntry)menuEntry).getStyle();
            }
            else if (useTopMiddleBottom != 0) {
                if (entryCount == 0) {
                    entryKey = entryKey + ".top";
                }
                else if (entryCount != entries.size() - 1) {
                    entryKey = entryKey + ".middle";
                }
                else {
                    entryKey = entryKey + ".bottom";
                }
            }
            final EditButton editButton2 = new EditButton(displayProperties, entryKey, hashMap, new MenuButtonListener(menuClickListener, menuControl, menuEntry)).setTooltipSuppressed(menuEntry.getTooltip() == null);
            // The accessible name is the plain-text, trimmed form of the entry's text; null or
            // blank results leave the default name.
            String accessibleText = menuEntry.getAccessibleText();
            if (accessibleText != null) {
                accessibleText = AccessibleTextUtils.toPlainText(accessibleText).trim();
            }
            if (accessibleText != null && accessibleText.length() > 0) {
                editButton2.getInnerAccessibleContext().setAccessibleName(accessibleText);
            }
            editButton2.putClientProperty(MenuControl.ENTRY_KEY, menuEntry);
            // Submenu entries leave the menu open when clicked, so the submenu can appear beside
            // it.
            if (menuEntry.isSubmenu()) {
                editButton2.setHidesMenuOnClick(false);
            }
            // Every entry watches its rollover state, so hovering can open or close submenus
            // through SubmenuOpenListener.
            editButton2.addPropertyChangeListener(EditButton.ROLLOVER_KEY, new SubmenuOpenListener(menuControl, menuEntry, editButton2));
            if (hotkeyMap != null && menuEntry.getHotkey() != null) {
                // Keyed by the hotkey's first character in lower case, so "S" and "s" collide and
                // a later entry replaces an earlier one; an empty hotkey string throws
                // StringIndexOutOfBoundsException.
                hotkeyMap.put(menuEntry.getHotkey().toLowerCase().charAt(0), editButton2);
            }
            if (menuEntry.isSelected()) {
                editButton2.setActive(true);
            }
            EditButton editButton3 = null;
            // Delimiters go before every accepted entry except the first; the delimiter is handed
            // to the remove action along with the entry's panel.
            if (entryCount > 0 && hasEditButtonHtml) {
                editButton3 = new EditButton(displayProperties, menuType + ".entry.delimiter");
                editButton3.setEnabled(false);
                entryContainer.add(editButton3);
            }
            if (editable) {
                final JPanel entryPanel = FormUtils.createBorderPanel();
                entryPanel.add(editButton2, "Center");
                // A remove button is added only when the source's removeEntry returns true for
                // this entry.
                if (((MutableMenuEntrySource)menuEntriesProvider).removeEntry(menuEntry)) {
                    entryPanel.add(new EditButton(displayProperties, menuType + ".remove", replacements, new RemoveButtonAction(menuControl, menuEntriesProvider, menuEntry, editButton3, entryPanel)), "East");
                }
                entryContainer.add(entryPanel);
            }
            else {
                Component entryComponent = editButton2;
                // An EditableMenuEntrySource may wrap the button in its own edit control, which is
                // added in place of the bare button.
                if (menuEntriesProvider instanceof EditableMenuEntrySource) {
                    entryComponent = ((EditableMenuEntrySource)menuEntriesProvider).createEditControl(menuEntry, editButton2);
                }
                entryContainer.add(entryComponent);
            }
            ++entryCount;
        }
        // Editable menus end with an optional delimiter and an add button built from
        // "<menuType>.add".
        if (editable) {
            if (entryCount > 0 && hasEditButtonHtml) {
                entryContainer.add(new EditButton(displayProperties, menuType + ".entry.delimiter"));
            }
            entryContainer.add(new EditButton(displayProperties, menuType + ".add", replacements, new MenuAddButtonAction(menuControl, menuEntriesProvider)));
        }
    }
    
    /** Hides the menu (as hideMenu). */
    public void close() {
        this.hideMenu();
    }

    /** Closes the open submenu, then this menu. */
    public void closeMenus() {
        this.closeSubmenu();
        this.hideMenu();
    }

    public FloatingWindow getWindow() {
        return this.getMenuWindow();
    }

    /**
     * Same result as isOpen.
     */
    public boolean isMenuOpen() {
        return isOpen();
    }

    /**
     * False before showMenu and after hideMenu, because both leave m_menuWindow null.
     */
    public boolean isOpen() {
        return this.m_menuWindow != null && this.m_menuWindow.isVisible();
    }

    /**
     * After the menu's content changed: lays it out again, fits its window to it and points the
     * window at its anchor again.
     */
    public void refresh() {
        this.revalidate();
        this.repaint();
        if (this.m_menuWindow != null) {
            this.m_menuWindow.setBody(this);
            this.reposition();
        }
    }

    /**
     * Does nothing while the window is hidden.
     */
    public void reposition() {
        this.repositionWindow(false);
    }
    
    /**
     * Re-aims the window at the trigger's current bounds; force also moves a hidden window, and a
     * menu without a window is ignored.
     */
    public void repositionWindow(final boolean force) {
        final FloatingWindow menuWindow = this.getMenuWindow();
        if (menuWindow == null) {
            return;
        }
        if (menuWindow.isVisible() || force) {
            menuWindow.pointAt((Rectangle)this.m_areaToPointAtGetter.get());
        }
    }
    
    /**
     * Passes the event to this menu's own key handling; submenus have no key listener after
     * showMenu, so call it on the outermost menu.
     */
    public void forwardKeyEvent(final KeyEvent keyEvent) {
        this.m_keyListener.keyPressed(keyEvent);
    }
    
    public void setKeepOpen(final boolean keepOpen) {
        this.m_keepOpen = keepOpen;
    }
    
    public void setKeepOpenRectsGetter(final ValueGetter keepOpenRectsGetter) {
        this.m_keepOpenRectsGetter = keepOpenRectsGetter;
    }
    
    public void setAllowSubmenuCloseOnKeepOpen(final boolean allowSubmenuCloseOnKeepOpen) {
        this.m_allowSubmenuCloseOnKeepOpen = allowSubmenuCloseOnKeepOpen;
    }
    
    public void setNoCloseSubmenuOnClick(final boolean noCloseSubmenuOnClick) {
        this.m_noCloseSubmenuOnClick = noCloseSubmenuOnClick;
    }
    
    public void setSubmenuType(final String submenuType) {
        this.m_submenuType = submenuType;
    }
    
    public void setSubmenuEntryProvider(final MenuEntrySource submenuEntryProvider) {
        this.m_submenuEntryProvider = submenuEntryProvider;
    }
    
    public void setAutoOpenSubmenus(final boolean autoOpenSubmenus) {
        this.m_autoOpenSubmenus = autoOpenSubmenus;
    }
    
    public void setKeepOpenGetter(final ValueGetter keepOpenGetter) {
        this.m_keepOpenGetter = keepOpenGetter;
    }
    
    public void setSubmenuListener(final MenuViewCallback submenuListener) {
        this.m_submenuListener = submenuListener;
    }
    
    public boolean isAutoHideOnFocusTraversal() {
        return this.m_autoHideOnFocusTraversal;
    }
    
    public void setAutoHideOnFocusTraversal(final boolean autoHideOnFocusTraversal) {
        // Also stores the inverse flag on the resolved trigger under transferToNeighborKey;
        // m_popupTrigger must already be set by showMenu.
        this.m_autoHideOnFocusTraversal = autoHideOnFocusTraversal;
        this.m_popupTrigger.resolveTrigger().putClientProperty(PopupFocusHandler.transferToNeighborKey, !autoHideOnFocusTraversal);
    }
    
    /**
     * With auto-open off and closing allowed, any click first closes the open submenu, so clicking
     * the entry of an open submenu closes it and returns; otherwise the click listener is told
     * unless a submenu just opened while auto-open is off.
     */
    final void onEntryClicked(final EditButton editButton, final MenuEntry menuEntry) {
        final String openSubmenuId = this.m_submenuIdOpen;
        if (!this.m_autoOpenSubmenus && !this.m_noCloseSubmenuOnClick) {
            this.closeSubmenu();
        }
        if (openSubmenuId != null && openSubmenuId.equals(menuEntry.getAction())) {
            return;
        }
        if (!this.openSubmenuFor(editButton, menuEntry) || this.m_autoOpenSubmenus) {
            this.m_clicklistener.visitEntry(this, menuEntry);
        }
    }
    
    /**
     * The submenu name comes from a DefaultMenuEntry, or else from the action with "submenu-"
     * stripped, so "submenu-tools" gives "tools"; an action shorter than that prefix throws.
     */
    final boolean openSubmenuFor(final EditButton editButton, final MenuEntry menuEntry) {
        if (menuEntry.isSubmenu()) {
            String submenuName = null;
            if (menuEntry instanceof DefaultMenuEntry) {
                submenuName = ((DefaultMenuEntry)menuEntry).getSubmenuName();
            }
            if (submenuName == null) {
                submenuName = menuEntry.getAction().substring("submenu-".length());
            }
            JComponent view = null;
            if (this.m_submenuListener != null) {
                view = this.m_submenuListener.createView(menuEntry);
            }
            // Set before the submenu is built, so the submenu's constructor files its hotkeys
            // under this action in the root's map.
            this.m_submenuIdOpen = menuEntry.getAction();
            // Clicks in the submenu are forwarded through this menu, and the submenu window type
            // comes from m_submenuType.
            final MenuControl submenu = createSubmenu(editButton, this.m_edp, this, menuEntry, submenuName, this.m_submenuType, view, new ClickForwarder(this), new SubmenuAssigner(this));
            if (null != submenu) {
                this.setOpenSubmenu(submenu, editButton, menuEntry);
                this.showSubmenuDim();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Records the submenu and its trigger button; the button's tooltip is suppressed and it stays
     * active until closeSubmenu undoes both.
     */
    private void setOpenSubmenu(final MenuControl menuControl, final EditButton m_submenuEditButton, final MenuEntry menuEntry) {
        Objects.requireNonNull(menuControl);
        this.m_submenuControl = menuControl;
        this.m_submenuEditButton = m_submenuEditButton;
        this.m_submenuEntryOpen = menuEntry;
        if (m_submenuEditButton != null) {
            m_submenuEditButton.setTooltipSuppressed(true);
            m_submenuEditButton.setActive(true);
        }
    }
    
    /**
     * Requires m_submenuControl and its window, so it runs only after a submenu was shown;
     * ShowStateReset is registered so the dim state can be reset when the submenu hides.
     */
    final void showSubmenuDim() {
        if (this.m_edp.getValue("edit2." + this.m_submenuType + ".menu", "dimbehind", Boolean.valueOf(false))) {
            MenuControl.dimBehindHandler.onToggle(true);
            this.m_submenuControl.addHideListener(new ShowStateReset(this));
        }
        if (this.m_submenuListener != null) {
            this.m_submenuListener.attachTo(this.m_submenuControl.m_menuWindow);
        }
        this.m_submenuControl.m_menuWindow.refreshAlwaysOnTop();
    }
    
    public boolean hasSubmenu() {
        return this.m_submenuControl != null;
    }
    
    public boolean hasWindow() {
        return this.m_menuWindow != null;
    }
    
    public FloatingWindow getMenuWindow() {
        return this.m_menuWindow;
    }
    
    public void addHideListener(final MenuControlListener menuControlListener) {
        this.m_hideListeners.add(menuControlListener);
    }
    
    public void removeHideListener(final MenuControlListener menuControlListener) {
        this.m_hideListeners.remove(menuControlListener);
    }
    
    /**
     * Restores the trigger button, hides the submenu (which closes its own submenus first), then
     * clears all four fields so hasSubmenu turns false.
     */
    public void closeSubmenu() {
        if (this.m_submenuControl != null) {
            if (this.m_submenuListener != null) {
                this.m_submenuListener.detach();
            }
            if (this.m_submenuEditButton != null) {
                this.m_submenuEditButton.setActive(false);
            }
            if (this.m_submenuEditButton != null && this.m_submenuEntryOpen != null) {
                this.m_submenuEditButton.setTooltipSuppressed(this.m_submenuEntryOpen.getTooltip() == null);
            }
            this.m_submenuControl.hideMenu();
            this.m_submenuControl = null;
            this.m_submenuIdOpen = null;
            this.m_submenuEditButton = null;
            this.m_submenuEntryOpen = null;
        }
    }
    
    /**
     * Unregisters global listeners, closes submenus deepest first, then notifies hide listeners
     * and destroys the window; it returns whether the window was visible, so a second call returns
     * false.
     */
    public boolean hideMenu() {
        if (this.m_awtEventListener != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this.m_awtEventListener);
        }
        if (this.m_keyListener != null) {
            AwtGlobalState.removeKeyListener(this.m_keyListener);
        }
        this.closeSubmenu();
        boolean visible = false;
        if (this.m_menuWindow != null && !this.m_activelyHiding) {
            this.m_activelyHiding = true;
            try {
                visible = this.m_menuWindow.isVisible();
                final Iterator<MenuControlListener> iterator = this.m_hideListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onControl(this);
                }
                this.m_menuWindow.destroy();
                this.m_menuWindow = null;
            }
            finally {
                // Reset in finally so a hide listener that throws does not leave the menu unable
                // to hide again.
                this.m_activelyHiding = false;
            }
        }
        return visible;
    }
    
    public String toString() {
        return "MenuControl:" + this.m_menuType;
    }
    
    /**
     * Every menu in a chain shares the root menu's maps; the root picks the map by its open
     * submenu action, or "main-menu" when none is open.
     */
    final Map<Character, EditButton> getHotkeyMap() {
        if (this.m_parentControl != null) {
            return this.m_parentControl.getHotkeyMap();
        }
        String submenuKey = "main-menu";
        if (this.m_submenuIdOpen != null) {
            submenuKey = this.m_submenuIdOpen;
        }
        Map hotkeys = (Map)this.m_submenuToHotkeysToEditButtons.get(submenuKey);
        if (hotkeys == null) {
            this.m_submenuToHotkeysToEditButtons.put(submenuKey, hotkeys = new HashMap());
        }
        return hotkeys;
    }
    
    public void setHighlighted(final boolean highlighted) {
        this.putClientProperty(MenuControl.MOUSE_ACTIVATED_KEY, highlighted);
    }
    
    /**
     * Defaults to false when the property was never set.
     */
    public boolean isHighlighted() {
        final Boolean highlighted = (Boolean)this.getClientProperty(MenuControl.MOUSE_ACTIVATED_KEY);
        if (highlighted == null) {
            return false;
        }
        return highlighted;
    }
    
    /**
     * Copies behaviour settings and highlight only; the parent, window, listeners and entries are
     * left unchanged.
     */
    protected void copySettingsFrom(final MenuControl menuControl) {
        this.setSubmenuType(menuControl.m_submenuType);
        this.setSubmenuEntryProvider(menuControl.m_submenuEntryProvider);
        this.setKeepOpen(menuControl.m_keepOpen);
        this.setKeepOpenGetter(menuControl.m_keepOpenGetter);
        this.setAutoOpenSubmenus(menuControl.m_autoOpenSubmenus);
        this.setSubmenuListener(menuControl.m_submenuListener);
        this.setAllowSubmenuCloseOnKeepOpen(menuControl.m_allowSubmenuCloseOnKeepOpen);
        this.setKeepOpenRectsGetter(menuControl.m_keepOpenRectsGetter);
        this.setHighlighted(menuControl.isHighlighted());
        this.setNoCloseSubmenuOnClick(menuControl.m_noCloseSubmenuOnClick);
    }
}
