/*
 * Serves frames for one source. Keys in the shared hidden set pass through unchanged, and any
 * other key gets one still frame repeated for its selection's length. The still lives in static
 * fields of HideVideoModifier, so every instance shares one cached frame and the path it came
 * from.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class HiddenVideoFrameSource implements TimedValueSource {

	final String sourceKey;
	final TimedValueSource innerSource;
	final Dimension size;
	final HideVideoModifier owner;

	HiddenVideoFrameSource(HideVideoModifier owner, String sourceKey, TimedValueSource innerSource, Dimension size) {
		this.owner = owner;
		this.sourceKey = sourceKey;
		this.innerSource = innerSource;
		this.size = size;
	}

	public FrameSource2 getFrame(long time) {

		if (HideVideoModifier.hiddenSources.contains(sourceKey)) {
			return (FrameSource2) innerSource.valueAt(time);
		}

		Selection sel = owner.findSelection(sourceKey);

		// The still is refreshed only when this source's path differs from the last one cached. A
		// selection starting at zero gets a blank image of the playback size; any other selection
		// gets the inner source's first frame.
		if (!HideVideoModifier.lastSourceKey.equals(owner.selections.getTmpDir().getSourcePath(sourceKey))) {
			if (sel.getStartMS() == 0) {
				HideVideoModifier.cachedFrame = new TimedImage(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), 0);
			} else {
				FrameSource2 it = (FrameSource2) innerSource.valueAt(0);
				HideVideoModifier.cachedFrame = it.nextFrame();
				// The reader is opened only to take one frame, so it is closed at once.
				it.close();
			}
			HideVideoModifier.lastSourceKey = owner.selections.getTmpDir().getSourcePath(sourceKey);
		}

		return new FrameSequenceSource(HideVideoModifier.cachedFrame, time, sel.getLenMS());
	}

	@Override
	public Object valueAt(long time) {
		return getFrame(time);
	}

}
