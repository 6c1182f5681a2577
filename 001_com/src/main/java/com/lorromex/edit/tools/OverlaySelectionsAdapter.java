/*
 * Presents one fixed selection and a video overlay to ModSelectedOverlayVideo. Every lookup
 * ignores the file path: it returns the stored selection, the label as overlay key, the overlay's
 * audio flag, a zero pair for the state map and -1 as the index.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.Pair;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.modify.ModSelectedOverlayVideo;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

final class OverlaySelectionsAdapter extends ModSelectedOverlayVideo {
	final Selection selection;
	final String label;
	final VideoOverlay overlay;
	OverlaySelectionsAdapter(ModSelections cls, Selection selection, String label, VideoOverlay overlay) {
		super(cls);
		this.selection = selection;
		this.label = label;
		this.overlay = overlay;
	}

	@Override public Pair readStateMap(String inputMedia) { return new Pair(0L, 0L); }
	@Override public Selection findSelection(String originalFilePath) { return selection; }
	@Override public int indexOfSelection(String originalFilePath) { return -1; }
	@Override protected String getOverlayKey(String originalFilePath) {	return label; }
	/**
	 * The start position is whatever the overlay's notifyModelChanged returns, so each call to
	 * this method also calls it.
	 */
	@Override protected long getStartPosMS(String originalFilePath) { return overlay.notifyModelChanged(); }
	@Override protected boolean isUseAudio(String originalFilePath) { return overlay.isUseAudio(); }
}
