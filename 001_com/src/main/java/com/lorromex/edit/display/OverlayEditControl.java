/*
 * Builds the floating panel that edits one overlay: a title row and one content area chosen by the
 * current ControlsState, plus a done button for states that have one. Most content components come
 * from the OverlayControlsView, which also receives layout refreshes and button actions through
 * small listener classes. setControlsState swaps the state, rebuilds the whole panel, and reports
 * the change as a property event. Static helpers walk every open window for showing instances and
 * pick the active one by its creation id.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class OverlayEditControl extends JPanel {

	/**
	 * Property name for state-change events; the class-name prefix keeps it apart from other
	 * properties.
	 */
	public static final String CONTROL_STATE_PROPERTY = OverlayEditControl.class.getName() + "#controlState";

	/**
	 * Shared counter; each new instance takes the next value as its id, starting at
	 * Integer.MIN_VALUE, so later instances get larger ids.
	 */
	private static int nextId = Integer.MIN_VALUE;

	public final int id = nextId++;

	private EditButton m_currentTypeButton;

	Overlay m_overlay;

	String m_edpType;

	EditorDisplayProperties m_edp;

	OverlayControlsView m_listener;

	private OverlayEditControl.ControlsState m_controlsState = OverlayEditControl.ControlsState.show_controls;

	private String m_transitionMsgType;

	private JTextPane m_titleHtmlPane;

	private EditButton m_titleHelpButton;

	String m_titleHelpUrl;

	/**
	 * Content shown in show_controls; it starts as the view's top bar and is reset to it when
	 * leaving a style state.
	 */
	JComponent m_editControls;

	/**
	 * Returns no controls for a container that is not showing. An OverlayEditControl is returned
	 * by itself without searching its children, so a control nested inside another is not
	 * collected. Any other container is searched child by child.
	 */
	private static Collection collectShowingControls(Container c) {
		if (!c.isShowing()) {
			return Collections.emptySet();
		}

		if (c instanceof OverlayEditControl) {
			Collection oeControls = new ArrayList();
			if (c.isShowing()) {
				oeControls.add(c);
			}
			return oeControls;
		} else {
			Collection oeControls = new ArrayList(1);
			Component[] children = c.getComponents();
			for (int ci = 0; ci < children.length; ++ci) {
				Component comp = children[ci];
				if (comp instanceof Container) {
					Container childContainer = (Container) children[ci];
					Collection childControls = collectShowingControls(childContainer);
					if (!childControls.isEmpty()) {
						oeControls.addAll(childControls);
					}
				}
			}
			return oeControls;
		}
	}

	/**
	 * Gathers showing controls from all windows into a set ordered by ControlIdComparator and
	 * returns its last element, or null when none is showing. Controls the comparator treats as
	 * equal are kept only once.
	 */
	public static OverlayEditControl findActiveControl() {
		SortedSet allControls = new TreeSet(new ControlIdComparator());
		Window[] windows = Window.getWindows();
		for (int wi = 0; wi < windows.length; ++wi) {
			Window w = windows[wi];
			Collection wControls = collectShowingControls(w);
			allControls.addAll(wControls);
		}
		if (allControls.isEmpty()) {
			return null;
		} else {
			return (OverlayEditControl) allControls.last();
		}
	}

	/**
	 * Repositions the floating window that holds the active control; with no active control,
	 * nothing happens.
	 */
	public static void closeActiveControlWindow() {
		OverlayEditControl activeEdit = OverlayEditControl.findActiveControl();
		FloatingWindow fw = activeEdit == null ? null
				: (FloatingWindow) SwingUtilities.getWindowAncestor(activeEdit);
		if (fw != null) {
			fw.reposition();
		}
	}

	public OverlayEditControl(EditorDisplayProperties edp, String edpType, Overlay overlay,
			OverlayControlsView listener) {
		setOpaque(false);
		m_listener = listener;
		m_overlay = overlay;
		m_edp = edp;
		m_edpType = edpType;
		// m_listener must be set first, because both this line and rebuildControls call it.
		m_editControls = m_listener.getTopBar();

		rebuildControls();
	}

	/**
	 * Needs the help button built by rebuildControls. The help button is shown only for a
	 * non-null, non-empty URL.
	 */
	public void setTitle(String title, String helpUrl) {
		m_titleHelpUrl = helpUrl;
		m_titleHelpButton.setVisible(m_titleHelpUrl != null && !m_titleHelpUrl.isEmpty());
		FormUtils.setHtmlText(m_titleHtmlPane, title);
	}

	public void onHidden() {

	}

	public Overlay getOverlay() {
		return m_overlay;
	}

	/**
	 * Repeating the current state is ignored, except for layering and removeColor, which always
	 * rebuild. Leaving edit_style or choose_style puts the top bar back as the show_controls
	 * content. AWT skips property events whose old and new values are equal and non-null, so a
	 * repeated layering or removeColor rebuilds the panel without firing an event.
	 */
	public void setControlsState(OverlayEditControl.ControlsState state, String transitionMsgType) {
		if (m_controlsState == state && (state != OverlayEditControl.ControlsState.layering
				&& state != OverlayEditControl.ControlsState.removeColor)) {
			return;
		}

		// pop out of style chooser if it's open
		if (m_controlsState == OverlayEditControl.ControlsState.edit_style
				|| m_controlsState == OverlayEditControl.ControlsState.choose_style) {
			m_editControls = m_listener.getTopBar();
		}

		OverlayEditControl.ControlsState previous = m_controlsState;
		m_controlsState = state;
		m_transitionMsgType = transitionMsgType;
		rebuildControls();

		firePropertyChange(CONTROL_STATE_PROPERTY, previous, m_controlsState);
	}

	public OverlayEditControl.ControlsState getControlsState() {
		return m_controlsState;
	}

	private void rebuildControls() {
		// Everything, title included, is rebuilt from scratch on each call.
		removeAll();

		JPanel titlePanel = new JPanel(new BorderLayout(0, 0));
		titlePanel.setOpaque(false);

		String fallbackTitle = m_overlay.describe(m_edp);
		String hardcodedTitle;
		// Special states use their own title key, falling back to Style. Other states use
		// title.controls, with the overlay's own description as both the fallback and the TITLE
		// replacement.
		if (m_controlsState == OverlayEditControl.ControlsState.edit_style) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.editstyle", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.choose_style) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.choosestyle", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.layering) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.layering", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.removeColor) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.removeColor", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.videoOptions) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.videoOptions", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.trans_start) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "generic.title.transStart", "Style");
		} else if (m_controlsState == OverlayEditControl.ControlsState.trans_end) {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "generic.title.transEnd", "Style");
		} else {
			hardcodedTitle = m_edp.getTextOr(m_edpType, "title.controls", fallbackTitle,
					FormUtils.replacementMap("TITLE", fallbackTitle));
		}

		// The title.html template wraps the chosen title by text replacement: the template "Title:
		// TITLE" with title Layering gives "Title: Layering". With no template, the plain title is
		// used.
		String titleHtml = m_edp.getTextOr(m_edpType, "title.html", "TITLE").replace("TITLE", hardcodedTitle);
		m_titleHtmlPane = new JTextPane();
		m_titleHelpButton = new EditButton(m_edp, "toolbar.edit.title.help", new OverlayEditHelpListener(this));
		// A null URL hides the help button until setTitle is called again with a URL.
		setTitle(titleHtml, null);
		titlePanel.add(m_titleHtmlPane, BorderLayout.WEST);
		titlePanel.add(m_titleHelpButton, BorderLayout.EAST);
		// BorderLayout keeps one component per region, so a close or help button added to EAST
		// takes that slot from the title help button.
		if (m_controlsState == OverlayEditControl.ControlsState.choose_style) {
			EditButton closeButton = new EditButton(m_edp, m_edpType + ".close",
					new ShowControlsButtonListener(this));
			titlePanel.add(closeButton, BorderLayout.EAST);
		} else if (EditButton.hasEditButtonHtml(m_edp, m_edpType + ".help")) {
			EditButton helpButton = new EditButton(m_edp, m_edpType + ".help", new HelpButtonListener(this));
			titlePanel.add(helpButton, BorderLayout.EAST);
		}

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		final Component borderedTitle = FormUtils.wrapWithBorder(titlePanel, 0, 18, 0, 15);
		Dimension pref = borderedTitle.getPreferredSize();
		// Snaps a preferred height within 2 pixels of 32 to exactly 32: 30 and 34 become 32, while
		// 35 stays.
		if (Math.abs(pref.height - 32) < 3) {
			pref.height = 32;
			borderedTitle.setPreferredSize(pref);
		}
		add(borderedTitle);

		// The done button is built for every state but added only when hasDoneButton is true;
		// transition states also pass it to createButton.
		ShowControlsAndNotifyListener doneChangeListener = new ShowControlsAndNotifyListener(this);
		EditButton done = new EditButton(m_edp, m_edpType + ".editstyle.done", doneChangeListener);
		JComponent comp;
		if (m_controlsState == OverlayEditControl.ControlsState.hidden) {
			comp = m_listener.getCenterPanel();
		} else if (m_controlsState == OverlayEditControl.ControlsState.layering) {
			comp = m_listener.getBottomBar();
		} else if (m_controlsState == OverlayEditControl.ControlsState.removeColor) {
			comp = m_listener.getLeftBar();
		} else if (m_controlsState == OverlayEditControl.ControlsState.videoOptions) {
			comp = m_listener.getRightBar();
		} else if (m_controlsState == OverlayEditControl.ControlsState.show_controls) {
			comp = m_editControls;
		} else if (m_controlsState == OverlayEditControl.ControlsState.edit_easing) {
			comp = new EditButton(m_edp, m_edpType + ".editeasing", new NoOpButtonListener(this));
		} else if (m_controlsState == OverlayEditControl.ControlsState.trans_start
				|| m_controlsState == OverlayEditControl.ControlsState.trans_end
				|| m_controlsState == OverlayEditControl.ControlsState.trans_nostart
				|| m_controlsState == OverlayEditControl.ControlsState.trans_noend) {
			// stretchControl is true only for trans_start and trans_nostart.
			boolean stretchControl = m_controlsState == OverlayEditControl.ControlsState.trans_start
					|| m_controlsState == OverlayEditControl.ControlsState.trans_nostart;
			comp = m_listener.createButton(stretchControl, done);
		} else if (m_controlsState == OverlayEditControl.ControlsState.edit_style) {
			comp = m_listener.getZoomControls();
		} else if (m_controlsState == OverlayEditControl.ControlsState.choose_style) {
			comp = m_listener.getLayerControls();
		} else {
			// Only outofspan reaches here, so the replace has no effect. With type text and
			// message video, the key is text.transitioningmsg.video.outofspan; without a message,
			// it is text.transitioningmsg.outofspan.
			comp = new EditButton(m_edp, m_edpType + ".transitioningmsg."
					+ (m_transitionMsgType != null ? m_transitionMsgType + "." : "")
					+ m_controlsState.name().replace("trans_", ""), new PassiveButtonListener(this));
		}

		// Style-state content is added without the side border that the other states get.
		if (m_controlsState != OverlayEditControl.ControlsState.edit_style
				&& m_controlsState != OverlayEditControl.ControlsState.choose_style) {
			add(FormUtils.wrapWithBorder(comp, 0, 18, 0, 15));
		} else {
			add(comp);
		}

		if (m_controlsState.hasDoneButton()) {
			Component b = FormUtils.wrapWithBorder(done, 5, 20, 5, 16);
			add(b);
		}

		// Validates this panel before asking the view to refresh its layout.
		validate();
		m_listener.refreshLayout();
	}

    /**
     * Each state selects the title and content in rebuildControls; the flags below group states
     * for callers.
     */
    public static enum ControlsState {
    	show_controls, edit_easing, outofspan, edit_style, choose_style, layering, hidden, trans_start, trans_end,
    	trans_nostart, trans_noend, removeColor, videoOptions;

    	public boolean isOverlayControl() {
    		return this == layering || this == removeColor || this == videoOptions;
    	}

    	public boolean isLayering() {
    		return this == layering;
    	}

    	public boolean isCollapsible() {
    		return this == edit_easing || this == hidden || this == layering;
    	}

    	/**
    	 * Eight states get a done button; choose_style gets a close button in its title row
    	 * instead.
    	 */
    	public boolean hasDoneButton() {
    		return this == edit_style || this == trans_start || this == trans_end || this == trans_nostart
    				|| this == trans_noend || this == layering || this == videoOptions || this == removeColor;
    	}

    }
}
