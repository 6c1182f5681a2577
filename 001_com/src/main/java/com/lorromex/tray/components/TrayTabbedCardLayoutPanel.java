/*
 * A tab strip above a card panel, where each tab name selects one card. addTab stores the content
 * under the name and adds a tab label with "Normal" and "Selected" cards. The first tab added is
 * selected automatically. selectTab shows the named card, switches every tab label to its matching
 * state and then notifies the tab listeners in the order they were added. getSelectedTab finds the
 * visible card and reads the tab name stored on it.
 */
package com.lorromex.tray.components;

import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.CardLayoutPanel;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TrayDisplayProperties;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Handles data based on configured tabs in the tray
 */
public class TrayTabbedCardLayoutPanel extends JPanel {
	private TrayDisplayProperties trayDisplayProperties;
	private String trayDisplayPropertiesSubType;
	private JPanel tabPanel;
	private CardLayout cardLayout;
	private JPanel cardsPanel;
	private HashMap nameComponentHashMap = new HashMap();
	/**
	 * Maps each tab name to its two-state label panel. hasTab and selectTab rely on this map.
	 */
	private HashMap nameEditButtonCardLayoutPanelHashMap = new HashMap();
	private int textGapBefore;
	private int textGapBetween;
	/**
	 * Becomes false after the first addTab, so only the first tab is selected automatically.
	 */
	private boolean isFirstAdd = true;
	private Color highlightColor;
	private int highlightWidth;
	/**
	 * The key is qualified with the class name so the tab name stored on each content component
	 * does not clash with other client properties.
	 */
	private static String tabNameKey = TrayTabbedCardLayoutPanel.class.getName() + ".tabName";
	private ArrayList tabListeners = new ArrayList();

	/**
	 * Creates the tabs
	 * 
	 * @param trayDisplayProperties
	 */
	public TrayTabbedCardLayoutPanel(TrayDisplayProperties trayDisplayProperties) {
		this(trayDisplayProperties, null);
	}

	/**
	 * Create the tabs
	 * 
	 * @param trayDisplayProperties
	 * @param trayDisplayPropertiesSubType
	 */
	public TrayTabbedCardLayoutPanel(TrayDisplayProperties trayDisplayProperties, String trayDisplayPropertiesSubType) {
		this.trayDisplayProperties = trayDisplayProperties;
		this.trayDisplayPropertiesSubType = trayDisplayPropertiesSubType;

		this.setOpaque(true);

		Color backgroundColor = trayDisplayProperties.getColorOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "color", new Color(255, 255, 255, 255));

		this.setBackground(backgroundColor);

		// Both gaps default to 16 pixels. One is added before the first tab and the other after
		// every tab.
		this.textGapBefore = trayDisplayProperties.getInt(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "textGapBefore", Integer.valueOf(16));
		this.textGapBetween = trayDisplayProperties.getInt(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "textGapBetween", Integer.valueOf(16));

		tabPanel = FormUtils.createHorizontalPanel(new Component[0]);
		tabPanel.setOpaque(true);

