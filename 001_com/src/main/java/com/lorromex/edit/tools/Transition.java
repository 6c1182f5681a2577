/*
 * Edit tool that adds a transition overlay to the timeline or edits one that is already selected.
 * attach builds a new layout selection and a transition overlay seeded from the last-used type and
 * direction, or marks the session as an edit. Span changes follow the timeline's end once clamped.
 * createSelection stores the chosen type, direction and default length in preferences and saves a
 * new selection. reset discards a new selection that was never saved.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.FrameRenderSource;
import com.lorromex.edit.ModEditTool.DoSaveFinalUndo;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.TransitionOverlayRenderer;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.TransitionTypeValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.TransitionValueType;
import com.lorromex.editor.Editor;
import com.lorromex.editor.PreviewImageRegistry;
import com.lorromex.modify.ModSelections;

import java.io.Serializable;
import java.util.HashMap;

public class Transition extends OverlayEdit {

	/**
	 * Set once createSelection saves a new transition, so reset keeps its selection on the
	 * timeline.
	 */
	private boolean saved;
	/**
	 * True when attach found an overlay already selected; it picks the undo names, stops span
	 * following, and skips saving on create.
	 */
	private boolean edited;
	/**
	 * Created only on the new-transition path; its caches are released on reset.
	 */
	private com.lorromex.edit.overlay.overlays.ShadowedOverlay transitionOverlay;

	/**
	 * Handed to createOverlay, so it must be set before attach to affect a new transition.
	 */
	private Overlay sourceOverlay = null;
	public void setSourceOverlay(Overlay overlay) {
		sourceOverlay = overlay;
	}

	public boolean hasOptions() { return false; }
    /**
     * Once set, every later applySpan pins the span to end exactly at the timeline length.
     */
    boolean clampedToEnd;
	/**
	 * With a timeline of 10000, pos 9000 and len 2000 becomes pos 8000 and sets the flag; a later
	 * pos 3000 with len 1500 becomes pos 8500.
	 */
	protected void applySpan(long pos, long len) {
		if (pos + len > timeline.getLength()) {
			pos = timeline.getLength() - len;
			clampedToEnd = true;
		} else if (clampedToEnd) {
			pos = timeline.getLength() - len;
		}

		super.applySpan(pos, len);
	}

	/**
	 * Only a new transition's overlayed selection follows the timeline selection; an existing one
	 * keeps its span.
	 */
	@Override
	public void onSpanChanged(TimeSpan selection) {
		super.onSpanChanged(selection);
		if (!edited) {
			getOverlayedSelection().setSpan(selection.getStart(), selection.getEnd());
		}
	}

	/**
	 * Returns 0 and takes no input.
	 */
	@Override
	public int getCount() { return 0; }
	@Override
	public FrameRenderSource getPreview() { return new TransitionPreview(this); }

	@Override
	public boolean isAvailable() { return true; }
	public String getToolName() {	return "transition";	}
	@Override
	public boolean isEditingSelection() { return edited; }
	@Override
	public DoSaveFinalUndo getFinalUndo() { return DoSaveFinalUndo.no; }

	public boolean autoAdvance() { return false; }
	/**
	 * When the selection ends exactly at the timeline's end, the end is returned instead of the
	 * start: start 8000 with 2000 on a 10000 timeline gives 10000. defaultNext is never used.
	 */
	@Override
	public long getOffsetFor(TimeSpan selection, long defaultNext) {
		if (selection.getStart() + selection.getEnd() == timeline.getLength()) {
			return selection.getStart() + selection.getEnd();
		}
		return selection.getStart();
	}

	@Override
	public boolean isVisible() { return true; }
	/**
	 * With no overlay selected, proposes a span of the stored default length, 2000 if none is
	 * stored or reading it fails, starting at the frame-snapped position.
	 */
	@Override
	public AudioPeak getPeak(long currentMS, long modSourceLengthMS) {
		if(selectedOverlay == null) {
			int defaultLenMs = 2000;
			try {
				defaultLenMs = (Integer) Editor.getPrefs().getOrDefault("TransitionDefaultLenMS", defaultLenMs);
			}
			catch (Exception e) {
				Logger3.error("Failed to get default len for transition.", e);
			}

			long startPos = editContext.getOverlayTrack().snapToFrame(currentMS);
			// A start at the very end backs off by the default length: source 10000 at 10000 gives
			// start 8000. A start at 9500 gives a length of min(2000, 500) = 500.
			if (startPos == modSourceLengthMS) {
				startPos = Math.max(0, modSourceLengthMS - defaultLenMs);
			}
			return new AudioPeak(new SpanHolder(startPos, Math.min(defaultLenMs, modSourceLengthMS - startPos)), true, true);
		}
		else
			return new AudioPeak(getOverlayedSelection(), true, false);
	}

	/**
	 * A new transition sets timeline before building the selection, because the selection is built
	 * from the timeline's playback.
	 */
	@Override
	public void attach(EditController eov, TimeSpan selection) {
		if(selectedOverlay == null) {
			timeline = eov;

			setSelection(OverlayedSelection.createLayoutSelection(selection, timeline.getPlayback()));
			eov.getOverlayedSelections().add(getOverlayedSelection());

			transitionOverlay = (com.lorromex.edit.overlay.overlays.ShadowedOverlay)getOverlayedSelection().createOverlay(Overlay.Type.transition, sourceOverlay);
			transitionOverlay.setValue(OverlayTransitionValueType.start, OverlayTransitionValue.createNone());
			transitionOverlay.setValue(OverlayTransitionValueType.end, OverlayTransitionValue.createNone());

			// Restores the last-used type, and its direction as a one-entry map keyed by that
			// type; a direction without a type is ignored.
			TransitionTypeValue type = (TransitionTypeValue)Editor.getPrefs().get("lastTransitionUsed");
			Integer direction = (Integer)Editor.getPrefs().get("lastTransitionDirectionUsed");
			if(type != null) {
				transitionOverlay.setValue(TransitionValueType.type, type);
				if(direction != null) {
					HashMap<TransitionTypeValue, Integer> directions = new HashMap<TransitionTypeValue, Integer>();
					directions.put(type, direction);
					transitionOverlay.setValue(TransitionValueType.direction, directions);
				}
			}

			// The selection is shown before super.attach runs.
			overlayContainer.showSelection(getOverlayedSelection());
			super.attach(eov, selection);
		}
		else {
			// Editing points the preview at the selected overlay's renderer and sets the end clamp
			// when the selection already ends at the timeline length.
			edited = true;
			PreviewImageRegistry.setPreviewSource((TransitionOverlayRenderer) selectedOverlay.getHandler());
			clampedToEnd = (selection.getStart() + selection.getEnd() == eov.getLength());

			super.attach(eov, selection);
		}
	}

	protected void overlayAdded(Overlay overlay) { }
	protected void controlsShown(boolean unused) { }

	/**
	 * Gives "added.overlay_" or "edited.overlay_" followed by the overlay type's name, such as
	 * "added.overlay_transition".
	 */
	protected String getUndoName(Overlay overlay) {
		String typeName = overlay.getType().name();
		if (!edited) {
			return "added.overlay_" + typeName;
		}
		return "edited.overlay_" + typeName;
	}

	public void valueChanged(Overlay overlay, EditValueType type, ValueStore specifier, Serializable oldValue, Serializable newValue, boolean isFullSizeUndo) {
		// Full-size undos and suppressed edits record nothing; any other change is saved under the
		// value type's name.
		if (isFullSizeUndo || suppressEdits) return;
		saveUndo(type.toString());
	}

	/**
	 * A new transition that was never saved has its selection removed by identity. The preview
	 * source is cleared before super.reset, and caches are released after it.
	 */
	@Override
	public void reset() {
		if (!saved && !edited) {
			timeline.getOverlayedSelections().removeIf(s -> s == getOverlayedSelection());
		}

		PreviewImageRegistry.setPreviewSource(null);
		super.reset();

		if (transitionOverlay != null) {
			transitionOverlay.releaseCaches();
		}
	}

	/**
	 * With an overlay selected, records its type and that type's direction in preferences; with no
	 * direction stored for the type, the saved direction is removed so a stale one is not
	 * restored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean createSelection(ModSelections cutter, String outName, TimeSpan originalSelection) {
		if (selectedOverlay != null) {
			TransitionTypeValue type = (TransitionTypeValue) selectedOverlay.getValue(TransitionValueType.type);
			Editor.getPrefs().put("lastTransitionUsed", type);
			Integer direction = ((HashMap<TransitionTypeValue, Integer>) selectedOverlay.getValue(TransitionValueType.direction)).get(type);
			if (direction != null) {
				Editor.getPrefs().put("lastTransitionDirectionUsed", direction);
			} else {
				Editor.getPrefs().remove("lastTransitionDirectionUsed");
			}

			Editor.getPrefs().commit(true);
		}

		// Remember default transition len
		if (!edited) {
			try {
				// The selection's end is stored as an int and becomes the default length that
				// getPeak proposes next time.
				Editor.getPrefs().put("TransitionDefaultLenMS", (int) originalSelection.getEnd()).save();
			} catch (Exception e) {
				Logger3.error("Failed to save new default transition len!", e);
			}

			// Saving sets saved, so the reset that follows keeps the selection. Both paths then
			// dispose editing, finish, and return true.
			getOverlayedSelection().saveTo(editContext.getSelections());
			saved = true;
		}

		disposeEditing();
		finishEdit();
		return true;
	}
}
