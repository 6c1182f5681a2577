/*
 * Inserts another recording, or a range of it, into the current one at a point. The first
 * startCreate stores the target controller and opens a recording chooser; the second shows a
 * progress panel while a worker thread runs the insert task. asExportConfig previews the insert by
 * opening the inserted recording's controller and applying its screen settings temporarily to the
 * current screen overlay; release commits and clears that state. createSelection opens the
 * inserted recording again, and performInsert adds the base selection, shifted script sections,
 * copied overlays and a merged layer order, with the controller committed afterwards. reset clears
 * every per-insert field.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.FileVideoUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.ImageValueForSize;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class InsertMore extends RecMore {
	
	/**
	 * Passed with location to EditController.fromLocation to pick the state to open; InsertPaste
	 * sets it from the clipboard.
	 */
	protected Long undoId = null;
	/**
	 * Start and length of the part to insert; null means the whole inserted recording.
	 */
	protected SpanHolder range = null;
	
	/**
	 * Controller of the target recording; it hides the base class field of the same name, which
	 * asExportConfig reaches through super.editContext.
	 */
	protected EditController editContext;
	
	/**
	 * Recording being inserted; createSelection adds nothing while this is null.
	 */
	protected LocationObject location;
	
	/**
	 * Raised to yesWithSaveStyle when any copied overlay reports that styles changed, and returned
	 * by getFinalUndo.
	 */
	private ModEditTool.DoSaveFinalUndo saveUndo = ModEditTool.DoSaveFinalUndo.yes;
	
	/**
	 * Drawing marks; when any exist, performInsert saves them and adds an audio overlay over the
	 * inserted span.
	 */
	MarkPositions drawings;

	public boolean isInsert() {
		return true;
	}

	@Override
	public boolean startCreate(String location, EditController context
			, ResultCallback resume) {
		insertName = location;
		editContext = context;
		Editor.chooseRecording(name, "insertmore"
				, new InsertMoreResultCallback(this, resume));
		return true;
	}
	
	@Override
	public boolean startCreate(String location, EditController context, TimeSpan span, Runnable okHandler) {
		showInsertProgress(location, this.location, new InsertMoreCompleteCallback(this, okHandler));
		return true;
	}

	@Override
	public ExportConfig asExportConfig(EditController context, TimeSpan span) {
		// Commits and clears any earlier preview before a new controller is opened.
		release();
		EditController insertContext = EditController.fromLocation(location, undoId);
		screenEditContext = insertContext;
		insertContext.setEnabled(true);
		// The preview length is the range length, or the whole inserted recording when no range is
		// set; a 4000 ms range gives 4000 whatever the recording's length.
		final long dur = range==null?insertContext.getLengthMs():range.getEnd();
		
		DisplayOptions oldScreenOptions = new DisplayOptions(context.getSelections());
		DisplayOptions newScreenOptions = new DisplayOptions(insertContext.getSelections());
		// The cursor and webcam display flags follow the current recording, not the inserted one.
		newScreenOptions.setEnabled(DisplayOptions.Option.useCursor, oldScreenOptions.isEnabled(DisplayOptions.Option.useCursor));
		newScreenOptions.setEnabled(DisplayOptions.Option.useWebcam, oldScreenOptions.isEnabled(DisplayOptions.Option.useWebcam));
		for (OverlayedSelection os : (List<OverlayedSelection>) context.getOverlayedSelections()) {
			// Only the first active overlay of each selection is checked to decide its type.
			Overlay o = os.getActiveOverlays().iterator().next();
			if (o.getType() == Overlay.Type.screen) {
				// Kept so that release can clear the temporary settings later.
				screenSelection2 = os;
				// shows the inserted recording's screen settings at the insert point
				os.setTempSpanSettings(new SpanHolder(span.getStart(), 0), new HashMap() {
					{
						Overlay overlay = null;
						for (OverlayedSelection sel2 : (List<OverlayedSelection>) insertContext.getOverlayedSelections()) {
							overlay = sel2.getActiveOverlays().iterator().next();
							if (overlay.getType() == Overlay.Type.screen) {
								long pos = range==null?0:range.getStart();
								put(ImageValueType.size, sel2.getValue(overlay, ImageValueType.size, pos));
								put(ImageValueType.position, sel2.getValue(overlay, ImageValueType.position, pos));
								put(ImageValueType.opacity, ImageValueType.opacity.getDefaultValue());
								put(ImageValueType.chromaKeyImageFilter, ImageValueType.chromaKeyImageFilter.getDefaultValue());
								Object value = sel2.getValue(overlay, ImageValueType.zoom, pos);
								if (value instanceof ImageValueForSize) {
									// Zoom becomes a rectangle at the origin covering the full
									// size, keeping the video size, so the preview is not zoomed.
									value = new ImageValueForSize(
											new Rectangle(
													new Point(0, 0), 
													((ImageValueForSize)value).getSize()),
											((ImageValueForSize)value).getSize(), 
											((ImageValueForSize)value).getVideoSize());
								}
								put(ImageValueType.zoom, value);
							}
						}
					}});
			}
		}
		audioSource = new InsertMoreSelection(this, context.getSelections(), dur, insertContext);
		
		// The selection has zero length at the insert point and a delta of dur, which pushes later
		// content back by the inserted length.
		selection = new ModSelections.Selection(span.getStart(), 0L, selectionType(), 0L, dur);
		return context.previewSelection(selection, audioSource, insertName, super.editContext.getOverlayTrack(), super.editContext.getStyleService());
	}
	
	private OverlayedSelection screenSelection2;
	private EditController screenEditContext;

	/**
	 * Called before each preview and from reset, so that neither the opened controller nor the
	 * temporary screen settings outlive a preview.
	 */
	public void release() {
		if (screenEditContext != null) {
			screenEditContext.commit();
			screenEditContext = null;
		}
		if (screenSelection2 != null) {
			screenSelection2.clearTempSpanSettings();
			screenSelection2 = null;
		}
	}
	
	@Override
	public boolean createSelection(ModSelections editTo, String location, TimeSpan span) {
		if(this.location==null) return false;
		
		// A fresh controller is opened for each insert and committed in every case, including when
		// performInsert returns false or throws.
		EditController insertContext = EditController.fromLocation(this.location, undoId);
		try {
			return performInsert(insertContext, editTo, location, span);
		} finally {
			insertContext.commit();
		}
	}
	
	/**
	 * Returns 0 instead of sel, with a warning, when the inserted recording has script sections
	 * and sel equals one frame interval; otherwise sel is returned unchanged.
	 */
	protected long adjustStart(long sel) {
		boolean noRecScript = scriptSelections != null
			&& !scriptSelections.getScriptSections().isEmpty();
		if (noRecScript && sel == AppConstants.frameIntervalMs) {
			Logger3.log("WARNING! -- Inserting empty scripted recording!");
			return 0L;
		}
		return sel;
	}

	public boolean performInsert(EditController context, ModSelections to, String location, TimeSpan span) {
		// scriptSelections stays set until the end of this method, and addScriptSection and
		// addShiftedSections read it while it is set.
		scriptSelections = context .getSelections();
		// This local range hides the field and defaults to the whole inserted recording.
		SpanHolder range = this.range == null ? new SpanHolder(0, context.getLengthMs()) : this.range;
		if(!super.createSelection(to, location, span)) return false;
		
		// Runs only while scriptSelections is still set, that is, when addScriptSection did not
		// already use and clear it.
		if (scriptSelections != null && !scriptSelections.getScriptSections().isEmpty()) {
			Logger3.log("No script in current recording but some in the insert so adding.");
			int startAdded = 0;
			if (span.getStart() > 0) {
				ScriptSection sec = new ScriptSection("");
				sec.setHasVideo(true);
				sec.setHasAudio(to.getAudioSettings().hasSource(AudioType.mic));
				// A leading section covers the target from 0 up to the insert point.
				sec.applySpan(to.selectionCount(), new SpanHolder(0, span.getStart()), 0);
				to.getScriptSections().add(sec);
				startAdded++;
			}
			
			addShiftedSections(to.selectionCount(), span.getStart(), to, startAdded);

			// Example: target length 10000, insert at 4000, range length 3000 gives a trailing
			// section starting at 7000 with length 6000.
			long endAdded = editContext.getLengthMs() - span.getStart();
			if (endAdded > 0) {
				ScriptSection sec = new ScriptSection("");
				sec.setHasVideo(true);
				sec.setHasAudio(to.getAudioSettings().hasSource(AudioType.mic));
				sec.applySpan(to.selectionCount(), new SpanHolder(span.getStart()+range.getEnd(), endAdded), 0);
				to.getScriptSections().add(sec);
			}
		}
		scriptSelections = null;
		
		Logger3.log("Looking for overlays to insert.");
		
		List<Overlay> toOverlays = new ArrayList<Overlay>();
		for (OverlayedSelection os : (List<OverlayedSelection>) context.getOverlayedSelections())
			os.addAllOverlays(toOverlays);
		toOverlays = Overlay.sorted(toOverlays);
		Overlay insertedWebcamOverlay = null;
		Map<Long,Long> fromToOverlayIds = new HashMap<Long, Long>();
		for (OverlayedSelection os : (List<OverlayedSelection>) context.getOverlayedSelections()) {
			// Each selection copies its overlays into the target at the insert point; a true first
			// value means styles must be saved with the final undo.
			Pair<Boolean,List<Pair<Overlay, Overlay>>> movePair = os.copyToSelection(to, editContext, span.getStart(), context.getLengthMs(), this.location, range);
			if (movePair.getFirst()) {
				saveUndo = ModEditTool.DoSaveFinalUndo.yesWithSaveStyle;
			}
			for (Pair<Overlay, Overlay> draws : movePair.getSecond()) {
				final Overlay orig = draws.getFirst();
				final Overlay flat = draws.getSecond();
				// Volume overlays take no part in layer order, an inserted webcam is kept aside to
				// go on top, and every other copy maps its original id to its new id.
				if (orig.getType() == Overlay.Type.volume) {
					continue;
				} else if (flat.getType() == Overlay.Type.webcam) {
					insertedWebcamOverlay = flat;
				} else {
					fromToOverlayIds.put(orig.getId(), flat.getId());
				}
			}
		}
		List<Long> beforeScreen = new ArrayList<Long>();
		List<Long> afterScreen = new ArrayList<Long>();
		boolean after = false;
		// Copied ids are split by where their original sits in the inserted recording's sorted
		// order; the screen overlay itself counts as after.
		for (Overlay o : toOverlays) {
			if (o.getType() == Overlay.Type.screen) {
				after = true;
			}
			Long l = fromToOverlayIds.get(o.getId());
			if (l != null) {
				if (after) afterScreen.add(l);
				else beforeScreen.add(l);
			}
		}
		
		List<Overlay> intoOverlays = new ArrayList<Overlay>();
		for (OverlayedSelection os : (List<OverlayedSelection>) this.editContext.getOverlayedSelections())
			os.addAllOverlays(intoOverlays);
		intoOverlays = Overlay.sorted(intoOverlays);
		
		// screenIndex ends as the last screen overlay's index in the target; afterScreenIndex ends
		// as the last screen or transition index.
		int screenIndex = -1;
		int afterScreenIndex = -1;
		for (int i = 0; i < intoOverlays.size(); ++i) {
			final Overlay o = intoOverlays.get(i);
			if (o.getType() == Overlay.Type.screen) {
				afterScreenIndex = i;
				screenIndex = i;
			} else if (o.getType() == Overlay.Type.transition) {
				afterScreenIndex = i;
			}
		}
		
		// inserted layers go just below and just above the existing screen layer, the inserted webcam on top
		long[] overlayOrder = new long[intoOverlays.size() + beforeScreen.size() + afterScreen.size() + (insertedWebcamOverlay!=null?1:0)];
		// Example: target a, screen, t, b with before x, after y and z, and webcam w gives the
		// order a, x, screen, t, y, z, b, w.
		int i = 0;
		for (; i < screenIndex; ++i) {
			overlayOrder[i] = intoOverlays.get(i).getId();
		}
		for (Long id : beforeScreen) {
			overlayOrder[i++] = id;
		}
		for (; i <= afterScreenIndex + beforeScreen.size(); ++i) {
			overlayOrder[i] = intoOverlays.get(i-beforeScreen.size()).getId();
		}
		for (Long id : afterScreen) {
			overlayOrder[i++] = id;
		}
		for (; i < overlayOrder.length - (insertedWebcamOverlay!=null?1:0); ++i) {
			overlayOrder[i] = intoOverlays.get(i - beforeScreen.size() - afterScreen.size()).getId();
		}
		if (insertedWebcamOverlay != null) {
			overlayOrder[i] = insertedWebcamOverlay.getId();
		}
		to.setLayerOrder(overlayOrder);
		
		if (drawings!=null && !drawings.getMarks().isEmpty()) {
			Logger3.log("Found drawings to insert so adding overlay for drawing.");
			drawings.save();
			AudioEditSource.setVideoSize(to.getTmpDir(), location, editContext.getVideoSize());
			ReplaceAudio.addAudioOverlay(location, to, editContext, new SpanHolder(
					span.getStart(), range.getEnd()));
		}
		return true;
	}
	
	@Override
	public void reset() {
		// Preview state is released first; insertName survives unless clearText is set.
		release();
		editContext = null;
		drawings = null;
		location = null;
		scriptSelections = null;
		worker = null;
		saveUndo = null;
		if (clearText)
			insertName = null;
		super.reset();
	}
	
	private ModSelections scriptSelections;
	
	@Override
	protected int addScriptSection(ModSelections to, int addedCnt, ScriptSection sec) {
		// With no script sections in the insert, the base behaviour is used; otherwise the shifted
		// sections go at sec's time and index. In both cases scriptSelections is cleared, so
		// performInsert skips its own script handling.
		if (scriptSelections.getScriptSections().isEmpty()) {
			scriptSelections = null;
			return super.addScriptSection(to, addedCnt, sec);
		}
		
		long newTime = sec.getSpan(to).getStart();
		int added = addShiftedSections(sec.getSelIndex(), newTime, to, addedCnt);
		scriptSelections = null;
		return added;
	}
	
	// copies the inserted recording's script sections, shifted to newTime and clipped to the inserted range
	private int addShiftedSections(int newVal, long newTime, ModSelections to, int startAdded) {
		final List<ScriptSection> secs = scriptSelections.getScriptSections();
		int added = 0;
		long lastTime = 0;
		// Sections that end at or before this start are skipped.
		long ignoreRange = range == null ? 0 : range.getStart();
		
		for (ScriptSection sec : secs) {
			ScriptSection n = new ScriptSection(sec.getText());
			if (sec.hasLength(scriptSelections)) {
				TimeSpan times = sec.getSpan(scriptSelections);
				// Example with range start 2000 and length 3000: a section 1000 to 1800 is
				// skipped, one starting at or after the range end stops the loop, and one from
				// 1500 lasting 1000 clips to 2000 lasting 500, placed at newTime.
				if (ignoreRange>0 && times.getStart()+times.getEnd()<=ignoreRange)
					continue;
				if (range != null && times.getStart() >= range.getEndTime())
					break;
				long start = times.getStart()+newTime;
				long dur = times.getEnd();
				int freeTime = sec.computeSilence(scriptSelections);
				if (range != null) {
					TimeSpan clipped = range.intersect(times);
					start = clipped.getStart()-range.getStart() + newTime;
					dur = clipped.getEnd();
					// The trailing silence is clipped to the range the same way, and is 0 when
					// none of it falls inside.
					TimeSpan freeSpan = range.intersect(new SpanHolder(times.getStart()+times.getEnd()-freeTime, freeTime));
					freeTime = freeSpan == null ? 0 : (int)freeSpan.getEnd();
				}
				n.applySpan(newVal, new SpanHolder(start, dur), freeTime);
				n.setPeakAudio(sec.getPeakAudio());
				n.setHasVideo(sec.hasVideo());
				n.setHasAudio(sec.hasAudio());
				lastTime = times.getStart() + times.getEnd();
			} else if (ignoreRange>0 && lastTime==0
				|| range != null && lastTime > range.getStart() + range.getEnd()) {
				continue;
			}
			// Sections go after the startAdded leading ones in source order; the returned count
			// lets callers place later sections.
			to.getScriptSections().add(startAdded + added, n);
			++added;
		}
		return added;
	}
	
	@Override
	public ModEditTool.DoSaveFinalUndo getFinalUndo() {
		return saveUndo;
	}

	@Override
	protected ModSelections.Type selectionType() {
		return ModSelections.Type.insertmore;
	}
	
	Thread worker;
	boolean clearText;
	
	/**
	 * The template starts at 0% and shows the inserted recording's image by id. Cancel goes to
	 * CancelInsertMore, and the worker thread runs InsertMoreTask with the same callback; the
	 * thread is kept in worker so that reset can drop it.
	 */
	private void showInsertProgress(String location, LocationObject loc, ResultCallback callback) {
		String contents = properties.getText(name, "progress.html");
		TemplateHtmlPanel panel = new TemplateHtmlPanel(contents
				, new String[]{"PROGRESS", "0%"
				, "INSERT_IMG_SRC"
				, "id:"+loc.getId()}, null);
		Dimension maxDim = properties.getDimension(name+".progress");
		JPanel all = new JPanel();
		all.setOpaque(false);
		all.setMaximumSize(maxDim);
		all.setLayout(new BorderLayout());
		all.add(panel.getPanel(), BorderLayout.CENTER);
		Alerts.showPanel(all, new CancelInsertMore(this, callback));
		worker = ThreadUtils.startThread("InsertMoreWorker", new InsertMoreTask(this, location, panel, loc, callback));
	}

	/**
	 * Available when the recording's temporary directory has playable audio for its id.
	 */
	protected boolean isFileAvailable(LocationObject loc) {
		return FileVideoUtils.hasPlayableAudio(loc.getTmpDir(), loc.getId());
	}
}
