/*
 * Builds the editing sidebar of the recording editor. It loads HTML templates from the settings
 * and fills the tool, history, script and video-size panels, then wires listener objects that call
 * back into this class. A tool click ends in startEdit or startEditExisting, which swap in a
 * description panel through showEditPanel and hand control to the capture applet's editor.
 * Transition choices come from pause/resume points and stored selections in buildTransitionHtml,
 * with before/after thumbnails published under "transAtPos". showPanel sets captureId,
 * captureState and the cached template strings, so it must run before the methods that read them.
 */
package com.lorromex.editor.body;

import com.lorromex.RecordingInfo;
import com.lorromex.CaptureMetadata;
import com.lorromex.DemoSections;
import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.ResourceReader;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CaptureState;
import com.lorromex.common.DateFormatter;
import com.lorromex.common.EventBus;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.PropertyWriter;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.gui.EditorOptionsPanel;
import com.lorromex.editor.gui.HtmlPanel;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMediaSource;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.TimeRange;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.task.ModListTask;
import com.lorromex.modify.task.NarrationLister;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPanel;

public
class EditBody extends BaseBody
{
	static final Color
	HIGHLIGHT_COLOR = new Color( 222, 237, 255 );

	JPanel panel;
	private EditorEventListener editorCallback;
	EditorOptionsPanel editorPanel = new EditorOptionsPanel();
	/**
	 * Set by the first showEditPanel call, which also schedules CaptureRestartCallback; later
	 * calls only log a warning, except for the insertmore and zoom tools.
	 */
	boolean firstStopPushed;
	boolean loaded;
	/**
	 * Reset to 0 by startEdit and put in place of PERCENT in the edit panel template.
	 */
	int percent;
	long lastSeekTime = -1;
	ToolType currentTool = null;
	long lastPlayTime = -1;
	long lastStopTime = -1;
	HtmlPanel toolsPanel;
	RecordingInfo recordingInfo;
	long position;
	/**
	 * Read once per instance from the editor setting "transitionLen", with 1000 when the setting
	 * is absent.
	 */
	long transitionLength = (Long) EditorController.getSettings().getValue(
			"transitionLen", (Object) Long.valueOf(1000L) );
	long pendingTime;
	long transitionsHtml;
	String pendingLabel;
	private Image arrowImage;
	/**
	 * When true, refresh removes the store's last selection before detaching the playback
	 * listener.
	 */
	boolean previewShowing;
	boolean pendingEdit;
	boolean editing;
	boolean historyRefreshed;
	String lastScriptId;

	long lastPosition = -1;
	boolean editStarted;
	boolean editFinished;
	boolean playbackPaused;
	/**
	 * When true, refreshScriptView shows at most five script entries around the current one;
	 * otherwise it shows all of them.
	 */
	boolean limitVisible = true;
	boolean scriptLoaded;

	/**
	 * Holds ToolState rows. startEditExisting counts its index from the end of this list, so index
	 * 0 there means the last element.
	 */
	List history = new ArrayList();
	/**
	 * TimedEntry rows. refreshScriptView expects them in ascending startTime order.
	 */
	List scriptEntries = new ArrayList();

	PropertyWriter toolListener;
	/**
	 * Reset to 0 by showPanel and added to the edit index passed to runEditorEdit.
	 */
	int seekOffset;
	ActionHandlerBase helpListener;

	/**
	 * Removes the store's last selection, the first history entry and the first history panel row
	 * together, so the three stay aligned. The visual refresh is then queued on the event thread.
	 */
	final void removeFirstEdit()
	{
		// Each method builds its own SelectionStore from captureId instead of keeping one, so
		// every call sees what is stored at that moment.
		SelectionStore store = new SelectionStore( captureId );

		store.removeLastSelection();
		history.remove( 0 );
		editorPanel.getHistoryPanel().remove( 0 );
		refreshLater();
	}

	final void scheduleHistoryRefresh()
	{
		// Queues LocationBoxInstaller on the AWT event queue, so it runs after the events already
		// pending.
		EventQueue.invokeLater( new LocationBoxInstaller( this ) );
	}

	final void loadExistingList( String location )
	{
		// Runs LoadingListLoader on a background thread named "BuildExistingList" and returns at
		// once; any UI work it does is its own concern.
		ThreadUtils.runInBackground( "BuildExistingList",
				new LoadingListLoader( this, location ) );
	}

	/**
	 * Returns HTML for inserting other recordings. It starts with a location drop-down when there
	 * is more than one location, followed by one clickable thumbnail per valid id of the chosen
	 * location, each linking to "insertmore:<id>" with an image source of "id:<id>/<w>x<h>".
	 */
	final String buildInsertMoreHtml( String location )
	{
		String html = "<div>";

		List locList = EditorController.getLocationNames();

		// With zero or one location the selector is left out entirely.
		if ( locList.size() > 1 )
		{
			html += "<div style=\"padding:10px 0 10px 0;\">Location:";
			html += "<div><form><select id=\"locationBox\" name=\"locationBox\">";
			for ( Iterator i = locList.iterator(); i.hasNext(); )
			{
				String loc = (String) i.next();
				// location must not be null. The option equal to it is marked selected.
				if ( location.equals( loc ) )
					html += "<option selected>" + loc + "</option>";

				else
					html += "<option>" + loc + "</option>";
			}

			html += "</select></form></div>";
			html += "</div>";
		}

		BufferedImage thumb = null;
		float aspect;
		try
		{
			// Thumbnails take their aspect from the current recording's thumbnail. Any failure
			// here, including a null thumbnail, becomes a RuntimeException that names the
			// recording path.
			thumb = this.recordingInfo.getThumbnail();
			aspect = thumb.getHeight() * 1.0F / thumb.getWidth();
		}

		catch ( Exception ex )
		{
			throw new RuntimeException( "Failed to get current frame ratio for recording: "
					+ this.recordingInfo.getPath(), ex );
		}

		int w = 160;
		// Example: an 800x600 thumbnail gives an aspect of 0.75, so h is 120 and the image source
		// ends in "160x120".
		int h = (int) ( w * aspect );

		List ids = new ArrayList( EditorController.getLocation( location ).getIds() );
		// Copied before reversing, so the location's own id list is left untouched and the ids are
		// listed in reverse of the order it returns.
		Collections.reverse( ids );

		for ( int i = 0; i < ids.size(); i++ )
		{
			String id = (String) ids.get( i );

			// Ids that fail the check are logged and skipped, so they never get a link.
			if ( !CaptureMetadata.isValidId( id ) )
			{
				Log.info( (Object) ( "Ignoring invalid id: " + id ) );
			}

			else
			{
				html += String
						.format(
								"<div style=\"padding:10px 0 0 0; border:1px solid black;\"><a href=\"insertmore:%s\"><img border=0 src=\"id:%s/%s\"></a></div>",
								new Object[] { id, id, w + "x" + h } );
			}
		}
		html += "</div>";

		return html;
	}

