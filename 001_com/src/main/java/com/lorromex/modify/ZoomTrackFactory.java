/*
 * Adds zoom to media from a per-file part file whose name is the filename plus "-z". Loading reads
 * the marks and their zoom info, then adjusts them in memory. Playback and scripted wrapping use
 * different transforms. Without the file, the source is returned unchanged and no video size is
 * given.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;

public class ZoomTrackFactory extends AudioSelectionBase {
    public ZoomTrackFactory(ModSelections tracked) {
        super(tracked);
    }
    
    @Override
    public TimedValueSource wrapPlayback(String filename, TimedValueSource ts) {
    	// The marks are loaded again from the file on every call, with nothing cached between
    	// calls.
    	MarkPositions mp = loadZoomPositions(filename);
    	if (mp == null) {
    		return ts;
    	} else {
    		ZoomInfo zi = (ZoomInfo)mp.getMetaInfo();
    		ImageZoomTransform zoomTransform = new ImageZoomTransform(zi);
    		return new ZoomFtSource(this, ts, mp, zoomTransform);
    	}
    }
    
    @Override
    public TimedValueSource wrapScripted(String filename, TimedValueSource ts) {
    	MarkPositions mp = loadZoomPositions(filename);
    	if (mp == null) {
    		return ts;
    	} else {
    		ZoomInfo zi = (ZoomInfo)mp.getMetaInfo();
    		PointZoomTransform zoomTransform = new PointZoomTransform(zi);
    		return new ZoomFuSource(this, ts, mp, zoomTransform);
    	}
	}

	@Override
	public Dimension getVideoSize(String filename) {
		// Null when there is no zoom file or its marks carry no meta info.
		MarkPositions mp = loadZoomPositions(filename);
		if (mp != null && mp.getMetaInfo() != null) {
			ZoomInfo info = (ZoomInfo)mp.getMetaInfo();
			return info.newSize;
		}
		return null;
	}

	@Override
	public boolean hasContent(String filename) {
		// Deletes the zoom file before the check, so the result is true whenever the file no
		// longer exists afterwards.
		zoomFile(selections.getTmpDir(), filename).delete();
		return !hasMedia(filename);
	}

	@Override
	public boolean hasMedia(String filename) {
		return zoomFile(selections.getTmpDir(), filename).exists();
	}

	public static File zoomFile(TmpDir id, String filename) {
		File file = id.getPartFile(filename + "-z");
		return file;
	}

	MarkPositions loadZoomPositions(String filename) {
		if (!zoomFile(selections.getTmpDir(), filename).exists()) {
			return null;
		}
		MarkPositions mp = MarkPositions.load(zoomFile(selections.getTmpDir(),
				filename));

		ZoomInfo info = (ZoomInfo) mp.getMetaInfo();
		// Odd sizes are cut down by one, so 641x361 becomes 640x360. The change applies only to
		// the loaded object and is not written back to the file here.
		if (info.newSize.width % 2 != 0 || info.newSize.height % 2 != 0) {
			// fix size back to an even number
			if (info.newSize.width % 2 != 0) info.newSize.width -= 1; 
			if (info.newSize.height % 2 != 0) info.newSize.height -= 1;
			mp.setMetaInfo(info);
			Logger3.debug("Updated ZoomInfo to force newSize to have even width and height: "+info);
		}

		// convert marks that do not hold Zoom objects yet
		if (mp.getMarks().isEmpty()
				 || mp.getMarks().first().obj instanceof Zoom) {
			// all good - skip this next part

		} else {
			Logger3.debug("Updating zooms since they are the old non-Zoom object");
			// Runs only when the first mark does not hold a Zoom. Each mark moves back by up to
			// one second, and that amount becomes its length: a start of 2500 becomes 1500 with a
			// length of 1000, and a start of 300 becomes 0 with a length of 300.
			for (MarkPositions.Mark m : mp.getMarks()) {
				// move the start back by up to one second and use that as the length
				long remove = Math.min(1000L, m.startMS);
				m.startMS -= remove;
				m.lenMS = remove;
			}			
		}

		return mp;
	}
}
