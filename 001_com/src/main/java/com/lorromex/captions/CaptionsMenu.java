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

/**
 * Builds the captions menu inside the given content panel, showing either the existing caption
 * tracks or the form for adding a new one.
 */
public class CaptionsMenu {
	EditorDisplayProperties displayProperties;
	private JComponent menuParent;
	private JPanel contentPanel;
	ModSelections modSelections;
	private int startIndex;
	CaptionsActions actions;
	MenuControl menuControl;
	String languageKey;
	CaptionsMenu$StartWithType startWithType;
	private Set selectedKeys = new HashSet();
	EditButton speechButton;
	boolean addNewMode;
	boolean done;
	
	public CaptionsMenu(EditorDisplayProperties displayProperties, JComponent menuParent, JPanel contentPanel, Integer selectedIndex, ModSelections modSelections, CaptionsSource captionSource) {
		this.displayProperties = displayProperties;
		this.menuParent = menuParent; 
		this.contentPanel = contentPanel;
		this.modSelections = modSelections;
		
		// -1 means no track is preselected.
		this.startIndex = (selectedIndex == null ? -1 : selectedIndex.intValue());
		
		this.actions = createActions(captionSource);
		
		// Saved language preference, defaulting to the display locale with plain "en" mapped to
		// "en-us".
		this.languageKey = (String) Editor.getPrefs().getValue("CaptionsMenuUseLang", (this.displayProperties.getLocale().toLowerCase().equals("en") ? "en-us" : (Object) this.displayProperties.getLocale()));
		this.startWithType = (CaptionsMenu$StartWithType) Editor.getPrefs().getValue("CaptionsMenuUseAddType", (Object) CaptionsMenu$StartWithType.loadfile);
		// fall back to loadfile when the saved type is not available
		if (startWithType.getUpgradeTooltip(this.displayProperties) != null) {
			startWithType = CaptionsMenu$StartWithType.loadfile;
		}
	}
	
	public MenuControl open(boolean forceAddNew, SubmenuListener submenuListener) {
		Logger3.log((Object) "==== CaptionsMenu - Opening");
		// With no caption tracks yet, the add-new form is the only useful view.
		if (modSelections.getCaptions().isEmpty() || forceAddNew) {
			showAddNew();
		}
		else {
			showTracks();
		}
		
		SelectionChainListener selectionListener = new SelectionChainListener(this, submenuListener);
		
		menuControl = MenuControl.createMenu(menuParent, displayProperties, "captions", "captions", contentPanel, null, Collections.emptyMap(), new NoOpMenuListener(this), selectionListener);
		
		// Needs menuControl to be set, so it must follow createMenu.
		installKeepOpen();
		
		return menuControl;
	}
	