	final void buildTransitionOptions()
	{
		// Runs LabelRefreshTask on a background thread named "BuildTransOptions"; the caller does
		// not wait for it.
		ThreadUtils.runInBackground( "BuildTransOptions", new LabelRefreshTask( this ) );
	}

	/**
	 * Collects candidate transition positions in a sorted set. For each one it keeps how far past
	 * it to sample the "after" frame and a label. Candidates whose before and after frames have
	 * identical pixels are dropped; each remaining one gets a side-by-side thumbnail. Start and
	 * end entries are added unless a stored transition already covers them.
	 */
	final String buildTransitionHtml()
	{
		int width = 100;
		// Both start true and are turned off when an existing transition or overlay selection sits
		// at the start or end of the video.
		boolean hasStart = true;
		boolean hasEnd = true;

		String html = "<div>";

		SortedSet times = new TreeSet();
		Map frameOffsets = new HashMap();
		Map offsetToLabel = new HashMap();

		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();
		// The total length is the sum of these three applet values, so the last frame index is
		// frameCount - 1.
		long frameCount = cApplet.getFrameCount() + cApplet.getSourceLength()
				+ cApplet.getCurrentFrame();

		SelectionStore store = new SelectionStore( this.captureId );

		// For each pause/resume point, the first frame read is discarded and the next frame's
		// timestamp minus 1 is taken. That time is then mapped through the stored modifications
		// onto the edited timeline.
		for ( Iterator i = this.captureState.getPauseResumePoints().iterator(); i.hasNext(); )
		{
			long pauseP = ( (Long) i.next() ).longValue();

			FrameFileReader reader = new FrameFileReader( this.captureId, pauseP );
			reader.nextFrame();

			long afterPauseP = reader.nextFrame().getTimestamp() - 1;

			afterPauseP = store.applyModsToTime( afterPauseP );

			times.add( Long.valueOf( afterPauseP ) );
			// An offset of 3 makes the "after" image come from pos + 2.
			frameOffsets.put( Long.valueOf( afterPauseP ), Integer.valueOf( 3 ) );
			offsetToLabel.put( Long.valueOf( afterPauseP ),
					"Transition at <b>Pause/Resume</b>" );
		}

		ModSelections.Type prevType = null;

		// Counts every selection, including types skipped below, so getSelectionRange receives the
		// selection's real index in the store.
		int index2 = 0;

		for ( Iterator selections = store.getSelections().iterator(); selections.hasNext(); )
		{
			ModSelections.Selection selection = (ModSelections.Selection) selections.next();

			ModSelections.Type type = selection.getType();

			// Only these types affect candidates, and only they update prevType.
			if ( type == ModSelections.Type.cut
					|| type == ModSelections.Type.insertmore
					|| type == ModSelections.Type.recmore
					|| type == ModSelections.Type.transition
					|| type == ModSelections.Type.overlayimg
					|| type == ModSelections.Type.demosection )
			{
				TimeRange sel = store.getSelectionRange( index2, false );

				switch ( type )
				{
				case cut:
					times.add( Long.valueOf( sel.start ) );
					frameOffsets.put( Long.valueOf( sel.start ), Integer.valueOf( 3 ) );
					offsetToLabel.put( Long.valueOf( sel.start ),
							"Transition at <b>Cut</b>" );
					break;
				case insertmore:
				case recmore:
					// Skips the "before insert" candidate when another candidate sits one position
					// earlier. Example: a cut adds 500, so an insert starting at 501 adds only its
					// end position.
					if ( !times.contains( Long.valueOf( sel.start - 1L ) ) )
					{
						times.add( Long.valueOf( sel.start ) );
						// An offset of 2 samples the "after" image at pos + 1.
						frameOffsets.put( Long.valueOf( sel.start ),
								Integer.valueOf( 2 ) );
						offsetToLabel.put( Long.valueOf( sel.start ),
								"Transition <b>Before Insert</b>" );
					}
					times.add( Long.valueOf( sel.end ) );
					frameOffsets.put( Long.valueOf( sel.end ), Integer.valueOf( 3 ) );
					offsetToLabel.put( Long.valueOf( sel.end ),
							"Transition <b>After Insert</b>" );
					break;
				case transition:
					// An existing transition removes the candidate it covers. A non-zero start is
					// shifted by one, so a transition starting at 499 removes candidate 500. One
					// at 0 hides the start entry, and one ending on the last frame hides the end
					// entry.
					long trans = sel.start > 0L ? sel.start + 1L : sel.start;

					times.remove( Long.valueOf( trans ) );
					if ( trans == 0L )
						hasStart = false;

					if ( sel.end == frameCount - 1L )
						hasEnd = false;
					break;
				case overlayimg:
					// An overlay right after a transition that reaches the last frame, or one past
					// it, also hides the end entry.
					if ( ( prevType != null )
							&& ( prevType == ModSelections.Type.transition )
							&& ( ( sel.end == frameCount - 1L ) || ( sel.end == frameCount ) ) )
					{
						hasEnd = false;
					}

					break;
				// Last case of the switch, so it needs no break.
				case demosection:
					times.add( Long.valueOf( sel.start ) );
					frameOffsets.put( Long.valueOf( sel.start ), Integer.valueOf( 3 ) );
					offsetToLabel.put( Long.valueOf( sel.start ),
							"Transition at <b>Script Section</b>" );
				}

				prevType = type;
			}

			index2++;
		}

		// The first and last positions are handled by the separate start and end entries, not as
		// ordinary candidates.
		times.remove( Long.valueOf( 0L ) );
		times.remove( Long.valueOf( frameCount - 1L ) );

		Map bufMap = new HashMap();
		ModifiedMediaSource source = new ModifiedMediaSource( this.captureId, store );

		for ( Iterator i = times.iterator(); i.hasNext(); )
		{
			long pos = ( (Long) i.next() ).longValue();

			long posBefore = pos - 1L;
			// Every position in times has an offset entry, since each add above is paired with a
			// put. Example: pos 500 with offset 3 compares frame 499 against frame 502, clamped to
			// the last frame.
			long posAfter = Math.min( pos
					+ ( (Integer) frameOffsets.get( Long.valueOf( pos ) ) ).intValue() - 1L,
					frameCount - 1L );

			Log.info( (Object) ( "Asking for start img: " + posBefore + " and end: " + posAfter ) );
			BufferedImage img1 = (BufferedImage) ResourceReader.readAndRelease(
					(FrameSource2) source.getFrameSource().frameAt( posBefore ) ).getImage();

			BufferedImage img2 = (BufferedImage) ResourceReader.readAndRelease(
					(FrameSource2) source.getFrameSource().frameAt( posAfter ) ).getImage();

			// Identical frames on both sides mean nothing visibly changes here
			if ( Arrays.equals( ImageUtils.toPixels( img1 ), ImageUtils
					.toPixels( img2 ) ) )
			{
				// Removing through the iterator is what lets the set shrink while it is being
				// walked.
				i.remove();
			}

			else
			{
				img1 = ImageUtils.scaleToWidth( img1, width );
				img2 = ImageUtils.scaleToWidth( img2, width );

				BufferedImage combo = combineImages( img1, img2 );

				// Keyed by the decimal position so it matches the "transAtPos:%d" image source
				// written by formatTransitionEntry.
				bufMap.put( String.valueOf( pos ), combo );
			}
		}

		if ( hasStart )
		{
			BufferedImage scaled = ImageUtils.scaleToWidth(
					(BufferedImage) ResourceReader.readAndRelease(
							(FrameSource2) source.getFrameSource().frameAt(
									0L ) ).getImage(), width );

			// Type 2 is BufferedImage.TYPE_INT_ARGB. The panel is filled with the
			// "transitionColor" setting, or black when the setting is absent.
			BufferedImage blackFrame = new BufferedImage( scaled.getWidth(), scaled
					.getHeight(), 2 );
			Graphics g = blackFrame.getGraphics();
			g.setColor( (Color) EditorController.getSettings().getValue( "transitionColor",
					(Object) Color.BLACK ) );
			g.fillRect( 0, 0, blackFrame.getWidth(), blackFrame.getHeight() );

			// Start entry: the colour panel sits on the left and the first frame on the right,
			// showing a fade in.
			BufferedImage combo = combineImages( blackFrame, scaled );
			bufMap.put( String.valueOf( 0L ), combo );

			String entry = "<b>Start</b> Transition";

			html = html + formatTransitionEntry( entry, 0L );
		}

		if ( hasEnd )
		{
			BufferedImage scaled = ImageUtils.scaleToWidth(
					(BufferedImage) ResourceReader.readAndRelease(
							(FrameSource2) source.getFrameSource().frameAt(
									frameCount - 1L ) ).getImage(), width );

			BufferedImage blackFrame = new BufferedImage( scaled.getWidth(), scaled
					.getHeight(), 2 );
			Graphics g = blackFrame.getGraphics();
			g.setColor( (Color) EditorController.getSettings().getValue( "transitionColor",
					(Object) Color.BLACK ) );
			g.fillRect( 0, 0, blackFrame.getWidth(), blackFrame.getHeight() );

			// End entry: the order is reversed, with the last frame first, then the colour panel.
			BufferedImage combo = combineImages( scaled, blackFrame );
			bufMap.put( String.valueOf( frameCount - 1L ), combo );

			String entry = "<b>End</b> Transition";

			html = html + formatTransitionEntry( entry, frameCount - 1L );
		}

		for ( Iterator i = times.iterator(); i.hasNext(); )
		{
			long pos = ( (Long) i.next() ).longValue();

			// Each remaining candidate gets its label and a seek link to pos - 1, the last frame
			// before the change. The entries follow the start and end entries in ascending
			// position.
			String text = String
					.format(
							"<table cellpadding=0 cellspacing=0 width=\"100%%\"><tr><td>%s</td><td align=\"right\"><a href=\"seek:%d\"><b>%s</b></a></td></tr></table>",
							new Object[] { offsetToLabel.get( Long.valueOf( pos ) ),
									Long.valueOf( pos - 1L ),
									DateFormatter.format( pos - 1L ) } );

			html = html + formatTransitionEntry( text, pos );
		}

		// The "none found" resource is added only when no entry at all was written.
		if ( ( !hasStart ) && ( !hasEnd ) && ( times.isEmpty() ) )
		{
			html = html + this.settings.getResource( this.bodyId,
					"transition.nonefound.html" );
		}

		html = html + "</div>";

		// Publishes the thumbnails so the HTML's "transAtPos:" images can be resolved. The HTML is
		// only useful once this registration is done.
		EventBus.register( "transAtPos", new ImageMapLoader( this, bufMap ) );

		return html;
	}

