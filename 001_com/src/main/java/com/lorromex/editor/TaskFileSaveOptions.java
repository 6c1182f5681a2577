/*
 * Menu of actions for a saved file. getPaths makes one entry per configured Command, titled from
 * taskfilesaveoptions.<name> and identified by the constant's name. selectPath maps that id back
 * with valueOf and runs the command on the file.
 */
package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.DefaultMenuEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskFileSaveOptions implements PathHistory {
	/** What can be done with a saved file. */
	public enum Command {
		/** Shows the file in the system's file manager. */
		browse {
			void execute(File file) {
				PlatformUtils.revealInFileManager(file);
			}
		},
		/** Copies the file's path to the clipboard. */
		toclipboard {
			void execute(File file) {
				ClipboardUtil.setClipboardText(file.getPath());
			}
		};

		/**
		 * Each constant supplies its own body.
		 */
		abstract void execute(File file);
	}

	File file;
	EditorDisplayProperties displayProperties;
	/**
	 * The order here is the order of the menu entries.
	 */
	TaskFileSaveOptions.Command[] commands;


	public TaskFileSaveOptions(EditorDisplayProperties displayProperties, File file) {
		// Offers every command in declaration order: browse, then toclipboard.
		this(displayProperties, file, TaskFileSaveOptions.Command.values());
	}


	public TaskFileSaveOptions(EditorDisplayProperties displayProperties, File file, TaskFileSaveOptions.Command... commands) {
		this.displayProperties = displayProperties;
		this.file = file;
		this.commands = commands;
	}



	@Override
	public List getPaths() {
		List<DefaultMenuEntry> result = new ArrayList<>();

		for(TaskFileSaveOptions.Command c : commands) {
			result.add(new DefaultMenuEntry(
					displayProperties.getString("taskfilesaveoptions." + c.name(), "title")
					, c.name()));
		}

		return result;
	}

	@Override
	public void selectPath(String id) {
		// An id that names no Command throws IllegalArgumentException. Any constant name is
		// accepted, even one left out of commands.
		TaskFileSaveOptions.Command command = TaskFileSaveOptions.Command.valueOf(id);
		command.execute(file);
	}
}
