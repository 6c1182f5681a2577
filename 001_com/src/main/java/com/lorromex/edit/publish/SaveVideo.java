/*
 * Publishes by saving the video to a local file. It offers filename, folder, cursor, caption and,
 * for MP4 only, quality options, checks the target when the user tries to leave, and builds a
 * SaveVideoPublisher for the resulting path. ensureLoggedIn restores the save type and the
 * recent-folder list from state. applyOptions creates the fields that setUnloadRunnable,
 * buildOutputPath and createUploadTask read, and reset clears them again. Recent folders are kept
 * newest first, pruned of paths that are no longer directories, and capped at ten.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.FFmpegEncoder.Quality;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntrySource;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.TextFieldModel;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class SaveVideo extends BasePublisher implements FolderPublisher
{
	public SaveVideo() { super(PublishType.saveVideo); }

	@Override
	public void ensureLoggedIn(ResultCallback cb)
	{
		// The current value is the fallback, so the first use gets mp4.
		saveType = (SaveVideo.SaveType)getState(SaveVideo.SaveVideoStateName.savetype, saveType);
		loadRecentFolders();
		cb.onResult(true);
	}

	private void loadRecentFolders()
	{
		// A stored list replaces the field; if none is stored, the existing list is kept.
		recentFolders =
			(ArrayList)getState(SaveVideo.SaveVideoStateName.folders, recentFolders);
		for (Iterator i = recentFolders.iterator(); i.hasNext();)
		{
			String folderName = (String)i.next();
			File f = new File(folderName);
			if (!f.isDirectory())
			{
				// The removal goes through the iterator, so entries are dropped during the loop
				// without a ConcurrentModificationException.
				i.remove();
			}
		}
		// Keep only the 10 most recent folders
		if (recentFolders.size() > 10)
		{
			// subList is only a view, so it is copied; for example, twelve folders become the
			// first ten.
			recentFolders = new ArrayList(recentFolders.subList(0, 10));
		}
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public JComponent createComponent()
	{
		return new EditButton(displayProperties,
			"edit2.publish.saveVideo.header.menu.header");
	}

	@Override
	public String getSelection()
	{
		return saveType.getDisplayName();
	}

	@Override
	public void select(String actionId)
	{
		// actionId must be one of the constant names mp4, avi, flv or gif, otherwise valueOf
		// throws IllegalArgumentException; the choice is then persisted.
		saveType = SaveVideo.SaveType.valueOf(actionId);
		setState(SaveVideo.SaveVideoStateName.savetype, saveType);
	}

	@Override
	public MenuEntrySource getMenuEntrySource()
	{
		return new SaveTypeSource(this);
	}

	@Override
	public boolean isReady()
	{
		// Only MP4 counts as ready.
		return saveType == SaveVideo.SaveType.mp4;
	}

	@Override
	public void applyOptions(PublishOptions options)
	{
		publishOptions = options;
		// This Browse entry acts as a marker; setUnloadRunnable compares against it by identity to
		// see that no real folder is chosen.
		browseFolderItem =
			new DefaultMenuEntry(displayProperties.getTextOr(
				"edit2.publish.saveVideo", "browsefolder.text", "Browse..."),
					"BrowseFolders");
		addFilenameField(options);
		addFolderField(options);
		addCursorOption(options);
		addCaptionOptions(options);
		if (saveType == SaveVideo.SaveType.mp4)
		{
			addQualityOption(options);
		}
	}

	@Override
	public Publisher.CaptionSupport getCaptionSupport() { return Publisher.CaptionSupport.baked; }

	private void addFilenameField(PublishOptions options)
	{
		// The suffix comes from the save type's name, for example mp4 gives ".mp4".
		filenameField = options.addTextFieldWithSuffix("filename", getDefaultFilename(),
			"." + saveType.name().toLowerCase(), true);
		bindControl(SaveVideo.SaveVideoStateName.filename, filenameField);
		// invokeLater defers EnterKeyAttach until after this call has returned.
		EventQueue.invokeLater(new EnterKeyAttach(this));
	}

	private void addFolderField(PublishOptions options)
	{
		List menuItems = listFolderItems();
		String defaultName =
			menuItems.isEmpty() ? null : getFolderName((MenuEntry)menuItems.get(0));
		// A remembered folder beats the first recent one. If it is no longer a directory, the code
		// falls back to the first recent folder, or to null if there is none.
		String defaultFolder =
			(String)getState(SaveVideo.SaveVideoStateName.folder, defaultName);
		// Make sure the folder still exists from the last save.
		if (defaultFolder != null)
		{
			File folder = new File(defaultFolder);
			if (!folder.isDirectory())
			{
				defaultFolder = defaultName;
			}
		}
		// With no folder at all, the Browse entry is preselected.
		MenuEntry active = browseFolderItem;
		if (defaultFolder != null)
		{
			// A saved folder equal to the first recent folder's path reuses that entry instead
			// of making a new one.
			if (defaultName != null && defaultFolder.equals(defaultName))
			{
				active = (MenuEntry)menuItems.get(0);
			}
			else
			{
				active = toFolderItem(defaultFolder);
			}
			((DefaultMenuEntry)active).setActive(true);
		}
		// The choice list is built from the recent-folder entries; the binding stores the chosen
		// folder under the folder state key.
		folderField = options.addChoiceField("folder", active,
			new FolderListSource(this, menuItems));
		bindControl(SaveVideo.SaveVideoStateName.folder, new FolderChooserBinding(this));
	}

	private boolean confirmOverwrite(String fullPath)
	{
		File f = new File(fullPath);
		// An existing file blocks the save and shows the overwrite warning; otherwise any tooltip
		// is hidden.
		if (f.exists())
		{
			showOverwriteTooltip();
			return false;
		}
		Editor.getWindowManager().hideTooltip();
		return true;
	}

	private void showFolderTooltip()
	{
		Rectangle fieldBounds = publishOptions.getFieldBounds(folderField);
		Editor.getWindowManager().showTooltipDelayed(
			displayProperties.getTextOr("edit2.publish.saveVideo",
				"choosefolder.tooltip.html",
				"right|center|First choose folder to save your video"), null,
			fieldBounds, 0);
	}

	private void showOverwriteTooltip()
	{
		Rectangle fieldBounds = publishOptions.getFieldBounds(filenameField);
		Editor.getWindowManager().showTooltipDelayed(
			displayProperties.getText("edit2.publish.saveVideo",
				"overridewarning.tooltip.html"), null, fieldBounds, 0);
	}

	private String buildOutputPath()
	{
		if (folderField == null || filenameField == null || saveType == null)
			return null;

		// The full folder path is read back from the entry's tooltip.
		String baseFolder = getFolderName((MenuEntry)folderField.getDragFrame());
		String result = baseFolder + File.separator + filenameField.getText();
		// The check works because the enum names are lower case: "clip" becomes "clip.mp4", while
		// "Clip.MP4" is left as it is.
		if (!result.toLowerCase().endsWith("." + saveType.name()))
			result += "." + saveType.name();
		return result;
	}

	/**
	 * Returns the remembered file name, or one made from the session's
	 * base name, without a suffix.
	 */
	protected String getDefaultFilename()
	{
		// The session's base name is sanitized, but a filename remembered in state takes
		// precedence.
		String baseName = session.getBaseName();
		String fileName = FileUtils.sanitizeFileName(baseName);
		return (String)getState(SaveVideo.SaveVideoStateName.filename, fileName);
	}

	// After this is called, we either run the runnable if we can unload or
	// we show a tooltip and fall out.  If we don't unload then the runnable
	// should never be called.
	@Override
	public void setUnloadRunnable(final Runnable runnable)
	{
		// The checks run in order: folder chosen, path buildable, name not empty, warning shown
		// long enough, then overwrite. Any failure returns without running the runnable.
		Object folder = folderField.getDragFrame();
		// If it's the browse menu item, show the tooltip for it and go away
		if (folder == browseFolderItem)
		{
			showFolderTooltip();
			return;
		}
		String target = buildOutputPath();
		if (target == null)
			return;
		String curName = filenameField.getText();
		// An empty name is replaced with the default, and the path is rebuilt from it.
		if (curName == null || curName.length() == 0)
		{
			String fileName = getDefaultFilename();
			filenameField.getComponent2().setText(fileName);
			target = buildOutputPath();
			if (target == null)
				return;
		}

		long showTime = (System.currentTimeMillis() - lastWarningTime);
		// A click less than 500 ms after a warning is refused. For example, a warning at time t
		// followed by a click at t+300 ms is blocked, while a click at t+800 ms on the same path
		// goes through.
		if (lastWarningTime != 0 && showTime < 500)
		{
			Logger3.debug(
				"Not letting them go since the warning hasn't been showing long enough: "
					+ showTime + "ms");
			showOverwriteTooltip();
			return;
		}

		// Always reconfirm overwrite unless two clicks in a row on same file
		if (lastOverwritePath == null || !lastOverwritePath.equals(target))
		{
			// The first attempt on a path that already exists records that path and warns. A
			// second attempt on the same path skips this check and overwrites.
			lastOverwritePath = target;
			if (!confirmOverwrite(target))
			{
				lastWarningTime = System.currentTimeMillis();
				return;
			}
		}
		// Only get here if we can run the unload runnable
		lastOverwritePath = null;
		// Because lastOverwritePath was cleared just above, a later save to the same path is
		// checked again.
		runnable.run();
	}

	long lastWarningTime = 0;

	private String lastOverwritePath = null;

	@Override
	public void reset()
	{
		// setUnloadRunnable and createUploadTask dereference these fields, so applyOptions must
		// run again after reset.
		filenameField = null;
		folderField = null;
		recentFolders = null;
		qualityControl = null;
		publishOptions = null;
		captionControls = null;
	}

	@Override
	public PublishTask2 createUploadTask(ModSelections selections,
		TimeSpan timeSpan)
	{
		String target = buildOutputPath();

		String folderRef =
			getFolderName((MenuEntry)folderField.getDragFrame());
		// The chosen folder moves to the front and the list is persisted. For example, saving to C
		// with [A,B,C] gives [C,A,B]; if C is already first, nothing changes.
		if (!recentFolders.isEmpty())
		{
			if (!((String)recentFolders.get(0)).equals(folderRef))
			{
				// Removing first prevents the folder from appearing twice.
				recentFolders.remove(folderRef);
				recentFolders.add(0, folderRef);
				setState(SaveVideo.SaveVideoStateName.folders, recentFolders);
			}
		}
		File outputFile = new File(target);
		SaveVideoPublisher publisher =
			new SaveVideoPublisher(outputFile, type, displayProperties,
				userData, selections.getCurrentUndoPoint().getId(), timeSpan);
		publisher.setCaptions(getSelectedCaption());
		publisher.saveType = saveType;
		// Quality is null whenever qualityControl is null.
		publisher.quality =
			qualityControl != null
				? ((FFmpegEncoder.Quality)qualityControl.getDragFrame()) : null;
		publisher.properties = displayProperties;
		return publisher;
	}

	private PublishOptions publishOptions;

	TextFieldModel filenameField;

	ValueModel folderField;

	private MenuEntry browseFolderItem;

	/**
	 * The default save type is mp4.
	 */
	SaveVideo.SaveType saveType = SaveVideo.SaveType.mp4;

	/**
	 * Folder paths, newest first.
	 */
	ArrayList recentFolders = new ArrayList();
	
	final List listFolderItems()
	{
		List list = new ArrayList();
		for (Iterator i = recentFolders.iterator(); i.hasNext();)
		{
			String folderRef = (String)i.next();
			list.add(toFolderItem(folderRef));
		}
		return list;
	}

	private MenuEntry toFolderItem(String folderRef)
	{
		File dir = new File(folderRef);
		String shortName = FileUtils.getNameOrPath(dir);
		// The label is the short name, and the full path goes in the tooltip, where getFolderName
		// reads it back.
		return new DefaultMenuEntry(shortName, shortName).setTooltip(folderRef);
	}
	
	String getFolderName(MenuEntry entry)
	{
		return entry.getTooltip();
	}

    static enum SaveVideoStateName implements BasePublisher.StateName
    {
    	/**
    	 * filename and folder are stored per recording, savetype in both scopes, and the recent
    	 * folders list per editor.
    	 */
    	filename(BasePublisher.StateName.Type.recordingOnly), folder(BasePublisher.StateName.Type.recordingOnly),
    	savetype(BasePublisher.StateName.Type.both), folders(BasePublisher.StateName.Type.editorOnly);

    	@Override
    	public boolean isCaptionState() { return true; }

    	@Override
    	public BasePublisher.StateName.Type getStateType() { return m_type; }

    	private BasePublisher.StateName.Type m_type;

    	SaveVideoStateName(BasePublisher.StateName.Type type) { m_type = type; }
    }

    static enum SaveType
    {
    	/**
    	 * The constant's name serves as the file suffix and as the key for select, while the
    	 * display name is what getSelection returns.
    	 */
    	mp4("MP4"), avi("AVI"), flv("FLV"), gif("GIF");

    	final String getDisplayName() { return m_display; }

    	private String m_display;

    	SaveType(String display)
    	{
    		m_display = display;
    	}
    }
}
