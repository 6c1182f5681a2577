/*
 * Options shown after an upload failed; the only one is to save the video elsewhere. getPaths
 * lists every Command with titles under taskuploadfailedoptions.<key>.<command>. selectPath runs
 * the chosen command and tracks whether it succeeded, and isClosable reports that result.
 */
package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;
import com.lorromex.display.DefaultMenuEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class TaskUploadFailedOptions implements ClosableEditorTask {
	/** What can be done with a video whose upload failed. */
	public enum Command {
		/** Saves the video to a file that the user chooses instead; true once it is saved. */
		saveinstead {
			// The chooser's extension is the text after the file's last dot. "clip.mp4" gives
			// "mp4", and a name with no dot gives the whole name.
			boolean execute(EditorDisplayProperties properties, String keyPrefix, File file, String name) {
				File target = Editor.chooseFileSingle(properties.getOptionalText(keyPrefix + name(), "filebox.title"),
						true, null, file.getName().substring(file.getName().lastIndexOf('.') + 1), name, "uploadSaveInstead");
				// A null target means no file was chosen, so nothing is copied.
				if (target == null) {
					return false;
				}
				try {
					// An existing file at the target is overwritten.
					Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return true;
				} catch (IOException e) {
					Logger3.error("Failed to save the video instead of uploading it: " + target, e);
					return false;
				}
			}
		};

		abstract boolean execute(EditorDisplayProperties properties, String keyPrefix, File file, String name);
	}

	private EditorDisplayProperties properties;
	private String keyPrefix;
	private String name;
	private File file;
	/**
	 * Result of the latest selectPath; it stays false until a save succeeds.
	 */
	private boolean success;


	public TaskUploadFailedOptions(EditorDisplayProperties displayProperties, String key, File file, String name) {
		this.properties = displayProperties;
		this.file = file;
		this.name = name;
		// A key of k gives the prefix taskuploadfailedoptions.k.
		this.keyPrefix = "taskuploadfailedoptions." + key + ".";
	}



	@Override
	public List getPaths() {
		List<DefaultMenuEntry> result = new ArrayList<>();
		// Every constant is listed; unlike the other option menus, no subset can be passed in.
		TaskUploadFailedOptions.Command commands[] = TaskUploadFailedOptions.Command.values();

		for(TaskUploadFailedOptions.Command c : commands) {
			String key = properties.getString(keyPrefix + c.name(), "title");
			DefaultMenuEntry menuEntry = new DefaultMenuEntry(key, c.name());
			// When present, the optional title.name entry sets the menu entry's name. This local
			// hides the name field.
			String name = properties.getOptionalString(keyPrefix + c.name(), "title.name");
			if (name != null) { menuEntry.setName(name); }
			result.add(menuEntry);
		}

		return result;
	}

	@Override
	public void selectPath(String id) {
		TaskUploadFailedOptions.Command command = TaskUploadFailedOptions.Command.valueOf(id);
		// Each selection replaces the previous outcome, so a later failed attempt makes the task
		// not closable again.
		success = command.execute(properties, keyPrefix, file, name);
		Analytics.track("AppTaskUploadSaveInstead", "success", String.valueOf(success));
	}


	@Override
	public boolean isClosable() {
		return success;
	}
}