	/**
	 * Wraps one entry's text above a thumbnail that links to "choose-trans:<pos>" and loads its
	 * image from "transAtPos:<pos>".
	 */
	private String formatTransitionEntry( String text, long pos )
	{
		return String
				.format(
						"<div style=\"color:#222222;\">%s<div style=\"padding:3px;\"><a href=\"choose-trans:%d\"><img src=\"transAtPos:%d\"></a></div></div><br>",
						new Object[] { text, Long.valueOf( pos ), Long.valueOf( pos ) } );
	}

	/**
	 * Places img2 10 pixels to the right of img1, draws a black frame around each, and centres the
	 * arrow image over the gap when one is set.
	 */
	private BufferedImage combineImages( BufferedImage img1, BufferedImage img2 )
	{
		// The height comes from img1 alone, so a taller img2 is clipped. Example: two 100x75
		// images give 210x75, with img2 drawn at x = 110.
		BufferedImage combo = new BufferedImage( img1.getWidth() + img2.getWidth() + 10,
				img1.getHeight(), 2 );

		Graphics g = combo.getGraphics();

		g.setColor( Color.BLACK );
		g.drawImage( img1, 0, 0, null );
		g.drawRect( 0, 0, img1.getWidth() - 1, img1.getHeight() - 1 );

		g.drawImage( img2, img1.getWidth() + 10, 0, null );
		g.drawRect( img1.getWidth() + 10, 0, img2.getWidth() - 1, img2.getHeight() - 1 );

		if ( this.arrowImage != null )
		{
			int posX = combo.getWidth() / 2 - this.arrowImage.getWidth( null ) / 2;
			int posY = combo.getHeight() / 2 - this.arrowImage.getHeight( null ) / 2;

			g.drawImage( this.arrowImage, posX, posY, null );
		}

		return combo;
	}

