/*
 * Opens a frame source for one selection at a requested time. An empty selection yields a single
 * blank frame of the given dimension. Otherwise the source is opened no later than the selection's
 * last millisecond and wrapped so its last frame holds until startMS plus the selection length,
 * with a LazyReader supplying blank frames as fallback.
 */
package com.lorromex.modify;

import com.lorromex.FrameSequenceSource;
import com.lorromex.FrameSource2;
import com.lorromex.HoldLastFrameSource;
import com.lorromex.TimeFunction;
import com.lorromex.TimedValueSource;
import com.lorromex.TimedImage;

import java.awt.Dimension;

class SelectionReader implements TimeFunction {
  final ModSelections.Selection selection;
  final Dimension dimension;
  final long startMS;
  final TimedValueSource source;
	final AudioEditSource owner;

	SelectionReader(AudioEditSource owner, ModSelections.Selection selection, Dimension dimension, long startMS, TimedValueSource source) {
		this.owner = owner;
		this.selection = selection;
    this.dimension = dimension;
    this.startMS = startMS;
    this.source = source;
  }

  public FrameSource2 openAt(long ms) {
    if (selection.getLenMS() == 0) {
      FrameSequenceSource seqSource = new FrameSequenceSource(new TimedImage(new ArgbImage(dimension, true), ms), ms, startMS);
      return seqSource;
    } else {
      // For example, a 5000 ms selection asked for 7000 ms opens the source at 4999.
      long clampedMs = Math.min(ms, selection.getLenMS() - 1);
      HoldLastFrameSource holdSource = new HoldLastFrameSource((FrameSource2) source.valueAt(clampedMs), ms, startMS + selection.getLenMS());
      return holdSource.setFallback(new LazyReader(this, ms));
    }
  }

  @Override
  public Object valueAt(long ms) {
    return openAt(ms);
  }
}
