package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditTool.DoSaveFinalUndo;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.FrameRenderSource;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.edit.overlay.overlays.AudioOverlay;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Edit tool for a volume overlay over a span of the timeline. attach either creates a new volume
 * selection and overlay or edits the selected one. Both paths wire the audio settings, select the
 * overlay, and queue a VolumeApplyTask after super.attach. Span changes set a padded play range
 * and, for new edits, move the stored span. createSelection saves a new selection, and reset
 * deselects the overlay, queues a VolumeApplier and drops an unsaved new selection.
 */
public class Volume extends OverlayEdit {

	/**
	 * True when attach found an overlay already selected; it picks the undo names, skips saving,
	 * and keeps the stored span fixed.
	 */
	private boolean edited;
	/**
	 * Captured at the start of every attach, before this tool changes the selections.
	 */
	private ModSelections.UndoPoint originalSelections;

	/**
	 * Relies on the selected overlay being an AudioOverlay, which the new-edit path in attach
	 * creates.
	 */
	final AudioOverlay getEditPointPanel() { return (AudioOverlay)selectedOverlay; }

	@Override
	public int getCount() { return 0; }
	@Override
	public FrameRenderSource getPreview() { return null; }

	@Override
	public boolean isAvailable() { return true; }
	@Override
	public boolean isVisible() { return true; }
	public String getToolName() { return "volume"; }
	@Override
	public DoSaveFinalUndo getFinalUndo() { return DoSaveFinalUndo.no; }
	@Override
	public boolean isEditingSelection() { return edited; }
	public boolean hasOptions() { return false; }

	/**
	 * With no overlay selected, uses the context's current time span when it has one, and
	 * otherwise a VolumeRange around currentMS; a selected overlay uses its overlayed selection
	 * with the third flag false.
	 */
	@Override
	public AudioPeak getPeak(long currentMS, long modSourceLengthMS) {
		if (selectedOverlay == null) {
			TimeSpan ts = editContext.getTimeSpan();
			if (ts != null) {
				return new AudioPeak(new SpanHolder(ts).materialize(), true, true);
			}
			return new AudioPeak(new VolumeRange(this, currentMS), true, true);
		}
		else {
			return new AudioPeak(getOverlayedSelection(), true, false);
		}
	}

	public boolean autoAdvance() { return false; }
	/**
	 * Every overlay gets 1000 and 1000.
	 */
	@Override
	public Pair getDefaultRange(Overlay overlay) {
		return new Pair(1000l, 1000l);
	}

	protected boolean isPointSelection() {
		// True when the current span has zero length.
		return editContext.getCurrentSpan().getEnd() == 0;
	}

	@Override
	public JComponent getComponent() { return createComponent(); }
	/**
	 * The undo point is taken first, so it reflects the selections before a new overlay is added.
	 */
	@Override
	public void attach(EditController eov, TimeSpan context) {
		originalSelections = eov.getSelections().getCurrentUndoPoint();

		if (selectedOverlay == null) {
			// timeline is set before the selection is built, because the selection is built from
			// the timeline's playback.
			timeline = eov;

			setSelection(OverlayedSelection.createSelection(context, ModSelections.Type.volume, timeline.getPlayback()));
			eov.getOverlayedSelections().add(getOverlayedSelection());

			selectedOverlay = getOverlayedSelection().createOverlay(Overlay.Type.volume, null);
			// A new overlay starts with no start or end transition.
			selectedOverlay.setValue(OverlayTransitionValueType.start, OverlayTransitionValue.createNone());
			selectedOverlay.setValue(OverlayTransitionValueType.end, OverlayTransitionValue.createNone());
		} else {
			edited = true;
		}

		// Audio settings and overlay are wired before super.attach(); VolumeApplyTask is queued to
		// run after this event.
		getEditPointPanel().setAudioSettings(eov.getSelections().getAudioSettings());
		editContext.selectOverlay(getEditPointPanel());

		super.attach(eov, context);
		EventQueue.invokeLater(new VolumeApplyTask(this, context));
	}

	protected void overlayAdded(Overlay overlay) {	}

	protected void controlsShown(boolean unused) { }

	protected String getUndoName(Overlay overlay) {
		String typeName = overlay.getType().name();
		if (!edited) {
			return "added.overlay_" + typeName;
		}
		return "edited.overlay_" + typeName;
	}

	protected java.awt.Rectangle getPreviewBounds(java.awt.Rectangle ignored) {
		// Anchors the preview near the lower left of the overlay panel on screen
		Rectangle area = overlayContainer.getContentBounds();
		Point screenLoc = overlayContainer.getLocationOnScreen();
		// With content at x 20, y 30 and height 400, and the container at screen 100,200, this
		// gives a 1 by 1 rectangle at 110,540.
		return new Rectangle(area.x - 10 + screenLoc.x, area.y + area.height - 90 + screenLoc.y, 1, 1);
	}

	public void valueChanged(Overlay o, EditValueType type, ValueStore source, Serializable modelOld, Serializable modelNew, boolean isRedo) {
		// Each value change, redo or not, saves an undo point named "edited." plus the type, then
		// reapplies the current span.
		saveUndoPoint("edited." + type, true);
		editContext.setSpanHolder(editContext.getCurrentSpan());
	}

	/**
	 * Builds a volume selection whose last two values are 0, with a VolumeSelection as the audio
	 * source, and returns the context's preview of it.
	 */
	@Override
	public ExportConfig asExportConfig(EditController context, TimeSpan originalSelection) {
		audioSource = new VolumeSelection(this, context.getSelections());
		currentSelection = new Selection(originalSelection.getStart(), originalSelection.getEnd(), ModSelections.Type.volume, 0L, 0L);
		return context.previewSelection(currentSelection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
	}

	/**
	 * The overlay is deselected before the VolumeApplier is queued; an unsaved new selection is
	 * removed by identity before super.reset.
	 */
	@Override
	public void reset() {
		editContext.selectOverlay((AudioOverlay)null);
		EventQueue.invokeLater(new VolumeApplier(this));

		if (!saved && !edited) {
			timeline.getOverlayedSelections().removeIf(s -> s == getOverlayedSelection());
		}

		super.reset();
	}

	/**
	 * Set when createSelection saves a new selection, so reset keeps it on the timeline.
	 */
	private boolean saved;
	/**
	 * A zero-length selection returns false without saving or disposing anything; otherwise a new
	 * edit is saved, and both paths finish and return true.
	 */
	@Override
	public boolean createSelection(ModSelections cutter, String originalFilePath, TimeSpan originalSelection) {
		if (originalSelection.getEnd() == 0) return false;

		// Save new overlay
		if (!edited) {
			getOverlayedSelection().saveTo(editContext.getSelections());
			saved = true;
		}

		disposeEditing();
		finishEdit();
		return true;
	}

	@Override public void onSpanChanged(TimeSpan ts) {
		super.onSpanChanged(ts);
		// Both paths set the padded play range; only a new volume edit moves its stored span.
		if (edited) {
			setPlayRange(new PaddedRange(this, ts));
		} else {
			getOverlayedSelection().setSpan(ts.getStart(), ts.getEnd());
			setPlayRange(new PaddedRange(this, ts));
		}
	}
}