	/**
	 * Entry point for the body. Templates and captureId must be in place before the state objects,
	 * listeners and history are built from them.
	 */
	public void showPanel( JPanel panel )
	{
		this.panel = panel;

		removeHtml = settings.getResource( bodyId, "history.remove.html" );
		removeEmptyHtml = settings.getResource( bodyId, "history.remove.empty.html" );

		// findResource can return null here. A null visibleEmptyHtml turns off the VISIBLE
		// replacement in updateHistoryEntry.
		visibleEmptyHtml = settings.findResource( bodyId, "history.visible.empty.html" );
		visibleShowingHtml = settings.findResource( bodyId, "history.visible.showing.html" );
		visibleHidingHtml = settings.findResource( bodyId, "history.visible.hiding.html" );

		arrowImage = settings.getImage( bodyId, "transition.preview.arrow" );

		AppletSettings appSettings = new AppletSettings( this.settings );
		// captureId comes from the applet parameters and must be set before CaptureState,
		// RecordingInfo and every later SelectionStore use it.
		captureId = appSettings.getParam( AppletParamNames.captureId );

		captureState = new CaptureState( captureId );
		recordingInfo = new RecordingInfo( captureId );
		editorPanel.getToolbarPanel().add(
				new HtmlPanel( settings.getResource( bodyId, "tools.help.html" ),
						this.helpListener ).getPanel(), "Center" );

		loadKeyboardShortcuts();

		initResizeControls();

		// The handler is also kept in toolListener.
		EditorController.registerStateHandler( "tool:", toolListener = new ToolClickHandler( this ) );

		EditorController.registerStateHandler( "select-transition",
				new TypeSplitListener( this ) );

		EventBus.register( "edit", new EditEventHandler( this ) );
		editorPanel.setSelectionListener( new EditFilterListener( this ) );
		editorPanel.setDisplayListener( new SelectionFilterListener( this ) );

		editorPanel.getToolsPanel().setLayout( new GridLayout( 0, 2, 0, 0 ) );

		String toolTemplate = settings.getResource( bodyId, "tool.html" );

		int index = 0;

		String tool = null;
		// Tools are read as tool0.id, tool1.id and so on until the first missing key, so a gap in
		// the numbering ends the list.
		while ( ( tool = settings.findResource( bodyId, "tool" + index + ".id" ) ) != null )
		{
			String toolTitle = getToolTitle( tool );

			HtmlPanel panelForTool = new HtmlPanel( toolTemplate, new String[] { "TOOL",
					tool, "TITLE", toolTitle }, this.helpListener );

			editorPanel.getToolsPanel().add( panelForTool.getPanel() );

			index++;
		}

		editorPanel.getHistoryPanel().setLayout( new GridLayout( 0, 1, 0, 0 ) );
		editorPanel.getScriptPanel().setLayout( new GridLayout( 0, 1, 0, 0 ) );

		String seekTemplate = settings.getResource( bodyId, "history.seek.startend.html" );
		String seekPointTemplate = settings.getResource( bodyId, "history.seek.point.html" );

		String entryTemplate_ALL = settings.getResource( bodyId,
				"history.entry.all.html" );
		String entryTemplate_FILTERED = settings.getResource( bodyId,
				"history.entry.filtered.html" );

		SelectionStore sels = new SelectionStore( captureId );
		// True only when the store already holds zoom info.
		boolean hasModifications = sels.getZoomInfo() != null;

		seekOffset = 0;

		ToolHistoryListener l = new ToolHistoryListener( this, seekPointTemplate,
				seekTemplate, hasModifications, entryTemplate_FILTERED,
				entryTemplate_ALL );

		// Script entries are loaded before the history list is built.
		loadScriptEntries();

		// run() is called directly, so the history list is built on this thread before showPanel
		// goes on.
		new ModListTask( captureId, l ).run();

		boolean demoExists = DemoSections.demoExists( captureId );
		// The listener is kept in editorCallback so refresh can remove it again.
		EditorController.addTaskListener( editorCallback = new PlaybackListener( this,
				demoExists, l ) );

		editorPanel.getDoneButton().addActionListener( new EditorRefreshListener( this ) );

		panel.setLayout( new BorderLayout( 0, 0 ) );
		panel.add( editorPanel.getMainPanel(), "Center" );
	}

