/*
 * Menu of actions for an uploaded video's link. getPaths makes one entry per configured Command,
 * with titles under taskuploadoptions.<key>.<command>. selectPath runs the chosen command on the
 * link it reads from uploadSource at that moment.
 */
package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Supplier;
import com.lorromex.display.DefaultMenuEntry;

import java.util.ArrayList;
import java.util.List;

public class TaskUploadOptions implements PathHistory {
	/** What can be done with an uploaded video's link. */
	public enum Command {
		/** Copies the link to the clipboard. */
		toclipboard {
			void execute(String url) {
				ClipboardUtil.setClipboardText(url);
			}
		},
		/** Opens the link in the browser. */
		browse {
			void execute(String url) {
				LaunchBrowser.openUrl(url);
			}
		};

		abstract void execute(String url);
	}

	/**
	 * Queried again on every selection; its value must be a String, or the cast in selectPath
	 * throws.
	 */
	Supplier uploadSource;
	EditorDisplayProperties displayProperties;
	/**
	 * The order here is the order of the menu entries.
	 */
	TaskUploadOptions.Command[] commands;
	String keyPrefix;


	public TaskUploadOptions(EditorDisplayProperties displayProperties, String key, Supplier uploadSource) {
		// Offers every command in declaration order: toclipboard, then browse.
		this(displayProperties, key, uploadSource, TaskUploadOptions.Command.values());
	}


	public TaskUploadOptions(EditorDisplayProperties displayProperties, String key, Supplier uploadSource, TaskUploadOptions.Command... commands) {
		this.displayProperties = displayProperties;
		this.uploadSource = uploadSource;
		this.commands = commands;
		// A key of k gives the prefix taskuploadoptions.k.
		this.keyPrefix = "taskuploadoptions." + key + ".";
	}



	@Override
	public List getPaths() {
		List<DefaultMenuEntry> result = new ArrayList<>();

		for(TaskUploadOptions.Command c : commands) {
			String key = displayProperties.getString(keyPrefix + c.name(), "title");
			DefaultMenuEntry menuEntry = new DefaultMenuEntry(key, c.name());
			// When present, the optional title.name entry sets the menu entry's name.
			String name = displayProperties.getOptionalString(keyPrefix + c.name(), "title.name");
			if (name != null) { menuEntry.setName(name); }
			result.add(menuEntry);
		}

		return result;
	}

	@Override
	public void selectPath(String id) {
		// valueOf throws IllegalArgumentException for an id that names no Command.
		TaskUploadOptions.Command command = TaskUploadOptions.Command.valueOf(id);

		command.execute((String)uploadSource.get());
	}
}
