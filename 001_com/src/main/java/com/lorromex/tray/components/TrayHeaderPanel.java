/*
 * Builds the tray header row from left to right: a logo, flexible glue, a two-card update slot, a
 * gap, the profile image and a profile arrow. Each element is styled from display properties under
 * the header key that loadLocalizedFile returns for the optional subtype. The update slot starts
 * on a blank card while an update check runs with a runnable that is given this panel.
 * showPopupMenu builds a new profile menu on each call. getUserProfileInfo supplies the
 * replacement tags for both the profile image and the menu's user-info entry.
 */
package com.lorromex.tray.components;

import com.lorromex.common.Analytics;
import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.CardLayoutPanel;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.HelpDisplay;
import com.lorromex.editor.StartAppMain;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayPreferences;
import com.lorromex.tray.TraySessionManager;
import com.lorromex.tray.TrayUi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The header panel
 */
public class TrayHeaderPanel extends JPanel {
	TrayUi trayUi;
	TrayDisplayProperties trayDisplayProperties;
	String trayDisplayPropertiesSubType;
	/**
	 * Holds two cards, "Update" (the update button) and "Hide" (a blank panel). It is
	 * package-visible, as are the other fields, so helper classes given this panel can reach it.
	 */
	CardLayoutPanel updateCardLayoutPanel;
	/**
	 * Created lazily by openPreferences and reused on later calls.
	 */
	private TrayPreferences trayPreferences;
	EditButton profileImageEditButton;
	/**
	 * Replaced each time showPopupMenu runs.
	 */
	TrayPopupMenu trayPopupMenu;

	/**
	 * The tray header panel
	 * 
	 * @param trayUi
	 * @param trayDisplayProperties
	 */
	public TrayHeaderPanel(TrayUi trayUi, TrayDisplayProperties trayDisplayProperties) {
		// Delegates with a null subtype.
		this(trayUi, trayDisplayProperties, null);
	}

	/**
	 * The tray header panel
	 * 
	 * @param trayUi
	 * @param trayDisplayProperties
	 * @param trayDisplayPropertiesSubType
	 */
	public TrayHeaderPanel(TrayUi trayUi, TrayDisplayProperties trayDisplayProperties, String trayDisplayPropertiesSubType) {
		this.trayUi = trayUi;
		this.trayDisplayProperties = trayDisplayProperties;
		this.trayDisplayPropertiesSubType = trayDisplayPropertiesSubType;

		this.setOpaque(true);
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		// The margin defaults to zero and the background defaults to opaque white when the header
		// keys are absent.
		DisplayProperties.Margin margin = trayDisplayProperties.getMarginOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader"), new DisplayProperties.Margin(0));
		this.setBorder(margin.createBorder());

		Color color = trayDisplayProperties.getColorOr(TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader"), "color", new Color(255, 255, 255, 255));
		this.setBackground(color);

		EditButton editButton;

		editButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "logo");
		// Capping the maximum size at the preferred size stops BoxLayout from stretching the
		// button. Only the glue added next absorbs extra width.
		editButton.setMaximumSize(editButton.getPreferredSize());
		this.add(editButton);
		// The glue pushes everything added after it to the right edge.
		this.add(Box.createHorizontalGlue());

		CheckUpdateClickHandler checkUpdateClickHandler = new CheckUpdateClickHandler(this);

		editButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "update", checkUpdateClickHandler);
		editButton.setOpaque(true);
		editButton.setBackground(trayUi.getHeaderColor());
		editButton.setMaximumSize(editButton.getPreferredSize());

		// The placeholder copies the button's colour and preferred size, so the "Hide" card takes
		// the same space as the "Update" card.
		JPanel blankPanel = new JPanel();
		blankPanel.setBackground(trayUi.getHeaderColor());
		blankPanel.setPreferredSize(editButton.getPreferredSize());
		blankPanel.setMaximumSize(blankPanel.getPreferredSize());

		updateCardLayoutPanel = FormUtils.createCardLayoutPanel(
			"Update", editButton,
			"Hide", blankPanel
		);
		updateCardLayoutPanel.setMaximumSize(updateCardLayoutPanel.getPreferredSize());

		this.add(updateCardLayoutPanel);
		// The panel starts hidden before the update check is started below.
		updateCardLayoutPanel.showCard("Hide");

		HelpDisplay.checkForUpdates(Editor.getDisplayProperties(), new TrayHeaderUpdateRunnable(this));

		editButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "updateProfileGap");
		editButton.setMaximumSize(editButton.getPreferredSize());
		this.add(editButton);

		TrayHeaderProfileImageAction trayHeaderProfileImageAction = new TrayHeaderProfileImageAction(this);

		// The profile image text is filled from the user's session details at construction time.
		profileImageEditButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileImage", this.getUserProfileInfo(), trayHeaderProfileImageAction);
		this.add(profileImageEditButton);

		TraySessionManager.addCallback(new TrayHeaderDeferredMenuRunnable(this));

		// The arrow shares the profile image's action instance, so clicking either runs the same
		// handler.
		editButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileArrow", trayHeaderProfileImageAction);
		editButton.setMaximumSize(editButton.getPreferredSize());
		this.add(editButton);
	}

	void showPopupMenu(Point point) {
		JComponent component = createProfileMenu();

		// Each call builds both the menu contents and the popup window anew, which picks up
		// current profile details. A TrayHeaderStartAppCallback is passed in as the hidden-window
		// callback.
		this.trayPopupMenu = new TrayPopupMenu(trayUi.getCurrentConfiguration(), trayDisplayProperties, null, component, trayUi.getTrayWindow(), true, true, new TrayHeaderStartAppCallback(this), null);
		// The app is told a popup is showing before the window appears.
		StartAppMain.getInstance().setPopupShowing(true);
		this.trayPopupMenu.showAt(point.x, point.y);
	}

	/**
	 * Builds the profile menu as one vertical column: user info, separator, pricing, about,
	 * tutorials, separator, preferences, separator, account and quit.
	 */
	private JComponent createProfileMenu() {
		Map map = this.getUserProfileInfo();
		EditButton editButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.userInfo", map);
		// Each separator is a new TraySeparator, because a Swing component can sit in only one
		// parent.
		Component profileMenuSeparator = new TraySeparator(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.popupMenuSeparators"));
		EditButton viewPricingButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.viewPricing", new TrayHeaderViewPricingAction(this));
		EditButton aboutButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.about", new TrayHeaderAboutAction(this));
		EditButton tutorialsButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.tutorials", new TrayHeaderTutorialsAction(this));
		Component preferencesSeparator = new TraySeparator(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.popupMenuSeparators"));
		EditButton preferencesButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.preferences", new TrayHeaderPreferencesAction(this));
		Component accountSeparator = new TraySeparator(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.popupMenuSeparators"));
		EditButton accountButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.myAccount", new AccountClickHandler(this));
		EditButton quitButton = new EditButton(trayDisplayProperties, TrayDisplayProperties.loadLocalizedFile(trayDisplayPropertiesSubType, "tray.ui.trayHeader") + "." + "profileMenu.quit", new TrayHeaderQuitAction(this));

		return FormUtils.createVerticalPanel(new Component[]{editButton, profileMenuSeparator, viewPricingButton, aboutButton, tutorialsButton, preferencesSeparator, preferencesButton, accountSeparator, accountButton, quitButton});
	}

	void logAction(String action) {
		// Sends an "AppTrayMenuAction" analytics event with the given value as its "action"
		// property.
		Analytics.track("AppTrayMenuAction", "action", action);
	}

	/**
	 * Maps replacement tags to the current session values. For example, first name "A", last name
	 * "B" and plan "basic" give the name "A B" and the plan "BASIC".
	 */
	final Map getUserProfileInfo() {
		String userProfileName = TraySessionManager.getFirstName() + " " + TraySessionManager.getLastName();
		String userProfileInitials = TraySessionManager.getInitials();
		String userProfileEmail = TraySessionManager.getEmail();
		// The plan must be non-null, because it is upper-cased below.
		String somPlan = TraySessionManager.getPlan();

		Map replaceTagsMap = FormUtils.createMap(
			"REPLACE_USER_PROFILE_NAME", userProfileName,
			"REPLACE_USER_PROFILE_INITIALS", userProfileInitials,
			"REPLACE_USER_PROFILE_EMAIL", userProfileEmail,
			"REPLACE_USER_PROFILE_SOM_PLAN", somPlan.toUpperCase()
		);

		return replaceTagsMap;
	}

	final void openPreferences() {
		if (null == trayPreferences) {
			trayPreferences = new TrayPreferences();
		}

		// reset runs on every call, including the first, so each opening starts from a reset
		// state.
		trayPreferences.reset();
	}
}