	/**
	 * Clears scriptEntries even when there is no demo. When a demo exists, it rebuilds the script
	 * panel through NarrationLister using the same three-part length as buildTransitionHtml;
	 * otherwise it hides the script panel.
	 */
	final void loadScriptEntries()
	{
		this.scriptEntries.clear();

		if ( DemoSections.demoExists( this.captureId ) )
		{
			editorPanel.getScriptPanel().removeAll();

			String seekTemplate = this.settings.getResource( this.bodyId,
					"history.seek.startend.html" );

			String entryTemplate4 = this.settings.getResource( this.bodyId,
					"narration.section.entry.html" );

			String entryTemplate2 = this.settings.getResource( this.bodyId,
					"narration.edit.html" );

			ScriptSectionHandler l = new ScriptSectionHandler( this, seekTemplate,
					entryTemplate2, entryTemplate4 );

			CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

			new NarrationLister( this.captureId, cApplet.getSourceLength()
					+ cApplet.getCurrentFrame() + cApplet.getFrameCount(), l ).run();
		}

		else
		{
			editorPanel.setScriptVisible( false );
		}
	}

	/**
	 * Clears the script panel and removes the highlight from every entry. It then highlights the
	 * entry covering the current position and adds either all entries or a five-entry window back.
	 */
	final void refreshScriptView()
	{
		editorPanel.getScriptPanel().removeAll();

		for ( Iterator e = scriptEntries.iterator(); e.hasNext(); )
			( (TimedEntry) e.next() ).row.getPanel().setOpaque( false );

		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		// The playback position is shifted by the applet's source length and kept at 0 or above
		// before it is compared with entry start times.
		long pos = Math.max( 0L, getCurrentPos() + cApplet.getSourceLength() );

		// Index of the last entry starting at or before the current position
		int i = -1;
		// next() is called inside the loop condition, so the loop stops at the first entry
		// starting after pos and i ends as the index of the last entry at or before it.
		for ( Iterator iter = scriptEntries.iterator(); iter.hasNext()
				&& ( (TimedEntry) iter.next() ).startTime <= pos; )
		{
			i++;
		}

		// With no matching entry the panel stays empty and is neither revalidated nor repainted.
		if ( i == -1 )
		{
			Log.info( (Object) ( "Failed to find the script entry for pos: " + pos ) );
			return;

		}

		( (TimedEntry) this.scriptEntries.get( i ) ).row.getPanel().setOpaque( true );

		if ( !this.limitVisible )
		{
			for ( Iterator e = this.scriptEntries.iterator(); e.hasNext(); )
				this.editorPanel.getScriptPanel().add(
						( (TimedEntry) e.next() ).row.getPanel() );
		}

		else
		{
			// Show a window of five entries around the current one
			int startIndex = Math.max( 0, i - 2 );
			// Near the end the window is moved back so it still holds five entries. Example: with
			// 10 entries and i = 8 the start is first 6, then 5, showing entries 5 to 9; with 3
			// entries all three are shown.
			if ( startIndex + 4 > this.scriptEntries.size() - 1 )
			{
				startIndex = Math.max( 0, this.scriptEntries.size() - 5 );
			}

			int index = 0;
			for ( Iterator iter = this.scriptEntries.iterator(); iter.hasNext(); )
			{
				TimedEntry entry = (TimedEntry) iter.next();

				if ( ( index >= startIndex ) && ( index < startIndex + 5 ) )
				{
					this.editorPanel.getScriptPanel().add( entry.row.getPanel() );
				}
				index++;
			}
		}

		this.editorPanel.getMainPanel().revalidate();
		this.editorPanel.getMainPanel().repaint();
	}

	final void refreshLater()
	{
		// Queues DeferredInvoker on the AWT event queue.
		EventQueue.invokeLater( new DeferredInvoker( this ) );
	}

	boolean seekPending;
	int editIndex;
	private String toolId;

	/**
	 * Shows the tool's edit panel, remembers the current position and records the tool. It then
	 * stops playback, clears the applet and starts its editor with the tool and arguments. args
	 * must not be null.
	 */
	private void startEdit( String tool, String args )
	{
		this.percent = 0;

		prepareEdit( tool, args );

		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		this.lastPosition = getCurrentPos();

		if ( ( ToolType.recmore.name().equals( tool ) )
				|| ( ToolType.insertmore.name().equals( tool ) ) )
		{
			long pos = getCurrentPos();

			long count = cApplet.getFrameCount();

			if ( pos >= count )
			{
				// Example: a position of 1200 with 1000 frames is clamped to 999.
				pos = count - 1L;
			}

			// The insert position goes first in the arguments: "999" when args is empty, otherwise
			// "999,<args>".
			if ( args.length() == 0 )
				args = String.valueOf( pos );

			else
			{
				args = String.valueOf( pos ) + "," + args;
			}

		}

		this.toolId = tool;
		try
		{
			this.currentTool = ToolType.valueOf( tool );
		}

		catch ( IllegalArgumentException ex )
		{
			// An unknown tool name leaves currentTool at its previous value; the editor is still
			// started.
			Log.warn( "Failed to get ToolType for toolId: " + tool );
		}
		cApplet.stopPlayback();

		cApplet.removeAll();

		cApplet.runEditor( "doEditorAddEdit", tool, args );
	}

	/**
	 * Edits an existing history entry, where i = 0 is the last element of history. Each template,
	 * title and help text falls back to the tool's general resource when no "editing existing"
	 * variant exists.
	 */
	private void startEditExisting( int i, String args )
	{
		this.editIndex = i;

		ToolState ts = (ToolState) this.history.get( this.history.size() - 1 - i );
		String tool = ts.toolType.name();

		String editingHtml = this.settings.findResource( this.bodyId, tool
				+ ".editing.existing.html" );

		if ( editingHtml == null )
		{
			editingHtml = this.settings.findResource( this.bodyId, tool + ".editing.html" );
		}

		String title = this.settings.findResource( this.bodyId, "tool.title." + tool
				+ ".editing" );

		if ( title == null )
		{
			title = getToolTitle( tool );
		}

		String help = this.settings.findResource( this.bodyId,
				"tool.help." + tool + ".editing" );

		if ( help == null )
		{
			help = getToolHelp( tool );
		}

		showEditPanel( tool, editingHtml, title, help );

		this.toolId = tool;

		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		this.lastPosition = getCurrentPos();

		cApplet.stopPlayback();

		cApplet.removeAll();

		// seekOffset is added so the applet receives the entry's index as it counts it.
		cApplet.runEditorEdit( "doEditorEdit", this.editIndex + this.seekOffset, args );
	}