	final void installKeepOpen() {
		menuControl.setKeepOpenGetter(new CaptionsFlagSupplier(this));
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Replaces the panel content with a header, the given layout and a footer whose action
	 * switches between the two views; addNewMode records which one is shown.
	 */
	private void setContent(JComponent layout, boolean addNew) {
		contentPanel.removeAll();
		this.addNewMode = addNew;
		
		JPanel headerPanel = FormUtils.createBorderPanel();
		String headerText = this.displayProperties.getText("edit2.captions.menu.header", (addNew ? "addnew" : "choose") + ".text");
		EditButton header = new EditButton(this.displayProperties, "edit2.captions.menu.header",
				FormUtils.mapOf("TITLE", headerText));
		header.setEnabled(false);
		headerPanel.add(header, BorderLayout.CENTER);
		String helpUrl = this.displayProperties.formatText("edit2.captions.menu", "header.help.url");
		// The help button is only added when a help URL is configured.
		if (helpUrl != null) {
			EditButton help = new EditButton(this.displayProperties, "edit2.captions.menu.header.help", new HelpClickListener(this, helpUrl)).withFocusPainted(false);
			headerPanel.add(help, BorderLayout.EAST);
		}
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(layout, BorderLayout.CENTER);
		
		CaptionsMenuFooterType footerType = (addNew ? CaptionsMenuFooterType.canceladdnew : CaptionsMenuFooterType.startaddnew);
		
		String footerText = this.displayProperties.getText("edit2.captions.menu.footer", footerType.name() + ".text");
		EditButton footer = new EditButton(this.displayProperties, "edit2.captions.menu.footer",	
				FormUtils.mapOf("TEXT", footerText),
				new FooterClickListener(this, footerType))
				.withFocusPainted(false);
		contentPanel.add(footer, BorderLayout.SOUTH);
		
		// Deferred so the refresh runs after the new components are in place.
		refreshMenuLater();
	}
	
	private void refreshMenuLater() {
		EventQueue.invokeLater(new MenuRefreshRunnable(this));
	}

	final void showTracks() {
		CaptionTrackListBuilder builder = new CaptionTrackListBuilder(this.displayProperties, "edit2.captions.menu", this.startIndex, this.actions);
		
		// One track button per caption set, in iteration order; the position here is the index the
		// builder reports on select.
		for (Iterator iter = modSelections.getCaptions().iterator(); iter.hasNext(); ) {
			ModCaptions captions = (ModCaptions) iter.next();
			String scriptedIcon = null;
			
			if (captions.isScripted()) {
				scriptedIcon = "scripted";
			}

			builder.addTrack(captions.getTitle(), scriptedIcon, true, captions.hasLengthChanges());
		}

		setContent(builder.createTrackPane(), false);
	}
	
	final void showAddNew() {
		JPanel addNewPanel = FormUtils.createColumnPanel();
		// The name field starts with the speech code of the chosen language.
		JTextField nameField = createNameField(SpeechCodes.toSpeechCode(this.languageKey));

		// languages grouped by the first word of their display name
		Map languageMenuData = new LinkedHashMap();
		// LinkedHashMap keeps the groups in the order they are first met.
		for (Iterator iter = SpeechCodes.getSpeechCodes().entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			String country = (String) ((Pair) entry.getValue()).getFirst();
			// e.g. "English (US)" falls under the group "English".
			String group = country.split(" ", 2)[0];
			String code = ((String) entry.getKey());
			
			if (!languageMenuData.containsKey(group)) {
				languageMenuData.put(group, new ArrayList());
			}
			
			List groupList = (List) languageMenuData.get(group);
			groupList.add(new DefaultMenuEntry(country, code));
		}
		
		MenuBarControl languageMenu = new MenuBarControl(this.displayProperties, "edit2.captions.menu.language.menu", "captionslanguage", getLanguageSelection(), new MenuControlAdapter(this, nameField));
		languageMenu.setSubmenuKey("captionslanguagesub");
		languageMenu.getEditButton().withFocusPainted(false);
		languageMenu.setMenuProvider(new LanguageMenuProvider(this, languageMenuData));
		
		EditButton titleButton = createTitleButton("title");
		titleButton.link(nameField);
		addNewPanel.add(titleButton);
		addNewPanel.add(nameField);
		
		// The start buttons built below share this set; clearing it drops entries from a previous
		// build of this form.
		selectedKeys.clear();
		
		EditButton startWithButton = createTitleButton("startwith");
		
		addNewPanel.add(startWithButton);
		
		// True when mic or computer audio is both enabled and has a source.
		boolean audioSelected = (modSelections.getAudioSettings().isEnabled(AudioType.mic) && modSelections.getAudioSettings().hasSource(AudioType.mic)) ||
			(modSelections.getAudioSettings().isEnabled(AudioType.computer) && modSelections.getAudioSettings().hasSource(AudioType.computer));
		
		JPanel typeList = new JPanel(new GridLayout(0, 1));
		typeList.setOpaque(false);
		
		boolean selectedSet = false;
		CaptionsMenu$StartWithType last = null;
		EditButton lastButton = null;
		for (CaptionsMenu$StartWithType type : CaptionsMenu$StartWithType.values()) {
			// speech to text is only offered when it is enabled
			if (type != CaptionsMenu$StartWithType.speechtotext || AppSettings.isSpeechToTextEnabled()) {				
				if (type.isAvailable(audioSelected)) {
					if (startWithType == type) {
						selectedSet = true;
					}

					// The speech-to-text button carries the language menu on its right.
					boolean rightSide = (type == CaptionsMenu$StartWithType.speechtotext);
					EditButton startButton = createStartButton(type);

					JPanel typePanel = startButton;
					if (rightSide) {
						speechButton = (EditButton) startButton;
						typePanel = new BorderLayoutPanel().withCenter(startButton).withEast(languageMenu);
					}
					typeList.add(typePanel);

					last = type;
					lastButton = startButton;
				}
			}
		}
		
		// If the saved type was not among the shown buttons, the last shown one becomes selected;
		// this relies on at least one type being shown.
		if (!selectedSet) {
			startWithType = last;
			lastButton.withSelected(true);
		}
		
		addNewPanel.add(FormUtils.withMargin(typeList, this.displayProperties.getMargin("edit2.captions.menu.addnew.startwith.list")));
		
		EditButton addNewButton = new EditButton(this.displayProperties, "edit2.captions.menu.addnew.start", new AddNewClickListener(this, nameField)).withFocusPainted(false);
		addNewPanel.add(FormUtils.withMargin(addNewButton, this.displayProperties.getMargin("edit2.captions.menu.addnew.start")));
		
		setContent(FormUtils.withMargin(addNewPanel, this.displayProperties.getMargin("edit2.captions.menu.addnew")), true);
	}

	/**
	 * Types that need an upgrade get no shared set, so they stay out of the common selection; the
	 * listener receives the upgrade tooltip, null when none.
	 */
	private EditButton createStartButton(CaptionsMenu$StartWithType startType) {
		String upgradeTooltip = startType.getUpgradeTooltip(this.displayProperties);
		
		String title = this.displayProperties.getText("edit2.captions.menu.addnew.startwith." +	startType.name(), "title");
		String tooltip = this.displayProperties.getText("edit2.captions.menu.addnew.startwith." + startType.name(), "tooltip");

		EditButton startWithScripted = new EditButton(
				this.displayProperties,
				"edit2.captions.menu.addnew.startwith",
				(upgradeTooltip != null ? null : selectedKeys),			// no button group when an upgrade is needed
				FormUtils.mapOf("NAME", title, "TOOLTIP", tooltip),
				(new UpgradeTypeClickListener(this, upgradeTooltip, startType)))
				.withSelected(startType == startWithType).withFocusPainted(false);
		
		return startWithScripted;
	}

	/**
	 * Editable unless a no-edit tooltip is configured.
	 */
	final boolean isEditable() {
		return this.displayProperties.formatText("edit2.captions.menu", "addnew.noedit.tooltip") == null;
	}

	final Map getLanguageSelection() {
		Map selected = FormUtils.mapOf("SELECTED", LanguageMenus.toLocaleCode(this.languageKey));
		
		return selected;
	}
	
	private EditButton createTitleButton(String key) {
		String text = this.displayProperties.getText("edit2.captions.menu.addnew.title." + key, "text");
		EditButton title = new EditButton(this.displayProperties, "edit2.captions.menu.addnew.title", FormUtils.mapOf("TITLE", text));
		title.setEnabled(false);
		return title;
	}
	
	protected JTextField createNameField(String initialText) {
		// Trimmed so callers never see leading or trailing spaces in the name.
		JTextField nameField = new UndoableTextField(initialText) {
			@Override
			public String getText() {
				return super.getText().trim();
			}
		};
		
		nameField.setFont(this.displayProperties.getFontOr("edit2.captions.menu.addnew.title.field", new Font("Arial", Font.PLAIN, 12)));
		nameField.setBorder(new EmptyBorder(7, 7, 7, 7));
		nameField.setMargin(new Insets(0, 0, 0, 0));
		nameField.setBackground(new Color(0xF5F5F5));
		
		// Caret at 0 so the start of the initial text is visible.
		nameField.setCaretPosition(0);
		
		return nameField;
	}	
	
	private CaptionsActions createActions(CaptionsSource source) {
		LocationObject location = source.getLocation();
		long startTime = source.getStartTime();
		long endTime = source.getEndTime();
		
		// The handler takes endTime before startTime.
		return new CaptionsActionHandler(this, source, location, endTime, startTime);
	}
}
