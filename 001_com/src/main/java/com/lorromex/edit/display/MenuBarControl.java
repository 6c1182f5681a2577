/*
 * Wraps a single edit button in a panel and opens or closes a popup menu anchored to it. Opening
 * asks the MenuBarListener for permission, builds a MenuControl from display-property keys, an
 * optional entry source and replacements, then sets up focus, keep-open areas, submenus and a hide
 * callback. Closing drops the MenuControl reference, and that reference alone marks the menu as
 * open. The button's accessible state switches between expanded and collapsed as the menu opens.
 * Hotkeys are matched against the menu entries without opening the menu.
 */
package com.lorromex.edit.display;

import com.lorromex.common.accessibility.AccessibilityHelper;
import com.lorromex.common.Logger3;
import com.lorromex.common.Supplier;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryList;
import com.lorromex.display.MenuEntrySource;
import com.lorromex.display.MenuViewCallback;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.accessibility.AccessibleState;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MenuBarControl extends JPanel {

	EditorDisplayProperties m_edp;

	private String m_type, m_typeForMenu;

	private String m_menutype;

	MenuBarListener m_listener;

	EditButton m_editButton;

	MenuControl m_menuControl;

	private JComponent m_menuHeader;

	private Map m_entryReplacements;

	private MenuEntrySource m_entryProvider;

	/**
	 * Time in milliseconds of the last hide; zero means none recorded, which turns off the reopen
	 * guard in toggleMenu.
	 */
	long m_lastHideTime;

	ActivationListener m_editButtonClickListener;

	private MenuViewCallback m_submenuListener;

	private String m_submenuType;

	/**
	 * Read once from the toggleOnOpen display property; when true, opening the menu also marks the
	 * edit button tabbed.
	 */
	boolean m_setToggleOnOpen;

	public void setKeepOpenRectsGetter(Supplier keepOpenRectsGetter) {
		m_keepOpenRectsGetter = keepOpenRectsGetter;
	}

	public MenuBarControl(EditorDisplayProperties edp, String type, String menuType, MenuBarListener listener) {
		this(edp, type, menuType, null, listener);
	}

	public MenuBarControl(EditorDisplayProperties edp, String type, String menuType, Map buttonMap,
			MenuBarListener listener) {
		super(new BorderLayout(0, 0));
		setOpaque(false);
		// Field initializers run before this constructor body, so m_hierarchyListener is already
		// set here even though it is declared further down.
		addHierarchyListener(m_hierarchyListener);

		m_edp = edp;
		m_type = type;
		m_typeForMenu = type;
		m_menutype = menuType;
		m_listener = listener;

		m_setToggleOnOpen = edp.getBoolean(type, "toggleOnOpen", false);

		m_editButton = new EditButton(edp, type, buttonMap, new EditButtonClickHandler(this));
		m_editButton.addFocusListener(new MenuBarFocusListener(this));

		// The listener gets the newly built button once, before the button is added to the panel.
		listener.onEditButtonClicked(m_editButton);

		add(m_editButton, BorderLayout.CENTER);

		// Accessibility
		AccessibilityHelper.addAccessibleState(m_editButton, AccessibleState.EXPANDABLE);
		// Starts collapsed, since no menu exists yet.
		updateAccessibleState(false);
	}

	public EditButton getEditButton() {
		return m_editButton;
	}

	public void setTypeForMenu(String type) {
		m_typeForMenu = type;
	}

	public MenuBarControl setButtonMap(Map replacements) {
		m_editButton.setReplacements(replacements);
		return this;
	}

	public MenuBarControl setSubmenuType(String submenuType) {
		m_submenuType = submenuType;
		return this;
	}

	public void setSubmenuListener(MenuViewCallback listener) {
		m_submenuListener = listener;
	}

	public void setEntryProvider(MenuEntrySource entryProvider) {
		m_entryProvider = entryProvider;
	}

	public MenuEntrySource getEntryProvider() {
		return m_entryProvider;
	}

	public boolean isMenuOpen() {
		// A non-null MenuControl is the only open marker; hideMenu clears it.
		return m_menuControl != null;
	}

	public FloatingWindow getMenuWindow() {
		return m_menuControl == null ? null : m_menuControl.getMenuWindow();
	}

	public MenuControl getMenuControl() {
		return m_menuControl;
	}

	public void setEditButtonDisabled(boolean disabled) {
		m_editButton.setEnabled(!disabled);
	}

	public void setEditButtonHighlighted(boolean highlight) {
		m_editButton.setTabbed(highlight);
	}

	public void setEditButtonClickListener(ActivationListener listener) {
		m_editButtonClickListener = listener;
	}

	private List m_entriesForKeys;

	Supplier m_keepOpenRectsGetter;

	/**
	 * Returns the action of the first entry whose lowercased hotkey starts with the typed
	 * character, or null. The entry list is built on the first call, from the entry provider or
	 * else from display properties, and then cached, so later setEntryProvider or
	 * setEntryReplacements calls do not change it. Only the hotkey is lowercased, so a hotkey "S"
	 * matches a typed "s" but not a typed "S".
	 */
	public String findEntryForKey(KeyEvent e) {
		if (m_entriesForKeys == null) {
			MenuEntrySource source = m_entryProvider;
			if (source == null)
				source = new MenuEntryList(m_edp, m_typeForMenu, m_entryReplacements, null);
			m_entriesForKeys = source.getEntries();
		}

		for (Iterator entryIterator = m_entriesForKeys.iterator(); entryIterator.hasNext();) {
			MenuEntry entry = (MenuEntry) entryIterator.next();
			if (entry.getHotkey() != null && entry.getHotkey().toLowerCase().charAt(0) == e.getKeyChar()) {
				return entry.getAction();
			}
		}
		return null;
	}

	/**
	 * Returns false when nothing was done: a reopen within one second of the last hide, or a
	 * closed menu whose button is not on screen. Example: hidden at 5000 ms and called at 5600 ms
	 * gives 600 < 1000, so it refuses. It returns true after showMenu even if canOpen then
	 * declines.
	 */
	public boolean toggleMenu() {
		if (m_menuControl == null && m_lastHideTime > 0
				&& (System.currentTimeMillis() - m_lastHideTime) < (1000)) {
			// don't immediately reopen a menu we just closed
			return false;
		} else if (m_menuControl != null) {
			hideMenu();
			return true;
		} else if (!m_editButton.isShowing()) {
			Logger3.info("Ignoring call to toggle tools popup on because trigger button is not showing.");
			return false;
		}

		showMenu();
		return true;
	}

	public void showMenu() {
		if (!m_listener.canOpen(this)) {
			return;
		}

		// A header set through setMenuHeader takes priority over the listener's custom component.
		JComponent comp = m_menuHeader;
		if (m_menuHeader == null) {
			comp = m_listener.getCustomComponent();
		}

		MenuBarMenuChangeListener callback = new MenuBarMenuChangeListener(this);
		// m_menuControl must be assigned before configureMenu, which reads it without a null
		// check.
		m_menuControl = MenuControl.createMenu(m_editButton, m_edp, m_typeForMenu, m_menutype, comp, m_entryProvider,
				m_entryReplacements, new MenuBarItemClickListener(this), callback);
		m_menuControl.getMenuWindow().addWindowListener(m_windowListener);

		updateAccessibleState(true);

		configureMenu();
	}

	protected void updateAccessibleState(boolean isExpanded) {
		// Accessibility
		if (isExpanded) {
			AccessibilityHelper.addAccessibleState(m_editButton, AccessibleState.EXPANDED);
			AccessibilityHelper.removeAccessibleState(m_editButton, AccessibleState.COLLAPSED);
		} else {
			AccessibilityHelper.addAccessibleState(m_editButton, AccessibleState.COLLAPSED);
			AccessibilityHelper.removeAccessibleState(m_editButton, AccessibleState.EXPANDED);
		}
	}

	/**
	 * Requires an open menu, since m_menuControl is dereferenced directly. The Supplier is adapted
	 * through a method reference, and a missing getter passes null rather than a wrapper.
	 */
	final void configureMenu() {
		FloatingWindow.deferFocusRestore(m_menuControl.getMenuWindow(), getEditButton());

		m_menuControl.setKeepOpenRectsGetter(m_keepOpenRectsGetter == null ? null : m_keepOpenRectsGetter::get);

		m_menuControl.setSubmenuListener(m_submenuListener);
		if (m_submenuType != null) {
			m_menuControl.setSubmenuType(m_submenuType);
		}

		m_menuControl.addHideListener(new MenuBarHideListener(this));

		// select edit button
		if (m_setToggleOnOpen)
			m_editButton.setTabbed(true);
	}

	/**
	 * Does nothing when no menu is open, so the listener hears onMenuHidden once per opened menu.
	 */
	public void hideMenu() {
		if (m_menuControl != null) {
			m_menuControl.hideMenu();
			m_menuControl = null;
			m_listener.onMenuHidden(this);
		}
	}

	private PropertyChangeListener m_showOnRollover = new EditButtonStateListener(this);

	WindowListener m_windowListener = new MenuBarWindowListener(this);

	HierarchyListener m_hierarchyListener = new MenuBarHierarchyListener(this);

	public MenuBarControl setMenuHeader(JComponent menuHeader) {
		m_menuHeader = menuHeader;
		return this;
	}

	public MenuBarControl setEntryReplacements(Map entryReplacements) {
		m_entryReplacements = entryReplacements;
		return this;
	}

}
