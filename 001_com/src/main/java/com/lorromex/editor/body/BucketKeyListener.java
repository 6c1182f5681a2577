package com.lorromex.editor.body;

import com.lorromex.common.KeyUtils;
import com.lorromex.common.Pair;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Keyboard handling for the recordings grid: search, undo delete, restore, delete and initial
 * arrow focus.
 */
class BucketKeyListener extends KeyAdapter {
	final RecordingsBody body;

	BucketKeyListener(RecordingsBody body) {
		this.body = body;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		Window window = SwingUtilities.getWindowAncestor(body.panel);
		boolean isMinimized = false;
		if (window instanceof Frame) {
			// 1 is the iconified bit of the extended state
			if ((((Frame) window).getExtendedState() & 1) > 0) {
				isMinimized = true;
			}
		}
		// Keys are ignored when no sections are loaded, when the event is already consumed, while
		// a menu is open, or while the window is minimized.
		if (body.sections == null || e.isConsumed() || MenuControl.hasOpenMenu() || isMinimized) {
			return;
		}
		int keyCode = e.getKeyCode();
		// These two shortcut-modifier keys are handled before any focus-based action.
		if (KeyUtils.isShortcutDown(e) && keyCode == KeyEvent.VK_F) {
			Editor.focusSearch();
			return;
		}
		if (KeyUtils.isShortcutDown(e) && keyCode == KeyEvent.VK_Z) {
			Editor.undoDelete();
			return;
		}
		// This key starts restore of the focused item, the same call a click makes outside select
		// mode.
		if (keyCode == KeyEvent.VK_ENTER && body.getFocusedObject() != null) {
			EditButton button = RecordingsBody.buttonMapper.getButton(body.getFocusedObject());
			body.startRestore(body.getFocusedObject(), button);
			return;
		}
		if (KeyUtils.isDeleteKey(e) && body.getFocusedObject() != null) {
			LocationObject focusedLocationObject = body.getFocusedObject();
			// The button is hidden at once, and the item is removed from its section before
			// deletion is requested.
			RecordingsBody.buttonMapper.getButton(focusedLocationObject).setVisible(false);

			for (int sectionIdx = 0; sectionIdx < body.sections.size(); sectionIdx++) {
				List locationObjects = (List) ((Pair) body.sections.get(sectionIdx)).getSecond();
				for (int locationIdx = 0; locationIdx < locationObjects.size(); locationIdx++) {
					if ((LocationObject) locationObjects.get(locationIdx) == focusedLocationObject) {
						// since we just made the thumbnail invisible, find another suitable item to select after deleting this one
						LocationObject newLocation = null;
						if (locationIdx < locationObjects.size() - 1) {
							// not the last item in list, select next item
							newLocation = (LocationObject) locationObjects.get(locationIdx + 1);
						} else if (locationIdx > 0) {
							// last item in list, select item preceeding deleted item
							newLocation = (LocationObject) locationObjects.get(locationIdx - 1);
						} else if (sectionIdx < body.sections.size() - 1) {
							// the only item in a section, select first item in next section
							newLocation = (LocationObject) ((List) ((Pair) body.sections.get(sectionIdx + 1)).getSecond()).get(0);
						} else if (sectionIdx > 0) {
							// the only item in a section, select last item in preceeding section
							newLocation = (LocationObject) ((List) ((Pair) body.sections.get(sectionIdx - 1)).getSecond()).get(((List) ((Pair) body.sections.get(sectionIdx - 1)).getSecond()).size() - 1);
						}

						// The replacement is picked before removal, so indices still refer to the
						// full list. A section left without items is dropped, and the map entry
						// and the displayed sum (so the next load rebuilds) are updated.
						locationObjects.remove(locationIdx);
						if (locationObjects.isEmpty()) {
							body.sections.remove(sectionIdx);
						}
						RecordingsBody.displayedModifiedSum = 0L;
						RecordingsBody.buttonMapper.removeButton(focusedLocationObject);
						Editor.deleteRecording(focusedLocationObject);
						// Focus moves after this event. The new location is null when the deleted
						// item was the only one in every section.
						EventQueue.invokeLater(new FocusLocationLater(this, newLocation));
						return;
					}
				}
			}

			// A focused item found in no section is hidden but not deleted.
			return;
		}
		// Arrow keys with nothing focused start at the first item of the first section, when there
		// is one.
		if (isArrowKey(e.getKeyCode()) && body.getFocusedObject() == null && !body.sections.isEmpty()) {
			body.focusObject((LocationObject) ((List) ((Pair) body.sections.get(0)).getSecond()).get(0));
		}
	}

	private boolean isArrowKey(int param) {
		return param == 38 || param == 40 || param == 37 || param == 39;
	}
}