	/**
	 * When the tool has no editing template nothing is shown. Arguments ending in "followmouse",
	 * in any case, switch to the processing-mouse template when one exists.
	 */
	final void prepareEdit( String tool, String args )
	{
		String html = this.settings.findResource( this.bodyId, tool + ".editing.html" );

		if ( html == null )
			return;

		if ( args.toLowerCase().endsWith( "followmouse" ) )
		{
			String editingHtml = this.settings.findResource( this.bodyId, tool
					+ ".editing.processingmouse.html" );

			if ( editingHtml != null )
			{
				html = editingHtml;
			}
		}

		showEditPanel( tool, html, getToolTitle( tool ), getToolHelp( tool ) );
	}

	/**
	 * Does nothing for null html. Otherwise it replaces the platform key placeholders, wraps the
	 * tool html under the shared header and shows it as the custom view, with the keyboard
	 * shortcuts in the preview pane when the tool has them.
	 */
	private void showEditPanel( String tool, String html, String title, String toolHelp )
	{
		if ( html != null )
		{
			html = html.replace( "PLATFORM_CTRL", Platform.isMac() ? "COMMAND" : "CTRL" );

			html = html.replace( "PLATFORM_ALT", Platform.isMac() ? "OPTION" : "ALT" );

			if ( this.firstStopPushed )
			{
				if ( ( !tool.equals( ToolType.insertmore.name() ) )
						&& ( !tool.equals( ToolType.zoom.name() ) ) )
				{
					Log.warn( "!!!Trying to repush edit stop go back!!!" );
				}
			}

			else
			{
				this.firstStopPushed = true;
				EditorController.runLater( new CaptureRestartCallback( this ) );
			}

			String header = this.settings.getResource( this.bodyId, "tool.header.html" );

			String main = "<div>" + header + "</div>";

			main = main
					+ "<div style=\"padding:5px; width:160px;\">"
					+ html + "</div>";

			// Alternating placeholder and value pairs for HtmlPanel.
			String[] replacement = { "TOOL", tool, "TITLE", title, "TOOLHELP", toolHelp,
					"PERCENT", String.valueOf( this.percent ) };

			String keyboardHtml = this.settings.findResource( this.bodyId, tool
					+ ".editing.keyboardshortcuts.html" );

			if ( keyboardHtml != null )
			{
				keyboardHtml = keyboardHtml.replace( "PLATFORM_CTRL", Platform.isMac() ? "COMMAND"
						: "CTRL" );

				keyboardHtml = keyboardHtml.replace( "PLATFORM_ALT", Platform.isMac() ? "OPTION"
						: "ALT" );

				HtmlUtils.setHtml( this.editorPanel.getPreviewPane(), keyboardHtml );
			}

			HtmlPanel descriptionPanel = new HtmlPanel( main, replacement, new NoOpStringHandler(
					this ) );

			// The second argument tells the panel whether a shortcut pane was filled.
			this.editorPanel.showCustomView( descriptionPanel.getPanel(), keyboardHtml != null );

			panel.revalidate();
		}
	}

	final void startPlayback()
	{
		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		// Playback is stopped and the applet cleared before it starts again, matching the order
		// used before the editors are started.
		cApplet.stopPlayback();

		cApplet.removeAll();

		cApplet.startPlayback( "doPlayback", true );
	}

	final String getToolTitle( String toolId )
	{
		return this.settings.getResource( this.bodyId, "tool.title." + toolId );
	}

	final String getToolHelp( String toolId )
	{
		return this.settings.getResource( this.bodyId, "tool.help." + toolId );
	}

	/**
	 * Called when the body is left. A transition preview still showing is removed from the store
	 * first, then the playback listener is detached.
	 */
	@Override
	public void refresh()
	{
		if ( previewShowing )
		{
			Log.info( (Object) "EditBody is done and we are showing transition preview so removing it." );

			new SelectionStore( this.captureId ).removeLastSelection();
		}

		EditorController.removeTaskListener( this.editorCallback );
	}

	private String removeHtml;
	private String removeEmptyHtml;
	private String visibleEmptyHtml;
	private String visibleShowingHtml;
	private String visibleHidingHtml;
	private CaptureState captureState;
	String captureId;
	Map resizeOptions = new HashMap();
	boolean sizeChanging;

	public EditBody()
	{
		// Created here so it already exists when showPanel passes it to the HTML panels.
		this.helpListener = new EditBodyMessageHandler( this );
	}

