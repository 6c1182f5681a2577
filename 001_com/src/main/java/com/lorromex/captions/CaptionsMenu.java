/*
 * Builds the content of the captions menu in one of two views: a list of existing caption tracks,
 * or a form for adding a track with a name, a start type and a speech language. open picks the
 * view, then wraps contentPanel in a MenuControl and installs the keep-open supplier, which needs
 * menuControl to be set already. Both views go through setContent, which rebuilds the header and
 * footer around them and queues a refresh. pendingStartType holds the chosen start type, and the
 * start buttons share selectedKeys.
 */
package com.lorromex.captions;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.BorderLayoutPanel;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.LanguageMenus;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CaptionsMenu {
	EditorDisplayProperties displayProperties;
	private JComponent menuParent;
	private JPanel contentPanel;
	ModSelections selections;
	/**
	 * Index of the preselected track, or -1 when none was given; passed on to the list builder.
	 */
	private int startIndex;
	CaptionsActions actions;
	MenuControl menuControl;
	String selectedLanguage;
	/**
	 * Start type marked in the add-new view; reset to a shown type when the saved one is not
	 * offered.
	 */
	StartWithType pendingStartType;
	/**
	 * Cleared each time the add-new view is built, then passed to every start button that needs no
	 * upgrade.
	 */
	private Set selectedKeys = new HashSet();
	/**
	 * Set to the speech-to-text start button whenever the add-new view shows that type.
	 */
	EditButton speechButton;
	/**
	 * Which view setContent built last: true for add-new, false for the track list.
	 */
	boolean addNewMode;
	boolean done;
	/**
	 * True while the language menu is open; the captions menu then stays open.
	 */
	boolean languageMenuOpen;
	
	public CaptionsMenu(EditorDisplayProperties displayProperties, JComponent menuParent, JPanel contentPanel, Integer selectedIndex, ModSelections selections, CaptionsSource captionSource) {
		this.displayProperties = displayProperties;
		this.menuParent = menuParent; 
		this.contentPanel = contentPanel;
		this.selections = selections;
		
		this.startIndex = (selectedIndex == null ? -1 : selectedIndex.intValue());
		
		this.actions = createActions(captionSource);
		
		// Uses the saved language preference; without one, an "en" locale defaults to "en-us" and
		// any other locale is used as it is.
		this.selectedLanguage = (String) Editor.getPrefs().getValue("CaptionsMenuUseLang", (this.displayProperties.getLocale().toLowerCase().equals("en") ? "en-us" : (Object) this.displayProperties.getLocale()));
		this.pendingStartType = (StartWithType) Editor.getPrefs().getValue("CaptionsMenuUseAddType", (Object) StartWithType.loadfile);
		// fall back to loadfile when the saved type is not available
		if (pendingStartType.getUpgradeTooltip(this.displayProperties) != null) {
			pendingStartType = StartWithType.loadfile;
		}
	}
	
	public MenuControl open(boolean forceAddNew, SubmenuListener submenuListener) {
		Logger3.log((Object) "==== CaptionsMenu - Opening");
		// With no captions yet there is nothing to list, so the add-new form is shown.
		if (selections.getCaptions().isEmpty() || forceAddNew) {
			showAddNewView();
		}
		else {
			showCaptionList();
		}
		
		SelectionChainListener selectionListener = new SelectionChainListener(this, submenuListener);
		
		menuControl = MenuControl.createMenu(menuParent, displayProperties, "captions", "captions", contentPanel, null, Collections.emptyMap(), new NoOpMenuListener(this), selectionListener);
		
		// Must come after the createMenu assignment, because installKeepOpen dereferences
		// menuControl.
		installKeepOpen();
		
		return menuControl;
	}
	
	public MenuControl createMenu(boolean forceAddNew, SubmenuListener submenuListener) {
		return open(forceAddNew, submenuListener);
	}

	final void installKeepOpen() {
		menuControl.setKeepOpenGetter(new CaptionsFlagSupplier(this));
	}

	public boolean isDone() {
		return done;
	}

	private void setContent(JComponent layout, boolean addNew) {
		// Both views are rebuilt from scratch, so the old header, body and footer are removed
		// first.
		contentPanel.removeAll();
		this.addNewMode = addNew;
		
		JPanel headerPanel = FormUtils.createBorderPanel();
		String headerText = this.displayProperties.getText("edit2.captions.menu.header", (addNew ? "addnew" : "choose") + ".text");
		EditButton header = new EditButton(this.displayProperties, "edit2.captions.menu.header",
				FormUtils.mapOf("TITLE", headerText));
		header.setEnabled(false);
		headerPanel.add(header, BorderLayout.CENTER);
		String helpUrl = this.displayProperties.formatText("edit2.captions.menu", "header.help.url");
		// The help button appears only when help URL text is configured.
		if (helpUrl != null) {
			EditButton help = new EditButton(this.displayProperties, "edit2.captions.menu.header.help", new HelpClickListener(this, helpUrl)).withFocusPainted(false);
			headerPanel.add(help, BorderLayout.EAST);
		}
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(layout, BorderLayout.CENTER);
		
		// The add-new view gets canceladdnew and the list view gets startaddnew; the type picks
		// the footer text key and is handed to FooterClickListener.
		FooterType footerType = (addNew ? FooterType.canceladdnew : FooterType.startaddnew);
		
		String footerText = this.displayProperties.getText("edit2.captions.menu.footer", footerType.name() + ".text");
		EditButton footer = new EditButton(this.displayProperties, "edit2.captions.menu.footer",	
				FormUtils.mapOf("TEXT", footerText),
				new FooterClickListener(this, footerType))
				.withFocusPainted(false);
		contentPanel.add(footer, BorderLayout.SOUTH);
		
		refresh();
	}
	
	final void refresh() {
		// Deferred to the event queue, so the refresh runs after the current content change has
		// finished.
		EventQueue.invokeLater(new MenuRefreshRunnable(this));
	}

	final void showCaptionList() {
		// Track indexes follow the iteration order of the captions, so startIndex refers to that
		// order.
		CaptionTrackListBuilder builder = new CaptionTrackListBuilder(this.displayProperties, "edit2.captions.menu", this.startIndex, this.actions);
		
		for (Iterator iter = selections.getCaptions().iterator(); iter.hasNext(); ) {
			ModCaptions captions = (ModCaptions) iter.next();
			String scriptedIcon = null;
			
			// Non-scripted tracks pass null, which the builder maps to the "empty" icon key.
			if (captions.isScripted()) {
				scriptedIcon = "scripted";
			}

			builder.addTrack(captions.getTitle(), scriptedIcon, true, captions.hasLengthChanges());
		}

		setContent(builder.createTrackPane(), false);
	}
	
	final void showAddNewView() {
		JPanel addNewPanel = FormUtils.createColumnPanel();
		// The name field starts with the speech code of the current language.
		JTextField nameField = createNameField(SpeechCodes.toSpeechCode(this.selectedLanguage));

		// languages grouped by the first word of their display name
		Map languageMenuData = new LinkedHashMap();
		for (Iterator iter = SpeechCodes.getSpeechCodes().entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			String country = (String) ((Pair) entry.getValue()).getFirst();
			// A name with no space forms its own group; for example "Foo Bar" and "Foo Baz" share
			// the group "Foo", and groups keep the order in which they were first seen.
			String group = country.split(" ", 2)[0];
			String code = ((String) entry.getKey());
			
			if (!languageMenuData.containsKey(group)) {
				languageMenuData.put(group, new ArrayList());
			}
			
			List groupList = (List) languageMenuData.get(group);
			groupList.add(new DefaultMenuEntry(country, code));
		}
		
		MenuBarControl languageMenu = new MenuBarControl(this.displayProperties, "edit2.captions.menu.language.menu", "captionslanguage", languageEdpType(), new MenuControlAdapter(this, nameField));
		languageMenu.setSubmenuType("captionslanguagesub");
		languageMenu.getEditButton().withFocusPainted(false);
		languageMenu.setEntryProvider(new LanguageMenuProvider(this, languageMenuData));
		
		EditButton titleButton = createTitleButton("title");
		titleButton.link(nameField);
		addNewPanel.add(titleButton);
		addNewPanel.add(nameField);
		
		// Cleared before the start buttons are created, so only this build's buttons end up in the
		// set.
		selectedKeys.clear();
		
		EditButton startWithButton = createTitleButton("startwith");
		
		addNewPanel.add(startWithButton);
		
		// Audio counts as selected when the mic or the computer source is both enabled and
		// present.
		boolean audioSelected = (selections.getAudioSettings().isEnabled(AudioType.mic) && selections.getAudioSettings().hasSource(AudioType.mic)) ||
			(selections.getAudioSettings().isEnabled(AudioType.computer) && selections.getAudioSettings().hasSource(AudioType.computer));
		
		JPanel typeList = new JPanel(new GridLayout(0, 1));
		typeList.setOpaque(false);
		
		boolean selectedSet = false;
		StartWithType last = null;
		EditButton lastButton = null;
		for (StartWithType type : StartWithType.values()) {
			// speech to text is only offered when it is enabled
			if (type != StartWithType.speechtotext || AppSettings.isSpeechToTextEnabled()) {				
				if (type.isAvailable(audioSelected)) {
					// Records whether the saved start type is among the buttons shown.
					if (pendingStartType == type) {
						selectedSet = true;
					}

					boolean rightSide = (type == StartWithType.speechtotext);
					EditButton startButton = createStartButton(type);

					JPanel typePanel = startButton;
					if (rightSide) {
						speechButton = startButton;
						// The speech-to-text row carries the language menu on its east side.
						typePanel = new BorderLayoutPanel().withCenter(startButton).withEast(languageMenu);
					}
					typeList.add(typePanel);

					last = type;
					lastButton = startButton;
				}
			}
		}
		
		// empty needs no audio and comes last in StartWithType, so it is always shown and always
		// becomes the fallback; for example, a saved detectsilence with no audio falls back to
		// empty.
		if (!selectedSet) {
			pendingStartType = last;
			lastButton.withSelected(true);
		}
		
		addNewPanel.add(FormUtils.withMargin(typeList, this.displayProperties.getMargin("edit2.captions.menu.addnew.startwith.list")));
		
		// AddNewClickListener receives nameField, whose getText returns trimmed text.
		EditButton addNewButton = new EditButton(this.displayProperties, "edit2.captions.menu.addnew.start", new AddNewClickListener(this, nameField)).withFocusPainted(false);
		addNewPanel.add(FormUtils.withMargin(addNewButton, this.displayProperties.getMargin("edit2.captions.menu.addnew.start")));
		
		setContent(FormUtils.withMargin(addNewPanel, this.displayProperties.getMargin("edit2.captions.menu.addnew")), true);
	}

	private EditButton createStartButton(StartWithType startType) {
		String upgradeTooltip = startType.getUpgradeTooltip(this.displayProperties);
		
		String title = this.displayProperties.getText("edit2.captions.menu.addnew.startwith." +	startType.name(), "title");
		String tooltip = this.displayProperties.getText("edit2.captions.menu.addnew.startwith." + startType.name(), "tooltip");

		// Buttons that need an upgrade get no group set; only the type equal to pendingStartType
		// starts selected.
		EditButton startWithScripted = new EditButton(
				this.displayProperties,
				"edit2.captions.menu.addnew.startwith",
				(upgradeTooltip != null ? null : selectedKeys),			// no button group when an upgrade is needed
				FormUtils.mapOf("NAME", title, "TOOLTIP", tooltip),
				(new UpgradeTypeClickListener(this, upgradeTooltip, startType)))
				.withSelected(startType == pendingStartType).withFocusPainted(false);
		
		return startWithScripted;
	}

	final boolean isEditing() {
		// True when no noedit tooltip text is configured for the add-new view.
		return this.displayProperties.formatText("edit2.captions.menu", "addnew.noedit.tooltip") == null;
	}

	final Map languageEdpType() {
		// Marks the current language, as a locale code, for the language menu.
		Map selected = FormUtils.mapOf("SELECTED", LanguageMenus.toLocaleCode(this.selectedLanguage));
		
		return selected;
	}
	
	private EditButton createTitleButton(String key) {
		String text = this.displayProperties.getText("edit2.captions.menu.addnew.title." + key, "text");
		EditButton title = new EditButton(this.displayProperties, "edit2.captions.menu.addnew.title", FormUtils.mapOf("TITLE", text));
		title.setEnabled(false);
		return title;
	}
	
	protected JTextField createNameField(String initialText) {
		JTextField nameField = new UndoableTextField(initialText) {
			// Trimmed on every read, so "  Title " is returned as "Title" and input made only of
			// spaces comes back as an empty string.
			@Override
			public String getText() {
				return super.getText().trim();
			}
		};
		
		// Falls back to Arial plain 12 when no font is configured.
		nameField.setFont(this.displayProperties.getFontOr("edit2.captions.menu.addnew.title.field", new Font("Arial", Font.PLAIN, 12)));
		nameField.setBorder(new EmptyBorder(7, 7, 7, 7));
		nameField.setMargin(new Insets(0, 0, 0, 0));
		nameField.setBackground(new Color(0xF5F5F5));
		
		// Puts the caret at the start of the initial text.
		nameField.setCaretPosition(0);
		
		return nameField;
	}	
	
	private CaptionsActions createActions(CaptionsSource source) {
		LocationObject location = source.getLocation();
		long startTime = source.getStartTime();
		long endTime = source.getEndTime();
		
		// The handler gets this menu, the source, its location and then its end and start times,
		// in that order.
		return new CaptionsActionHandler(this, source, location, endTime, startTime);
	}

	/**
	 * Footer actions: startaddnew appears on the track list, canceladdnew on the add-new view.
	 */
	enum FooterType {
		startaddnew, canceladdnew;
	}

	/**
	 * How a new caption track starts. Speech to text and silence detection need audio. A type that
	 * the user's plan doesn't include has an upgrade tooltip in the display properties.
	 */
	public static enum StartWithType {
		/**
		 * Declaration order matters: the add-new view lists buttons in this order and falls back
		 * to the last one shown.
		 */
		speechtotext(true), detectsilence(true), loadfile(false), empty(false);

		final boolean needsAudio;

		StartWithType(boolean needsAudio) {
			this.needsAudio = needsAudio;
		}

		/**
		 * For example, detectsilence with no audio selected is unavailable, while loadfile and
		 * empty are always available.
		 */
		boolean isAvailable(boolean audioSelected) {
			return !needsAudio || audioSelected;
		}

		/**
		 * The tooltip shown instead of starting this type, or null when the type may be used.
		 */
		String getUpgradeTooltip(EditorDisplayProperties displayProperties) {
			return displayProperties.getOptionalString("edit2.captions.menu.addnew.startwith." + name(), "upgrade.tooltip");
		}

		/**
		 * Why this type can't be used now, or null when it can.
		 */
		String getAvailabilityMessage(EditorDisplayProperties displayProperties) {
			// A needed upgrade takes precedence; the speech-to-text message applies only when no
			// upgrade tooltip is configured.
			final String upgrade = getUpgradeTooltip(displayProperties);
			if (upgrade != null)
				return upgrade;
			if (this == speechtotext && !AppSettings.isSpeechToTextEnabled())
				return displayProperties.getOptionalString("edit2.captions.menu.addnew.startwith." + name(), "unavailable.tooltip");
			return null;
		}
	}
}
