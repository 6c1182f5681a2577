/*
 * Builds a video frame stream for an edited selection starting at posMS, limited to the selection
 * length plus the duration recorded for key. It sets the scriptingActive flag and uses state
 * stored under key (rm-origStart, rm-addOns) to shift the position, then opens and closes the
 * source at the shifted position. It then reads AudioEditSource.pendingVideo: when that slot is
 * set, its video is streamed with an offset and the slot is cleared; otherwise the source is
 * streamed directly at posMS.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;

import java.util.List;

class MarkAdjustedSource implements TimedValueSource
{
	final ModSelections.Selection selection;
	final String key;
	final TimedValueSource source;
	final AudioEditSource owner;
	
	MarkAdjustedSource(AudioEditSource owner, ModSelections.Selection selection, String entryName, TimedValueSource orig)
	{
		this.owner = owner;
		this.selection = selection;
		this.key = entryName;
		this.source = orig;
	}
	
	public FrameSource2 buildFrame(long posMS)
	{
		long lenMS = selection.getLenMS() + owner.getDuration(key);
		// MixedAudioSource.readAudio reads this flag and switches to owner.readScriptedAudio while
		// it is true; this method does not clear it.
		AudioEditSource.scriptingActive.set(true);
		StateStore info = new StateStore(owner.selections.getTmpDir(), key);
		long origStart = (Long) info.get("rm-origStart", (Object) selection.getStartMS());
		// This simplifies to posMS + origStart, and origStart falls back to the selection start
		// when nothing is stored. For example, posMS 1000 with origStart 5000 gives pos2 6000.
		long pos2 = posMS + selection.getStartMS() - (selection.getStartMS() - origStart);
		long videoPos = posMS;
		// Both branches add the span length, so each add-on that ends (getEnd2) at or before pos2,
		// or starts before pos2, shifts videoPos. A span starting at 4000 with length 500 and pos2
		// 6000 turns videoPos 1000 into 1500.
		for (SpanHolder saveAddOn : (List<SpanHolder>) info.getList("rm-addOns"))
		{
			if (pos2 >= saveAddOn.getEnd2())
				videoPos += saveAddOn.getLength();
			else if (pos2 > saveAddOn.getStart())
				videoPos += saveAddOn.getLength();
		}
		
		// open and close a stream at the shifted position before reading the pending video
		((FrameSource2) source.valueAt(videoPos+2)).close();
		
		Pair<TimedValueSource,Long> pendingVideoVal = (Pair<TimedValueSource,Long>) AudioEditSource.pendingVideo.get();
		if (pendingVideoVal == null)
		{
			return new LimitedFrameSource((FrameSource2) source.valueAt(posMS), lenMS);
		}
		TimedValueSource pendingVideo = pendingVideoVal.getFirst();
		long pendingVideoOffset = pendingVideoVal.getSecond();
		
		// With pendingVideoOffset 3000 and posMS 1000, seekDiff is 2000 and the pending stream is
		// wrapped with an offset of -2000.
		long seekDiff = pendingVideoOffset - posMS;
		FrameSource2 videoStream = (FrameSource2) pendingVideo.valueAt(pendingVideoOffset);
		// The slot is cleared so that a later build does not reuse this pending video.
		AudioEditSource.pendingVideo.set(null);
		OffsetFrameSource offVideoStream = new OffsetFrameSource(videoStream, -seekDiff);
		return new LimitedFrameSource(offVideoStream, lenMS);
	}
	
	@Override
	public Object valueAt(long posMS)
	{
		return buildFrame(posMS);
	}
	
}
