/*
 * Applies saved zoom marks to a recording. Each wrap method loads the zoom file for the name and,
 * when it exists, wraps the video source with an image zoom transform or the cursor source with a
 * rectangle transform, both built from the stored ZoomInfo. Without the file, sources pass through
 * unchanged and getNewSize gives null. The file is reread on every call.
 */
package com.lorromex.modify;

import com.lorromex.TrackSource;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;

public class ZoomModifier extends BaseModifier {
	@Override
	public TrackSource wrapVideoSource(String modName, TrackSource source) {
		MarkPositions marks = loadZoomMarks(modName);
		if (marks == null) 
			return source;
		ZoomInfo zoomInfo = (ZoomInfo) marks.getMetaInfo();
		ImageZoomTransform scaler = new ImageZoomTransform(zoomInfo);
		return new ZoomVideoSource(this, source, marks, scaler);
	}
	
	@Override
	public TrackSource wrapCursorSource(String modAudio, TrackSource source) {
		MarkPositions marks = loadZoomMarks(modAudio);
		if (marks == null) 
			return source;
		ZoomInfo zoomInfo = (ZoomInfo) marks.getMetaInfo();
		ZoomRectTransform scaler = new ZoomRectTransform(zoomInfo);
		return new MarkIteratorFactory(this, source, marks, scaler);
	}
	
	@Override
	public Dimension getNewSize(String modName) {
		MarkPositions zoomMarks = loadZoomMarks(modName);
		// Null means no size change, both when the file is missing and when it holds no ZoomInfo.
		return (zoomMarks != null && zoomMarks.getMetaInfo() != null) 
			? ((ZoomInfo) zoomMarks.getMetaInfo()).newSize
			: null;
	}
	
	@Override
	public boolean removeMods(String modName) {
		// The result of delete is not used; success is judged by checking for the file again
		// afterwards.
		getZoomFile(modName).delete();
		return !hasMods(modName);
	}

	@Override
	public boolean hasMods(String modName) {
		return getZoomFile(modName).exists();
	}	
	
	/** Location of the zoom file if it is saved */
	public static File getZoomFile(String modName) {
		return TmpDir.resolve(modName + "-z");
	}

	/**
	 * Loads the zoom marks, forcing an even new size and updating
	 * marks that do not hold Zoom objects yet.
	 */
	@SuppressWarnings("unchecked")
	private MarkPositions loadZoomMarks(String modName) {
		if (!getZoomFile(modName).exists())
			return null;
		
		MarkPositions loadedPositions = MarkPositions.load(getZoomFile(modName));
		ZoomInfo zoomInfo = (ZoomInfo) loadedPositions.getMetaInfo();
		
		// snap newSize down to even numbers (width and height)
		if (zoomInfo.newSize.width % 2 != 0 || zoomInfo.newSize.height % 2 != 0) {
			if (zoomInfo.newSize.width % 2 != 0)
				zoomInfo.newSize.width--;
			if (zoomInfo.newSize.height % 2 != 0)
				zoomInfo.newSize.height--;
			loadedPositions.setMetaInfo(zoomInfo);
			Logger.info((Object) ("Updated ZoomInfo to force newSize to have even width and height: " + zoomInfo));
		}
		
		// old marks start up to a second earlier, that part becomes their length
		if (!loadedPositions.getMarks().isEmpty() && !(loadedPositions.getMarks().first().obj instanceof Zoom)) {
			Logger.info((Object) "Updating zooms since they are the old non-Zoom object");
			
			// Each old mark's start moves back by up to 1000 ms and that amount becomes its
			// length: a mark at 2500 becomes start 1500, length 1000, and one at 400 becomes start
			// 0, length 400.
			for (MarkPositions.Mark mark : loadedPositions.getMarks()) {
				long newStartMs = Math.min(1000L, mark.startMS);
				mark.startMS -= newStartMs;
				mark.lenMS = newStartMs;
			}
		}
		
		return loadedPositions;
	}
}