		Color tabRowColor = trayDisplayProperties.getColorOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "tabRow.color", backgroundColor);

		tabPanel.setBackground(tabRowColor);

		// The divider and the highlight use the same default colour, and both default to a width
		// of 1.
		Color dividerColor = trayDisplayProperties.getColorOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "divider.color", new Color(5545943));
		int dividerWidth = trayDisplayProperties.getInt(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "divider.width", Integer.valueOf(1));
		// The divider is the bottom border of the tab row.
		tabPanel.setBorder(BorderFactory.createMatteBorder(0, 0, dividerWidth, 0, dividerColor));

		this.highlightColor = trayDisplayProperties.getColorOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "highlight.color", new Color(5545943));
		this.highlightWidth = trayDisplayProperties.getInt(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.tab.panel"), "highlight.width", Integer.valueOf(1));

		tabPanel.add(Box.createRigidArea(new Dimension(this.textGapBefore, 0)));

		this.cardLayout = new CardLayout();
		this.cardsPanel = new JPanel(this.cardLayout);
		this.cardsPanel.setOpaque(true);
		this.cardsPanel.setBackground(backgroundColor);

		// Rows stack top to bottom. The trailing vertical glue takes the spare height so the tabs
		// and cards stay at the top.
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		this.add(tabPanel);
		this.add(cardsPanel);
		this.add(Box.createVerticalGlue());
	}

	/**
	 * Adds a tab
	 * 
	 * @param tabName
	 * @param component
	 */
	public void addTab(String tabName, JComponent component) {
		// The name stored here is how getSelectedTab later identifies the visible card.
		component.putClientProperty(tabNameKey, tabName);

		// Tab names act as keys in the card layout and both maps, so each name should be unique.
		this.cardsPanel.add(component, tabName);
		this.nameComponentHashMap.put(tabName, component);

		Map map = FormUtils.createMap("REPLACE_TAB_NAME", tabName);

		EditButton normalButton = new EditButton(this.trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(this.trayDisplayPropertiesSubType, "tray.tab.panel") + "." + "tabText", map, new TrayTabbedCardLayoutAction(this, tabName));

		// The selected state has no action, so only a tab that is not selected responds to clicks.
		EditButton selectedButton = new EditButton(this.trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(this.trayDisplayPropertiesSubType, "tray.tab.panel") + "." + "tabTextSelected", map);

		// The selected label is underlined with a bottom border of the highlight width and colour.
		Border border = BorderFactory.createMatteBorder(0, 0, this.highlightWidth, 0, this.highlightColor);
		selectedButton.setBorder(border);

		CardLayoutPanel panel = FormUtils.createCardLayoutPanel("Normal", normalButton, "Selected", selectedButton);
		panel.setOpaque(false);
		// The label is capped at its preferred size, so BoxLayout does not stretch it.
		panel.setMaximumSize(panel.getPreferredSize());
		tabPanel.add(panel);

		this.nameEditButtonCardLayoutPanelHashMap.put(tabName, panel);

		tabPanel.add(Box.createRigidArea(new Dimension(this.textGapBetween, 0)));

		// The row's height is recomputed after every add so it stays at its preferred height while
		// its width may grow.
		tabPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, tabPanel.getPreferredSize().height));

		if (this.isFirstAdd) {
			this.isFirstAdd = false;

			// Selecting here notifies only the listeners already registered at that moment.
			this.selectTab(tabName);
		}
	}

	private CardLayoutPanel getCardLayoutPanel(String tabName) {
		return ((CardLayoutPanel) this.nameEditButtonCardLayoutPanelHashMap.get(tabName));
	}

	/**
	 * Checks for an available tab
	 * 
	 * @param tabName
	 * @return true - tab exists
	 *         false - tab doesn't exist
	 */
	public boolean hasTab(String tabName) {
		return (this.nameEditButtonCardLayoutPanelHashMap.containsKey(tabName));
	}

	/**
	 * Selects the tab
	 * 
	 * @param tabName
	 */
	public void selectTab(String tabName) {
		// CardLayout ignores an unknown name, so the card stays as it was. The loop below then
		// puts every tab label in its "Normal" state.
		cardLayout.show(this.cardsPanel, tabName);

		Iterator nameButtonIterator = this.nameEditButtonCardLayoutPanelHashMap.entrySet().iterator();

		while (nameButtonIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) nameButtonIterator.next();
			CardLayoutPanel editButton = this.getCardLayoutPanel((String) entry.getKey());

			if (((String) entry.getKey()).equals(tabName)) {
				editButton.showCard("Selected");
			} else {
				editButton.showCard("Normal");
			}
		}

		// Listeners are notified even when the name matched no tab.
		Iterator listenerIterator = this.tabListeners.iterator();

		while (listenerIterator.hasNext()) {
			TrayTabbedCardLayoutPanelListener tabListener = (TrayTabbedCardLayoutPanelListener) listenerIterator.next();
			tabListener.onSelect(tabName);
		}
	}

	/**
	 * Gets the selected tab
	 * 
	 * @return the selected tab
	 */
	public String getSelectedTab() {
		String tabName = null;
		// CardLayout keeps only the current card visible, so the first visible child is the
		// selected tab.
		Component[] tabComponents = cardsPanel.getComponents();

		for (Component tabComponent : tabComponents) {
			if (tabComponent instanceof JComponent) {
				JComponent jComponent = (JComponent) tabComponent;

				if (jComponent.isVisible()) {
					tabName = (String) jComponent.getClientProperty(tabNameKey);

					break;
				}
			}
		}

		// Returns null when no tab has been added.
		return tabName;
	}

	/**
	 * Adds a tab listener
	 * 
	 * @param tabListener
	 */
	public void addTabListener(TrayTabbedCardLayoutPanelListener tabListener) {
		this.tabListeners.add(tabListener);
	}
}
