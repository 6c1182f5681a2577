/*
 * Numbered step marker overlay. Much of its state is static and shared by all instances: the
 * active flag, a pending undo point, and the tracked Edit2ShotBody with its inspector listener,
 * which BodyTracker maintains. Activating a step snapshots the body's undo point and suspends the
 * body, and deactivating resumes the body unless skipDeactivate absorbs one deactivation. Every
 * value change other than lastModified stamps the current time, and new editors use those stamps
 * to copy the newest sibling's size.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.StepsRenderer;
import com.lorromex.edit.overlay.editors.StepsEditor;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.tools.OverlayEdit;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.StepsValueType;
import com.lorromex.editor.BodyListener;
import com.lorromex.editor.Editor;
import com.lorromex.editor.body.Edit2ShotBody;
import com.lorromex.modify.ModSelections;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

public class StepsOverlay extends ParentRelativeOverlay {

	private boolean selected;
	private static boolean active;
	private static boolean skipDeactivate;
	private boolean pinned;
	private static ModSelections.UndoPoint pendingUndo;
	/**
	 * Initialised when the class loads, so BodyTracker is registered with Editor on first use.
	 * Until a body is added, activeBody is null and the static helpers return empty or null
	 * results.
	 */
	private static BodyListener bodyListener = createBodyListener();
	static Edit2ShotBody.InspectorListener inspectorListener;
	static Edit2ShotBody activeBody;
	private OverlayBase tool;

	@Override
	protected OverlayPainter createHandler() {
		return new StepsRenderer(this);
	}

	@Override
	protected OverlayInputHandler createRenderer() {
		// When the editor is built for an overlay that is already active and selected, the size is
		// first copied from the most recently modified other step.
		if (active && selected) {
			setSize(getLatestSize());
		}

		return new StepsEditor(this);
	}

	public Color getFillColor() {
		return new Color((Integer) getValue(StepsValueType.fill), true);
	}

	public Color getOutlineColor() {
		return new Color((Integer) getValue(StepsValueType.outline), true);
	}

	public Color getTextColor() {
		return new Color((Integer) getValue(StepsValueType.text), true);
	}

	public String getFont() {
		return (String) getValue(StepsValueType.font);
	}

	public int getStepNumber() {
		return (Integer) getValue(StepsValueType.stepNumber);
	}

	public void setStepNumber(int stepNumber) {
		setValue(StepsValueType.stepNumber, stepNumber);
	}

	public long getLastModified() {
		return (Long) getValue(StepsValueType.lastModified);
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isActive() {
		return active;
	}

	public void setSelected(boolean value, OverlayBase edit) {
		this.tool = edit;

		setActive(value);
	}

	/**
	 * Only the inactive-to-active transition takes the undo snapshot and suspends the body, so
	 * repeated activations keep the first snapshot. A false value either uses up skipDeactivate
	 * once and leaves active true, or clears active, re-enables saving and resumes the body. The
	 * selected flag belongs to this instance and always follows value, while active is shared.
	 */
	public void setActive(boolean value) {
		if (value && !active) {
			pendingUndo = createUndoPoint();
			if (null != activeBody) {
				activeBody.setSuspended(true);
			}
		}
		if (value) {
			active = true;
		}
		if (active && null != tool) {
			tool.setSkipSave(true);
		}
		if (!value) {
			if (skipDeactivate) {
				skipDeactivate = false;
			} else if (active) {
				active = false;
				if (null != tool) {
					tool.setSkipSave(false);
				}
				if (null != activeBody) {
					activeBody.setSuspended(false);
				}
			}
		}

		selected = value;

		toggleRedraw();
	}

	@Override
	public void setEdit(OverlayEdit edit) {
		// Deactivation runs before tool is replaced, so save skipping is turned off on the old
		// edit, not the new one.
		if (null == edit) {
			setActive(false);
		}

		this.tool = edit;
		super.setEdit(edit);

		toggleRedraw();
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean p) {
		this.pinned = p;
		toggleRedraw();
	}

	/**
	 * Flipping the boolean records a value change even when no visible property changed.
	 */
	public void toggleRedraw() {
		setValue(StepsValueType.redrawToggle, !((Boolean) getValue(StepsValueType.redrawToggle)));
	}

	public static void setSkipDeactivate(boolean value) {
		StepsOverlay.skipDeactivate = value;
	}

	public static boolean isSkipDeactivate() {
		return skipDeactivate;
	}

	public void setLastModified(long value) {
		setValue(StepsValueType.lastModified, value);
	}

	@Override
	public void setValueFlagged(EditValueType id, Serializable newValue, boolean autoFlagged) {
		// Every other value change first stamps lastModified with the current time, while a write
		// of lastModified itself passes through unchanged.
		if (StepsValueType.lastModified != id) {
			setLastModified(System.currentTimeMillis());
		}

		super.setValueFlagged(id, newValue, autoFlagged);
	}

	public static ArrayList<Overlay> getStepOverlays() {
		if (null != activeBody) {
			return activeBody.getOverlaysOfType(Overlay.Type.steps);
		} else {
			return new ArrayList<Overlay>();
		}
	}

	/**
	 * Example: three steps modified at times 5, 9 and 12 in list order. The last is skipped, so
	 * the size of the step at 9 is returned. With zero or one step the StepsValueType.size default
	 * is returned. On equal stamps the earlier step in the list wins.
	 */
	public static Dimension getLatestSize() {
		Dimension size = (Dimension) StepsValueType.size.getDefaultValue();
		long lastTimeModified = 0;
		ArrayList<Overlay> overlays = getStepOverlays();
		int count = 0;
		for (Overlay overlay : overlays) {
			StepsOverlay stepOverlay = (StepsOverlay) overlay;
			count++;
			if (count != overlays.size()) { // The last overlay in the list is skipped
				if (stepOverlay.getLastModified() > lastTimeModified) {
					lastTimeModified = stepOverlay.getLastModified();
					size = stepOverlay.getSize();
				}
			}
		}

		return size;
	}

	/**
	 * Returns 0 when there are fewer than two steps, and otherwise the highest step number among
	 * all steps but the last in the list.
	 */
	public static int getMaxStepNumber() {
		int max = 0;
		ArrayList<Overlay> overlays = getStepOverlays();
		int count = 0;
		for (Overlay overlay : overlays) {
			StepsOverlay stepOverlay = (StepsOverlay) overlay;
			count++;
			if (count != overlays.size()) { // The last overlay in the list is skipped
				if (stepOverlay.getStepNumber() > max) {
					max = stepOverlay.getStepNumber();
				}
			}
		}

		return max;
	}

	/**
	 * Reads only static state. Returns null when no body is tracked, which leaves applyUndo
	 * nothing to restore.
	 */
	private ModSelections.UndoPoint createUndoPoint() {
		ModSelections.UndoPoint undoPoint = null;
		if (null != activeBody) {
			undoPoint = activeBody.getCurrentUndoPoint();
		}

		return undoPoint;
	}

	/**
	 * Restores at most once, because the snapshot is cleared after use. A snapshot is kept while
	 * no body is tracked.
	 */
	public static void applyUndo() {
		if (null != pendingUndo && null != activeBody) {
			activeBody.restoreUndoPoint(pendingUndo);
			pendingUndo = null;
		}
	}

	public static boolean isEditable() {
		return true;
	}

	private static BodyListener createBodyListener() {
		final BodyListener listener = new BodyTracker();
		Editor.addBodyListener(listener);

		return listener;
	}

	/**
	 * Restores the body's current undo point, not the pending snapshot, which stays in place.
	 */
	static void resetBody() {
		if (null != activeBody) {
			activeBody.restoreUndoPoint(activeBody.getCurrentUndoPoint());
		}
	}

	public static Edit2ShotBody getActiveBody() {
		return activeBody;
	}

	/**
	 * Both bounds come from the shared tracked body, so every step overlay reports the same
	 * rectangles, or null when no body is tracked.
	 */
	public Rectangle getVisibleBounds() {
		if (null != activeBody) {
			return activeBody.getImageBounds();
		}
		return null;
	}

	public Rectangle getBodyBounds() {
		if (null != activeBody) {
			return activeBody.getViewport();
		}
		return null;
	}

}
