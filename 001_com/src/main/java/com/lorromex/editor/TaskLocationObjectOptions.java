/*
 * Menu of actions for a location object that a task produced. getPaths builds one entry per
 * configured Command, with a title keyed by the object's type and the command and with the store's
 * id filled in. selectPath turns the chosen id back into a Command and runs it on the store and
 * the object.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.util.ArrayList;
import java.util.List;

public class TaskLocationObjectOptions implements PathHistory {
	/** What can be done with a location object once a task has made it. */
	public enum Command {
		/** Opens the object in the editor. */
		open {
			void execute(Location store, LocationObject object) {
				Editor.openRecording(object);
			}
		},
		/** Shows the object's folder in the system's file manager. */
		browse {
			void execute(Location store, LocationObject object) {
				PlatformUtils.revealInFileManager(object.getDir());
			}
		};

		abstract void execute(Location store, LocationObject object);
	}

	LocationObject locationObject;
	Location userDataStore;
	EditorDisplayProperties displayProperties;
	/**
	 * The order here is the order of the menu entries.
	 */
	TaskLocationObjectOptions.Command[] commands;


	public TaskLocationObjectOptions(EditorDisplayProperties displayProperties, Location userDataStore, LocationObject locationObject) {
		// Offers every command in declaration order: open, then browse.
		this(displayProperties, userDataStore, locationObject, TaskLocationObjectOptions.Command.values());
	}


	public TaskLocationObjectOptions(EditorDisplayProperties displayProperties, Location userDataStore, LocationObject locationObject, TaskLocationObjectOptions.Command... commands) {
		this.displayProperties = displayProperties;
		this.userDataStore = userDataStore;
		this.locationObject = locationObject;
		this.commands = commands;
	}



	@Override
	public List getPaths() {
		List<DefaultMenuEntry> result = new ArrayList<>();

		for(TaskLocationObjectOptions.Command c : commands) {
			result.add(new DefaultMenuEntry(
					 displayProperties.getFormatted("tasklocationobjectoptions." + locationObject.getType() + "." + c.name(), "title", FormUtils.mapOf("LOCATION", userDataStore.getId()))
					, c.name()));
		}

		return result;
	}

	@Override
	public void selectPath(String id) {
		// valueOf throws IllegalArgumentException for an id that names no Command.
		TaskLocationObjectOptions.Command command = TaskLocationObjectOptions.Command.valueOf(id);
		command.execute(userDataStore, locationObject);
	}
}
