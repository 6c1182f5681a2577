/*
 * Applies recorded zoom marks, kept in a temp file named after the path plus "-z", to a recording.
 * Each apply method loads the marks and returns the base unchanged when no file exists. Otherwise
 * it wraps the base with the marks and a renderer or rectangle transform built from the stored
 * ZoomInfo. The newSize of that ZoomInfo also gives the output dimension.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;
import java.io.File;
import java.util.SortedSet;

public class ZoomModifier extends BaseTrimStore {

	@Override
	public TimedLookup applyVideoModifier(String path, TimedLookup base) {
		MarkPositions markPositions = loadZoomPositions(path);
		if (markPositions == null) {
			return base;
		}
		ZoomInfo zoomInfo = (ZoomInfo) markPositions.getInfo();
		ZoomRenderer renderer = new ZoomRenderer(zoomInfo);
		return new MarkedZoomSource(this, base, markPositions, renderer);
	}

	@Override
	public TimedLookup applyAudioModifier(String path, TimedLookup base) {
		MarkPositions markPositions = loadZoomPositions(path);
		if (markPositions == null) {
			return base;
		}
		ZoomInfo zoomInfo = (ZoomInfo) markPositions.getInfo();
		ZoomRectTransform transform = new ZoomRectTransform(zoomInfo);
		return new TimedSource(this, base, markPositions, transform);
	}

	@Override
	public Dimension getDimension(String path) {
		MarkPositions zooms = loadZoomPositions(path);
		return zooms == null || zooms.getInfo() == null ? null : ((ZoomInfo) zooms.getInfo()).newSize;
	}

	@Override
	public boolean hasFlag(String path) {
		// Deletes the zoom file, then returns whether the file still exists.
		zoomFile(path).delete();
		return hasSetting(path);
	}

	@Override
	public boolean hasSetting(String path) {
		return zoomFile(path).exists();
	}

	@Override
	public long getSelectionValue(String key, ModSelections.Selection selection, long timestamp) {
		// Zooms shift no time, so every timestamp maps to itself.
		return timestamp;
	}

	/**
	 * Return the file containing the list of zoom marks.
	 */
	public static File zoomFile(String name) {
		return CaptureTmpDir.getFile(name + "-z");
	}

	private MarkPositions loadZoomPositions(String path) {
		if (!zoomFile(path).exists()) {
			return null;
		}

		MarkPositions markPositions = MarkPositions.load(zoomFile(path));
		ZoomInfo zoomInfo = (ZoomInfo) markPositions.getInfo();
		// Odd sizes lose one pixel: 1281 by 721 becomes 1280 by 720.
		if (zoomInfo.newSize.width % 2 != 0 || zoomInfo.newSize.height % 2 != 0) {
			// Width and height both have to be even.
			if (zoomInfo.newSize.width % 2 != 0) {
				zoomInfo.newSize.width--;
			}
			if (zoomInfo.newSize.height % 2 != 0) {
				zoomInfo.newSize.height--;
			}
			markPositions.setInfo(zoomInfo);

			Log.info("Updated ZoomInfo to force newSize to have even width and height: " + zoomInfo);
		}

		// Only the first mark's type is checked, but every mark is converted. Each start moves
		// back by up to 1000 ms, which becomes the length: a mark at 3000 starts at 2000 with
		// length 1000, and one at 400 starts at 0 with length 400.
		if (!markPositions.getMarks().isEmpty() && !(((MarkPositions.Mark) markPositions.getMarks().first()).obj instanceof Zoom)) {
			Log.info("Updating zooms since they are the old non-Zoom object");
			// Old version with the wrong object so see if we can adjust by converting the old zoom data into the new.
			for (MarkPositions.Mark mark : (SortedSet<MarkPositions.Mark>) markPositions.getMarks()) {
				// startTime was the end time so get the actual startTime of a zoom.
				long diff = Math.min(1000, mark.startMS);
				mark.startMS -= diff;
				mark.lenMS = diff;
			}
		}
		return markPositions;
	}

}