	/**
	 * Without the original-size template or stored zoom info it hides the history area and returns
	 * before any resize listeners are added. Otherwise it fills the preset combo and the
	 * resizeOptions map, wires the listeners and shows the current size.
	 */
	private void initResizeControls()
	{
		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		SelectionStore store = new SelectionStore( cApplet.getCaptureId() );
		ZoomInfo zoomInfo = store.getZoomInfo();

		String origHtml = this.settings
				.findResource( this.bodyId, "videosize.orig.html" );

		if ( ( origHtml == null ) || ( zoomInfo == null ) )
		{
			this.editorPanel.setHistoryVisible( false );
			return;
		}

		String editHtml = this.settings.findResource( this.bodyId, "videosize.edited.html" );

		Dimension origSize = zoomInfo.origSize;
		Dimension oldSize = zoomInfo.newSize;

		this.editorPanel.getWidthField().setDocument( new FormUtils.IntTextDocument() );

		this.editorPanel.getHeightField().setDocument( new FormUtils.IntTextDocument() );

		String html = this.settings.findResource( this.bodyId, "resize.html" );

		HtmlUtils.setHtml( this.editorPanel.getPresetPane(), html );

		int i = 0;

		this.editorPanel.getPresetCombo().addItem( "Enter custom or choose..." );
		this.resizeOptions.clear();

		String name;

		// Presets are read as resize.option0.name/.value and onward until the first missing name.
		// ORIGINAL in either string becomes the original size, for example "1920x1080".
		for ( ; ( name = this.settings.findResource( this.bodyId, "resize.option"
				+ i + ".name" ) ) != null; i++ )
		{
			String size = this.settings
					.findResource( this.bodyId, "resize.option" + i + ".value" );

			name = name.replace( "ORIGINAL", origSize.width + "x" + origSize.height );
			size = size.replace( "ORIGINAL", origSize.width + "x" + origSize.height );

			this.editorPanel.getPresetCombo().addItem( name );

			Dimension dim = new Dimension( 0, 0 );

			// Examples: "640x480" gives (640, 480), "1280x720m" gives (1280, -720), and "800"
			// gives (800, 0), a width-only preset. The split allows spaces around the x.
			if ( size.contains( "x" ) )
			{
				String[] parts = size.split( "\\s*x\\s*" );

				if ( !parts[1].endsWith( "m" ) )
				{
					dim.width = Integer.valueOf( parts[0] ).intValue();
					dim.height = Integer.valueOf( parts[1] ).intValue();
				}

				else
				{
					// A trailing "m" marks the height as a maximum, stored negated
					dim.width = Integer.valueOf( parts[0] ).intValue();
					dim.height = ( -Integer.valueOf(
							parts[1].replace( "m", "" ) ).intValue() );
				}

			}

			else
			{
				dim.width = Integer.valueOf( size ).intValue();
				dim.height = 0;
			}

			// Keyed by display name, so a later preset with the same name replaces the earlier
			// one.
			this.resizeOptions.put( name, dim );
		}

		this.editorPanel.getPresetCombo().addActionListener(
				new ResolutionChangeListener( this ) );

		this.editorPanel.getWidthField().addKeyListener(
				new ResizeKeyListener( this, origSize ) );

		this.editorPanel.getHeightField().addKeyListener(
				new HeightKeyListener( this, origSize ) );

		this.editorPanel.getKeepAspectCheck().addChangeListener(
				new AspectRatioListener( this, this.editorPanel.getKeepAspectCheck()
						.isSelected(), origSize ) );

		this.editorPanel.getUpdateButton().addActionListener(
				new ResizeActionListener( this ) );

		this.editorPanel.getPresetDoneButton().addActionListener(
				new ResizeActionListener2( this ) );

		// updateResizeFields can change the Dimension passed to it, so the comparison below sees
		// the adjusted size.
		updateResizeFields( oldSize );

		html = origSize.equals( oldSize ) ? origHtml : editHtml;

		// ORIG_VIDEO_* must be replaced before VIDEO_*, because VIDEO_WIDTH is part of
		// ORIG_VIDEO_WIDTH and the other order would leave "ORIG_" followed by a number.
		html = html.replace( "ORIG_VIDEO_WIDTH", String.valueOf( origSize.width ) )
				.replace( "ORIG_VIDEO_HEIGHT", String.valueOf( origSize.height ) )
				.replace( "VIDEO_WIDTH", String.valueOf( oldSize.width ) )
				.replace( "VIDEO_HEIGHT", String.valueOf( oldSize.height ) );

		HtmlUtils.setHtml( this.editorPanel.getHistoryPane(), html );

		this.editorPanel.getHistoryPane().addHyperlinkListener(
				new ResizeCommandHandler( this ) );

		String helpHtml = this.settings.getResource( this.bodyId, "resize.help.html" );

		this.editorPanel.getSizeSelectorPanel().add(
				new HtmlPanel( helpHtml, this.helpListener ).getPanel(), "Center" );
	}

	/**
	 * Reads the zoom info again after a resize, refreshes the fields, shows the size view and
	 * queues VideoSizeListener.
	 */
	final void onResizeDone()
	{
		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		SelectionStore store = new SelectionStore( cApplet.getCaptureId() );

		ZoomInfo zoomInfo = store.getZoomInfo();

		updateResizeFields( zoomInfo.newSize );

		this.editorPanel.showSizeView();

		panel.revalidate();

		EditorController.runLater( new VideoSizeListener( this ) );
	}

