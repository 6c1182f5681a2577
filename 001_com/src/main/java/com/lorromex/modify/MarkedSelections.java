/*
 * Recording modifier that reshapes a track's playback, recording, scripted and replaced streams
 * around its selection and a per-track marks file. Each of the first three wrap methods looks up
 * the selection and returns the source unchanged when the selection is hidden. In pass-through
 * mode it installs a flag-setting wrapper instead. It defers to the base class when the selection
 * has a nonzero change, and otherwise pairs the raw source with the base wrapper in a StartStream,
 * EndStream or GatedFrameSource. mapTimeAt shifts offsets past marks or past the selection.
 */
package com.lorromex.modify;

import com.lorromex.FrameReader2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MarkedSelections extends RecordingMod {
    /**
     * Per-thread Boolean starting false; StartStream and EndStream read it and reset a true value
     * after a single lookup.
     */
    static ThreadLocal suppressFlag = new FalseThreadLocal();
	/**
	 * When true, hasMedia reports media for every key, and wrapPlayback, wrapRecording and
	 * wrapScripted return flag-setting wrappers.
	 */
	private boolean passThrough;

	public MarkedSelections(ModSelections context) {
		super(context);
	}

	public MarkedSelections(
    	ModSelections context, boolean passThrough)
    {
        super(context);
        this.passThrough = passThrough;
    }

	@Override
	public boolean hasMedia(String key) {
		return passThrough || super.hasMedia(key);
	}

	@Override
	public boolean hasContent(String key) {
		// Loads the key's marks and calls deleteFile on them before delegating, so this check has
		// a side effect on the marks file.
		readMarks(selections.getTmpDir(), key).deleteFile();
		return super.hasContent(key);
	}

	@Override
	public void collectFiles(String key, ModSelections.Selection selection, List files) {
        super.collectFiles(key, selection, files);

		File srcFile = marksFile(selections.getTmpDir(), key);
		addFileIfPresent(srcFile, selection, files);
	}

	@Override
	public TimedValueSource wrapPlayback(String trackKey, TimedValueSource source) {
		ModSelections.Selection selection = findSelection(trackKey);
		if( selection.isHidden() ) {
			return source;
		}
		
		if( passThrough ) {
			return wrapSkipped(source);
		}
		
		if( getDuration(trackKey)!=0 ) {
			return super.wrapPlayback(trackKey, source);
		}
		else {
			TimedValueSource subPlayback = super.wrapPlayback(trackKey, source);
			return new StartStream(this, source, subPlayback, selection);
		}
	}

	@Override
	public TimedValueSource wrapRecording(String trackKey, TimedValueSource source) {
		ModSelections.Selection selection = findSelection(trackKey);
		if( selection.isHidden() ) {
			return source;
		}
		
		if( passThrough ) {
			return wrapSkipped(source);
		}
		
		// Recordings with no frames in the key's .wc file are returned unwrapped, before any
		// duration check.
		if( !FrameReader2.hasFrames(selections.getTmpDir(), trackKey+".wc") ) {
			return source;
		}

		if( getDuration(trackKey)!=0 ) {
			return super.wrapRecording(trackKey, source);
		}
		else {
			TimedValueSource subRecording	= super.wrapRecording(trackKey, source);
			return new EndStream(this, source, subRecording, selection);
		}
	}

	@Override
	public TimedValueSource wrapScripted(String trackKey,TimedValueSource source) {
		ModSelections.Selection selection = findSelection(trackKey);
		
		if( selection.isHidden() ) {
			return source;
		}
		
		if( passThrough ) {
			return wrapSkipped(source);
		}
		
		if( getDuration(trackKey)!=0 ) {
			return super.wrapScripted(trackKey, source);
		}
		else {
			TimedValueSource subScripted = super.wrapScripted(trackKey, source);
			return new GatedFrameSource(this, source, subScripted, selection);
		}
	}

	private TimedValueSource wrapSkipped(TimedValueSource source) {
		return new FlagSettingFrameSource(this, source);
	}

	@Override
	public TimedValueSource wrapReplaced(String trackKey,TimedValueSource source) {
		MarkPositions marks = loadMarks(selections, trackKey);

		// Marks take priority here: a non-empty mark list wraps the source, whether or not the
		// selection is hidden or pass-through is set.
		if( !marks.getMarks().isEmpty() ) {
			return new MarkedPositionSource(this, source, marks);
		}
		else {
			if( getDuration(trackKey)!=0 ) {
				return super.wrapReplaced(trackKey, source);
			}
			else {
				ModSelections.Selection selection = findSelection(trackKey);
				return new SelectionAudioSource(this, source, selection);
			}
		}
	}

	@Override
	public long getDuration(String trackKey) {
		ModSelections.Selection selection = findSelection(trackKey);
		return selection.getChange();
	}

	@Override
	public long mapTimeAt(String trackKey,ModSelections.Selection selection,long ofs,long lenMS) {
		// nothing to shift
		if( lenMS==0 ) {
			return ofs;
		}
		
		// shift the offset by the length of each mark
		// that starts at or before the shifted offset
		long mappedTime = ofs;
		// Script edits shift the value by every mark whose absolute start (selection start plus
		// mark start) is at or before the running value. With start 1000, marks (0, 500) and
		// (2000, 300) and ofs 1200, the first mark adds 500 to give 1700. That is still below
		// 3000, so the result is 1700. Marks are checked in list order against the already shifted
		// value.
		if( selection.isScriptEdit() ) {
            MarkPositions marks = loadMarks(selections, trackKey);
            for(Iterator it = marks.getMarks().iterator(); it.hasNext();) {
                MarkPositions.Mark mark = (MarkPositions.Mark) it.next();
                if( mappedTime>=(selection.getStartMS()+mark.startMS) ) {
                    mappedTime += mark.lenMS;
                }
            }
		}
		else {
			// Otherwise only offsets strictly past the selection's end move by lenMS: with start
			// 1000 and length 2000, ofs 3500 gives 3500 plus lenMS, while ofs 3000 stays.
			if( ofs>(selection.getStartMS()+selection.getLenMS()) ) {
				mappedTime += lenMS;
			}
		}

		return mappedTime;
	}

    /**
     * Marks come through the context's getOrCompute under the track key plus "-sh", with a
     * MarkPositionsSupplier to produce them.
     */
    private MarkPositions loadMarks(ModSelections context, String trackKey) {
    	return (MarkPositions)
        	context.getOrCompute(trackKey+"-sh", 
    			new MarkPositionsSupplier(this, context, trackKey));
    }

	public static MarkPositions readMarks(TmpDir tmpDir, String trackKey) {
		// reads the mark positions file
		File srcFile = marksFile(tmpDir, trackKey);
		return MarkPositions.load(srcFile);
	}
	
	private static File marksFile(TmpDir tmpDir, String trackKey) {
		return tmpDir.getPartFile(trackKey+"-sh");
	}
}
