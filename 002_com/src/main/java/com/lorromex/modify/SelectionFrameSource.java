/*
 * TimedLookup that, for any requested time, takes the source's value at selection.getLenMS() - 1,
 * casts it to FrameSource2 and wraps it in a TrimmedFrameSource built with the requested time and
 * the marker's duration.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.TrimmedFrameSource;

class SelectionFrameSource implements TimedLookup {
    final TimedLookup source;
    final ModSelections.Selection selection;
    final TextMarker info;
    final TransitionModifier owner;

    SelectionFrameSource(TransitionModifier owner, TimedLookup source, ModSelections.Selection selection, TextMarker info) {
      this.owner = owner;
	    this.source = source;
	    this.selection = selection;
	    this.info = info;
    }
    
    @Override
    public FrameSource2 valueAt(long timeMS) {
      return new TrimmedFrameSource((FrameSource2) source.valueAt(selection.getLenMS()-1), timeMS, info.duration);
    }
  }
