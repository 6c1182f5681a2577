/*
 * Builds the Swing music menu that offers stock tracks by category, recent imports and earlier
 * used files, and routes every pick to a MusicImportHandler. The constructor captures the current
 * music source and the session's unlocked state. createMenu then fills the panel, creates the
 * MenuControl and registers listeners; when stock music is enabled it also starts a background
 * request thread. Each build method returns a component that showPanel places between a header and
 * an optional footer, replacing whatever the panel showed before.
 */
package com.lorromex.music;

import com.lorromex.common.AppSettings;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.SomSession;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MusicMenu {
	EditorDisplayProperties displayProperties;
	/**
	 * Music source found in the selections when the menu was created; it is passed to each
	 * MusicMenuBody and put back in the recent list when music is removed.
	 */
	MusicId currentImport;
	private JComponent anchor;
	private JPanel panel;
	/**
	 * Existing files from the last-used list, rebuilt on every createMenu call.
	 */
	List recentFiles;
	/**
	 * Maps each category to its track list, and is read by addTrackEntry. It is null until
	 * assigned, so building the recent menu with a stock track in it needs this map set first.
	 */
	Map tracksByCategory;
	/**
	 * Taken from SomSession.isUp at construction; when false, category menus get a track limit and
	 * an upgrade panel.
	 */
	boolean unlocked;
	/**
	 * Null until createMenu creates it, and it stays null when createMenu skips the menu.
	 */
	MenuControl menu;
	Thread requestThread;
	SelectionCallback importer;
	BooleanCallback editorListener;
	/**
	 * Sentinel checked by reference in MusicImportHandler; a different File with an empty path is
	 * handled as an ordinary file.
	 */
	public static File emptyFile = new File("");

	public MusicMenu(EditorDisplayProperties displayProperties,
			JComponent anchor, JPanel panel, ModSelections selections,
			AudioSelectionController durationProvider, long selectionStart,
			ResultCallback callback) {
		this.displayProperties = displayProperties;
		this.anchor = anchor;
		this.panel = panel;
		currentImport = (MusicId) ModSelectedProcessAudioEditor
				.getMusicSource(selections);
		unlocked = SomSession.isUp();
		importer = new MusicImportHandler(this, selections, callback,
				durationProvider, selectionStart);
	}

	public MenuControl createMenu(SubmenuListener submenuListener) {
		Logger3.info((Object) "==== MusicMenu - Opening");
		recentFiles = new ArrayList();
		// forEachLastUsedFile skips paths whose files no longer exist before they reach the
		// callback.
		MusicRecentImports.forEachLastUsedFile(new AddFileCallback(this));
		// Without stock music only previously imported files can be offered.
		boolean localOnly = false;
		if (!AppSettings.isStockMusicEnabled()) {
			localOnly = true;
			// With stock music off and no remembered file left, no menu is shown: the importer
			// gets emptyFile at once and the caller receives null.
			if (!MusicRecentImports.hasLastUsedFiles()) {
				importer.accept(emptyFile);
				return null;
			}
		}
		// Local-only mode shows the imports list at once; otherwise a loading button fills the
		// panel until the request thread replaces it. Either way menu is still null here, so
		// updateOpacity does nothing on this first fill.
		if (localOnly)
			showImports();
		else
			showPanel(new EditButton(displayProperties,
					"edit2.music.menu.loading"), false);
		MenuChangeListener submenuChangeListener = new MenuChangeListener(
				this, submenuListener);
		menu = MenuControl.createMenu(anchor, displayProperties, "music",
				"music", panel, null, Collections.emptyMap(),
				new EmptyMenuListener(this), submenuChangeListener);
		addMenuListener();
		Alerts.addListener(editorListener = new ClosePanelListener(this));
		// Only stock mode fetches the remote list, and it starts after the menu and its listeners
		// exist.
		if (!localOnly)
			startRequestThread();
		return menu;
	}

	final void addMenuListener() {
		menu.addHideListener(new MenuCloseHandler(this));
	}

	void showPanel(JComponent panelContents, boolean hasLocalOption) {
		// Stops any preview playback before the old contents are removed.
		MusicMenuBody.stopPlayer();
		panel.removeAll();
		JPanel headerPanel = FormUtils.createBorderPanel();
		// hasLocalOption picks the imported or the stock header text.
		String headerText = displayProperties.getText("edit2.music.menu.header",
				(hasLocalOption ? "imported" : "stock") + ".text");
		EditButton header = new EditButton(displayProperties,
				"edit2.music.menu.header", FormUtils.textParam(
						"TITLE", headerText));
		header.setEnabled(false);

		headerPanel.add(header, "Center");
		String helpUrl = displayProperties.formatText("edit2.music.menu",
				"header.help.url");
		// The help button appears only when a help url text is defined.
		if (helpUrl != null) {
			EditButton helpButton = new EditButton(displayProperties,
					"edit2.music.menu.header.help", new HelpClickHandler(
							this, helpUrl));
			headerPanel.add(helpButton, "East");
		}

		panel.add(headerPanel, "North");
		panel.add(panelContents, "Center");
		// The footer with the import action exists only when stock music is enabled, so the
		// local-only menu has no footer.
		if (AppSettings.isStockMusicEnabled()) {
			String footerText = displayProperties.getText(
					"edit2.music.menu.footer", "text");
			EditButton footer = new EditButton(displayProperties,
					"edit2.music.menu.footer", FormUtils.textParam(
							"TEXT", footerText), new ImportMenuAction(this));
			footer.addPropertyChangeListener(EditButton.ROLLOVER_KEY,
					new MusicPropertyListener(this));
			panel.add(footer, "South");
		}
		updateOpacity();
	}

	private void updateOpacity() {
		// Does nothing before the menu window exists; after that the window is kept open and fully
		// transparent until DelayedShowTask runs 100 ms later.
		if (menu == null || menu.getMenuWindow() == null)
			return;
		menu.setKeepOpen(true);
		menu.getMenuWindow().setOpacity(0.0F);
		DelayedRunner.runAfterDelay(100, new DelayedShowTask(this));
	}

	private void showImports() {
		showPanel(buildImportsMenu(true), true);
	}

	private void addFileEntry(MusicMenuBody body, MusicImportFileId last) {
		File file = last.getFile();
		ImportedTrackItem track = new ImportedTrackItem(this, last, file);
		body.addTrack(track);
	}

	private void startRequestThread() {
		requestThread = ThreadUtils.startThread("requestMusic", new MusicLoadTask(
				this));
	}

	final JComponent buildRecentMenu() {
		MusicMenuBody body = new MusicMenuBody(displayProperties,
				"edit2.music.menu", currentImport, importer);

		List recentImports = new ArrayList(
				MusicRecentImports.getRecentImports());
		// With no recent imports, a single empty-state button replaces the body.
		if (recentImports.isEmpty()) {
			return new EditButton(displayProperties, "edit2.music.menu.recent.empty");
		}
		// The current import moves to the front unless it is already among the first five. With
		// ten recent ids and the current one at index 6, it is removed and reinserted at index 0.
		// If it is not in the list at all, it is added and the list grows to eleven.
		if (currentImport != null) {
			List topImports = recentImports.subList(0, Math.min(
					recentImports.size(), 5));
			if (!topImports.contains(currentImport)) {
				recentImports.remove(currentImport);
				recentImports.add(0, currentImport);
			}
		}
		for (Iterator iterator = recentImports.iterator(); iterator.hasNext();) {
			MusicId trackId = (MusicId) iterator.next();
			// Ids that are not file ids are cast to MusicImportTrackId, so any other MusicId type
			// throws ClassCastException.
			if (trackId instanceof MusicImportFileId)
				addFileEntry(body, (MusicImportFileId) trackId);
			else
				addTrackEntry(body, (MusicImportTrackId) trackId);
		}

		return body.buildPanel();
	}

	JComponent buildImportsMenu(boolean isLastLocal) {
		// The empty-state button is used only when no add-import entry will be offered and no
		// recent file exists.
		if (!isLastLocal && recentFiles.isEmpty()) {
			return new EditButton(displayProperties,
					"edit2.music.menu.imports.empty");
		}
		MusicMenuBody body = new MusicMenuBody(displayProperties,
				"edit2.music.menu", currentImport, importer);
		for (Iterator iterator = recentFiles.iterator(); iterator.hasNext();) {
			File file = (File) iterator.next();

			// Files whose id cannot be built are logged and left out of the list.
			try {
				MusicImportFileId fileId = new MusicImportFileId(file);
				Logger3
						.info((Object) (new StringBuilder())
								.append("MusicMenu - Adding import entry from recent list: ")
								.append(fileId).toString());
				addFileEntry(body, fileId);
			} catch (IOException ex) {
				Logger3
						.error((new StringBuilder())
								.append("MusicMenu - Ignoring file we can't get hash for: ")
								.append(file).toString(), ex);
			}
		}

		// A current file import is appended when the body reports no selection after the recent
		// files were added, so it still appears.
		if ((currentImport instanceof MusicImportFileId)
				&& !body.hasSelection()) {
			Logger3
					.info((Object) (new StringBuilder())
							.append("MusicMenu - Adding import entry for current id which isn't in recent list: ")
							.append(currentImport).toString());
			addFileEntry(body, (MusicImportFileId) currentImport);
		}
		// Local mode ends the list with an add-import entry.
		if (isLastLocal) {
			AddImportItem cmdItem = new AddImportItem(this);
			body.addTrack(
					cmdItem,
					"addimport");
		}
		return body.buildPanel();
	}

	JComponent buildCategoryMenu(MusicCategoryInfo category, List tracks) {
		MusicMenuBody body = new MusicMenuBody(displayProperties,
				"edit2.music.menu", currentImport, importer);
		// When locked, a non-negative category sort order is used as the track limit: sort order 3
		// leads to setTrackLimit(3), while a negative value leaves the limit unset.
		if (!unlocked && category.getSortOrder() >= 0)
			body.setTrackLimit(category.getSortOrder());
		List sorted = new ArrayList(tracks.size());
		MusicTrack musicTrack;
		// Each source is wrapped in a StockTrackItem; the add runs in the loop's update step,
		// after the body has assigned musicTrack.
		for (Iterator it = tracks.iterator(); it.hasNext(); sorted
				.add(musicTrack)) {
			MusicTrackSource track = (MusicTrackSource) it.next();
			musicTrack = wrapTrack(track);
		}

		// Tracks go into the body in TrackNameComparator order, not in server order.
		Collections.sort(sorted, new TrackNameComparator(this));
		MusicTrack sortedTrack;
		for (Iterator it = sorted.iterator(); it.hasNext(); body
				.addTrack(sortedTrack))
			sortedTrack = (MusicTrack) it.next();
		JComponent menuPanel = body.buildPanel();
		// Locked menus place an upgrade panel, padded and coloured from the display properties,
		// below the track list.
		if (unlocked) {
			return menuPanel;
		} else {
			JPanel infoPanel = FormUtils.createBorderPanel();
			Object ele = new EditButton(displayProperties, "edit2.music.menu.needpro.panel.text");
			infoPanel.add((JComponent) ele, "Center");
			EditButton upgradeButton = new EditButton(displayProperties, "edit2.music.menu.needpro.panel.upgrade",
					new MoreMusicClickHandler(this));
			infoPanel.add(upgradeButton, "South");
			JPanel infoPanelPadded = FormUtils.addMargin(infoPanel, displayProperties.getMargin("edit2.music.menu.needpro.panel"));
			infoPanelPadded.setOpaque(true);
			infoPanelPadded.setBackground(displayProperties.getColor("edit2.music.menu", "needpro.panel.color"));
			ele = FormUtils.createBorderPanel();
			((JPanel) ele).add(menuPanel, "Center");
			((JPanel) ele).add(infoPanelPadded, "South");
			return (JComponent) ele;
		}
	}

	private void addTrackEntry(MusicMenuBody body, MusicImportTrackId id) {
		// Searches every category in map order and adds only the first matching track; an id that
		// is not found adds nothing.
		Iterator itrCatTracks = tracksByCategory.values().iterator();
		while (itrCatTracks.hasNext()) {
			List catTracks = (List) itrCatTracks.next();
			MusicTrackSource catTrack;
			for (Iterator iterator = catTracks.iterator(); iterator.hasNext(); ) {
				catTrack = (MusicTrackSource) iterator.next();
				if (catTrack.getTrackId().equals(id)) {
					body.addTrack(wrapTrack(catTrack));
					return;
				}
			}
		}
	}

	private MusicTrack wrapTrack(MusicTrackSource track) {
		return new StockTrackItem(this, track);
	}

}