	/**
	 * Normalises newSize in place. A height of 0 is derived from the original aspect, a negative
	 * height caps the derived height, and both sides are rounded down to even numbers. It then
	 * updates the fields, the aspect check box and the preset combo, and stores new zoom info only
	 * if the size changed.
	 */
	private void updateResizeFields( Dimension newSize )
	{
		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		SelectionStore store = new SelectionStore( cApplet.getCaptureId() );

		ZoomInfo zoomInfo = store.getZoomInfo();
		Dimension oldSize = zoomInfo.origSize;

		if ( newSize.height == 0 )
		{
			float ar = oldSize.height * 1.0F / oldSize.width;
			// Example: a 1920x1080 original gives ar = 0.5625, so a width of 1000 yields 562.
			newSize.height = ((int) (newSize.width * ar));
		}

		else if ( newSize.height < 0 )
		{
			// A negative height caps the aspect-correct height
			float ar = oldSize.height * 1.0F / oldSize.width;

			// Example: (1280, -720) on a 1920x1080 original gives min(720, 720) = 720.
			newSize.height = Math.min( (int) ( newSize.width * ar ),
					Math.abs( newSize.height ) );
		}

		// Odd sizes lose one pixel, so 1001x563 becomes 1000x562.
		if ( newSize.height % 2 != 0 )
			newSize.height -= 1;

		if ( newSize.width % 2 != 0 )
			newSize.width -= 1;

		this.editorPanel.getWidthField().setText( String.valueOf( newSize.width ) );
		this.editorPanel.getHeightField().setText( String.valueOf( newSize.height ) );

		this.sizeChanging = false;

		// Integer arithmetic, evaluated left to right as (w * 100 / h) * 100. Both 1920x1080 and
		// 1280x720 give 17700, so the box is ticked.
		this.editorPanel.getKeepAspectCheck().setSelected(
				oldSize.width * 100 / oldSize.height * 100 == newSize.width * 100
						/ newSize.height * 100 );

		boolean optionFound = false;

		for ( Iterator i = this.resizeOptions.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();

			// A preset matches when it equals the size, or when it is width-only with the same
			// width while keep-aspect is ticked. HashMap order means that when several presets
			// match, which one is chosen is not fixed.
			if ( ( !((Dimension) entry.getValue()).equals( newSize ) )
					&& ( ( ((Dimension) entry.getValue()).height != 0 )
							|| ( ((Dimension) entry.getValue()).width != newSize.width ) || ( !this.editorPanel
							.getKeepAspectCheck().isSelected() ) ) )
				continue;

			this.editorPanel.getPresetCombo().setSelectedItem( entry.getKey() );
			optionFound = true;
			break;
		}

		if ( !optionFound )
		{
			// Index 0 is the "Enter custom or choose..." item added in initResizeControls.
			this.editorPanel.getPresetCombo().setSelectedIndex( 0 );
		}

		if ( !zoomInfo.newSize.equals( newSize ) )
		{
			// The new zoom info keeps the original size and takes its background colour and shadow
			// from the current panel choices.
			ZoomInfo info = ZoomInfo.create( oldSize, newSize );

			info.origSize = oldSize;
			info.backgroundColor = this.editorPanel.getSelectedColor();
			info.showShadow = this.editorPanel.isShadowSelected();

			store.setZoomInfo( info );
		}

		this.editorPanel.setSideBarsVisible( true );

		// Playback is refreshed after every call, whether or not the size changed.
		cApplet.updatePlayback( true );
	}

	/**
	 * Shows the general shortcut HTML in the preview pane, or hides the pane when the resource is
	 * missing, and then switches to the main view.
	 */
	final void loadKeyboardShortcuts()
	{
		String keyboardHtml = this.settings.findResource( this.bodyId,
				"keyboardshortcuts.html" );

		if ( keyboardHtml != null )
		{
			HtmlUtils.setHtml( this.editorPanel.getPreviewPane(), keyboardHtml );
		}

		else
		{
			this.editorPanel.setPreviewVisible( false );
		}

		this.editorPanel.showMainView();
	}

	final long getCurrentPos()
	{
		CaptureApplet cApplet = (CaptureApplet) AppletBody.getApplet();

		long pos = cApplet.getPlaybackTime();

		// Positions just past the start count as the start
		if ( pos < 10L )
		{
			// Example: a playback time of 7 is returned as 0.
			pos = 0L;
		}

		return pos;
	}

	/**
	 * When showTitle is true the entry uses ts.value, otherwise ts.title. REMOVE becomes the
	 * remove or empty-remove markup, and VISIBLE is filled only when the visibility templates
	 * exist.
	 */
	private void updateHistoryEntry( ToolState ts, boolean showTitle, boolean canRemove )
	{
		String text = showTitle ? ts.value : ts.title;
		text = text.replace( "REMOVE", canRemove ? this.removeHtml : this.removeEmptyHtml );

		if ( this.visibleEmptyHtml != null )
		{
			// Tools that cannot hide get the empty markup; enabled entries get the hiding markup
			// and disabled ones the showing markup.
			String visible = !ts.toolType.canHide() ? this.visibleEmptyHtml
					: ts.enabled ? this.visibleHidingHtml : this.visibleShowingHtml;

			text = text.replace( "VISIBLE", visible );
		}

		ts.panel.setTemplate( text );
	}

	/**
	 * Opaque panels mark the selected entries. Only panels whose state changes are repainted.
	 */
	private void setSelectedEntries( ToolState... selection )
	{
		List matchList = Arrays.asList( selection );

		for ( Iterator i = this.history.iterator(); i.hasNext(); )
		{
			ToolState ts = (ToolState) i.next();

			boolean matches = matchList.contains( ts );
			boolean needsRepaint = ts.panel.getPanel().isOpaque() != matches;

			ts.panel.getPanel().setOpaque( matches );

			if ( !needsRepaint )
				continue;
			ts.panel.getPanel().repaint();
		}
	}

	/**
	 * Each tool carries its number of seek points and whether it can be edited or hidden; flags
	 * not given default to false. startEdit maps tool id strings with valueOf, so the constant
	 * names must match the ids.
	 */
	enum ToolType
	{
		/**
		 * Editable: zoom, overlayimg and processaudio. Hideable: removemouse, hidewebcam and
		 * overlayimg. cut has one seek point, trim, editaudio and insert have none, and the rest
		 * have two.
		 */
		cut( 1 ), trim( 0 ), removemouse( 2, false, true ), hidewebcam( 2, false, true ), recmore(
				2 ), insertmore( 2 ), speedchange( 2 ), dropsilence( 2 ), zoom( 2, true ), transition(
				2 ), overlayimg( 2, true, true ), editaudio( 0 ), insert( 0 ), audio( 2 ), processaudio(
				2, true ), demosection( 2 );

		private int m_seekPoints;
		private boolean m_canEdit;
		private boolean m_canHide;

		private ToolType( int seekPoints )
		{
			this( seekPoints, false );
		}

		/**
		 * Leaves m_canHide at its default of false.
		 */
		private ToolType( int seekPoints, boolean canEdit )
		{
			this.m_seekPoints = seekPoints;
			this.m_canEdit = canEdit;
		}

		private ToolType( int seekPoints, boolean canEdit, boolean canHide )
		{
			this.m_seekPoints = seekPoints;
			this.m_canEdit = canEdit;
			this.m_canHide = canHide;
		}

		public int getSeekPoints()
		{
			return this.m_seekPoints;
		}

		public boolean canEdit()
		{
			return this.m_canEdit;
		}

		public boolean canHide()
		{
			return this.m_canHide;
		}
	}
}
