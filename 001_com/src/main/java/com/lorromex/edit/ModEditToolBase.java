package com.lorromex.edit;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.EditableAudioSource;
import com.lorromex.modify.ModSelections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base for edit tools with permissive defaults. It tracks the edited span and the overlay track
 * end, and records each committed span change as an undoable edit.
 */
public abstract class ModEditToolBase implements ModEditTool
{
	// Overlay track end recorded at the last span change
	private long lastEditTime;
	
	// Span of current edit
	protected TimeSpan span;
	
	// Selection reported by getSelection
	protected ModSelections.Selection currentSelection;
	
	// Possible edited selection
	public ModSelections.Selection editedSelection;
	
	// Current span
	public SpanHolder spanHolder;
	
	// Current index
	protected int index;

	// Is segment deleted
	protected boolean deleted = false;
	
	// Key value
	protected String key;
	
	// Title of tool
	protected String title;
	
	// Name of the tool
	public String name;

	// Properties
	public EditorDisplayProperties properties;
	
	// Description
	public String description;

	// Overlay container
	public OverlayPlayImageContainer overlayContainer;
	
	// Current selection
	public ModSelections.Selection selection;
	
	// Audio source
	public EditableAudioSource audioSource;
	
	// Edit Context
	public OverlayEditContext editContext;

	// Controller of the edit the tool is attached to
	public EditController editController;

	// Seek in progress, and a span change waiting for the seek to end
	private boolean seeking = false;

	protected boolean active = false;
	/**
	 * Set when a span change arrives during a seek. It is committed once a seek end reports that
	 * seeking has stopped.
	 */
	private boolean pendingSpan = false;

	// This is a list of change listeners
	private List changeListeners = new ArrayList();
	
	// This gates the canEdit
	private int updateLock;

	// Text pane for the component
	private JTextPane textPane;
	
	/**
	 * For the edit tool, set the name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Set the properties
	 */
	public void setDisplayProperties(EditorDisplayProperties properties)
	{
		this.properties = properties;
	}

	/**
	 * Set description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Set the overlay container
	 */
	public void setOverlayContainer(
		OverlayPlayImageContainer overlayContainer)
	{
		this.overlayContainer = overlayContainer;
	}

	/**
	 * Set the edit context
	 */
	public void setEditContext(OverlayEditContext editContext)
	{
		this.editContext = editContext;
	}
	
	/**
	 * Set the title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Get title
	 */
	public String getTitle()
	{
		return this.title;
	}
	
	/**
	 * @see ModEditTool#isApplicable()
	 */
	public boolean isApplicable()
	{
		return true;
	}
	
	/**
	 * Set delete
	 */
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
	
	/**
	 * Get the display name
	 */
	public String getDisplayName()
	{
		// Deleted takes priority. A span exists only after configure, so tools that were attached
		// but never configured report "added.".
		if (deleted)
			return "deleted." + getTitle();
		
		if (span != null)
			return "edited." + getTitle();

		else
			return "added." + getTitle();
	}
	
	/**
	 * Get the key
	 */
	public String getKey()
	{
		return getTitle();
	}

	/**
	 * Return boolean if tool is editable
	 */
	public boolean isEditable()
	{
		return true;
	}
	
	/**
	 * @see ModEditTool#canRevertTo(ModSelections.UndoPoint)
	 */
	public boolean canRevertTo(ModSelections.UndoPoint undoPoint)
	{
		return true;
	}
	
	/**
	 * @see ModEditTool#isDirty()
	 */
	public boolean isDirty()
	{
		return false;
	}
	
	/**
	 * @see ModEditTool#isSelectable()
	 */
	public boolean isSelectable()
	{
		return true;
	}
	
	/**
	 * @see ModEditTool#isResizable()
	 */
	public boolean isResizable()
	{
		return true;
	}
	
	/**
	 * @see ModEditTool#isMovable()
	 */
	public boolean isMovable()
	{
		return true;
	}

	/**
	 * @see ModEditTool#removeFrom(ModSelections, ModSelections.Selection, int)
	 */
	public void removeFrom(ModSelections selections, ModSelections.Selection selection, int index)
	{
		// Remove the selection
		selections.removeSelection(index);
	}

	/**
	 * @see ModEditTool#attach(EditController, TimeSpan)
	 */
	public void attach(EditController controller, TimeSpan span)
	{
		// The overlay track end is recorded here so the first commitSpan has an old time to undo
		// back to.
		this.editController = controller;
		spanHolder = new SpanHolder(span).materialize();

		this.lastEditTime = editContext.getOverlayTrack().getEnd();
		editContext.flush();
	}
	
	/**
	 * @see ModEditTool#configure(int, ModSelections.Selection, String, TimeSpan)
	 */
	public void configure(
		int index,
		ModSelections.Selection selection,
		String key,
		TimeSpan span)
	{
		this.key = key;
		this.index = index;
		this.editedSelection = selection;
		this.span = span;
		
		// Unlike attach, configure does not flush the edit context.
		spanHolder = new SpanHolder(span).materialize();

		this.lastEditTime = editContext.getOverlayTrack().getEnd();
	}

	/**
	 * @see ModEditTool#hasEditedSelection()
	 */
	public boolean hasEditedSelection()
	{
		return (editedSelection != null);
	}

	/**
	 * @see ModEditTool#isRevertable()
	 */
	public boolean isRevertable()
	{
		return true;
	}
	
	/**
	 * @see ModEditTool#isEditingSelection()
	 */
	public boolean isEditingSelection()
	{
		return hasEditedSelection();
	}
	
	/**
	 * @see ModEditTool#isSectionOnly()
	 */
	public boolean isSectionOnly()
	{
		return false;
	}
	
	/**
	 * End of the edited span, or of the current span when nothing is edited
	 */
	public long getEndTime()
	{
		if (span != null)
			return span.getEnd();
		
		return editContext.getCurrentSpan().getEnd();
	}

	/**
	 * Length of the edited span, or of the current span when nothing is edited
	 */
	protected long getSelectionLength()
	{
		return getEndTime() - ((span != null) ? span.getStart() : editContext.getCurrentSpan().getStart());
	}

	/**
	 * Nothing to reset by default
	 */
	public void reset()
	{
	}

	/**
	 * Play changed
	 */
	public void onPlayChanged(boolean started)
	{
	}

	/**
	 * Span changed
	 */
	public void onSpanChanged(TimeSpan span)
	{
		// A seek may be in progress when a span is setting up here, so we only update
		// the span on span complete when a seek is in progress
		if (seeking)
			pendingSpan = true;
		else
			commitSpan();
	}
	
	/**
	 * Seek start
	 */
	public void onSeekStart(long position, boolean seeking)
	{
		// Every seek start marks seeking, whatever the flag passed in.
		this.seeking = true;
	}

	/**
	 * Seek complete
	 */
	public void onSeekEnd(long position, boolean seeking)
	{
		// Seeking follows the argument, so a seek end that still reports seeking keeps the span
		// change deferred.
		this.seeking = seeking;

		if (pendingSpan && (! seeking))
		{
			pendingSpan = false;
			commitSpan();
		}
	}

	/**
	 * Commit this span
	 */
	protected void commitSpan()
	{
		// The old span and time are captured before spanHolder and lastEditTime are replaced;
		// afterwards they would be gone.
		final SpanHolder oldSpan = new SpanHolder(spanHolder).materialize();
		
		final long oldTime = lastEditTime;
		
		spanHolder = new SpanHolder(editContext.getCurrentSpan()).
			materialize();
		
		final SpanHolder newSpan = new SpanHolder(spanHolder).materialize();
		
		final long newTime = editContext.getOverlayTrack().getEnd();
		
		// -1 means no seek on restore. A position is kept only when the track end equals a span
		// boundary, e.g. start 2000 and track end 2000 give 2000, while track end 3000 gives -1.
		long position = -1;
		
		if (newTime == newSpan.getStart())
			position = newTime;
		if (newTime == newSpan.getEnd2())
			position = newTime;
		// Updated before the edit is added, so the next commit uses this time as its old time.
		this.lastEditTime = newTime;
		
		// Add the edit
		addEdit("span", new SpanEditActions(this, oldSpan, oldTime, newSpan, position));
	}
	
	/**
	 * Restore a span
	 */
	void restoreSpan(SpanHolder holder, long curr)
	{
		// Any onSpanChanged delivered while setSpan runs is deferred and then dropped when
		// pendingSpan is cleared, so restoring a span is not recorded as a new edit.
		seeking = true;
		editContext.setSpan(holder.getStart(), holder.getEnd());
		seeking = false;
		pendingSpan = false;

		spanHolder = new SpanHolder(holder).materialize();
		
		this.lastEditTime = curr;

		// -1 means the restore leaves the play position where it is.
		if (curr != -1)
			editContext.seekTo(curr);
	}
	
	/**
	 * Looping changed
	 */
	public void onLoopChanged(boolean looping)
	{
	}

	/**
	 * This defines if the edit tool is available for editing
	 */
	public boolean isAvailable()
	{
		return true;
	}

	/**
	 * Get the component
	 * 
	 * @see ModEditTool#getComponent()
	 */
	public JComponent getComponent()
	{
		return createComponent();
	}

	/**
	 * For component
	 */
	protected JComponent createComponent()
	{
		// One text pane is created and reused; each call replaces its HTML.
		if (textPane == null)
			textPane = new JTextPane();		
		
		if (isBlankSection())
		{
			FormUtils.setHtml(textPane, expandMessage());
		}
		else
		{
			// Create label
			long pos = getCurrentTime();
			String desc = TimeFormatter.formatDurationHtml(pos);
			
			// Whole seconds come before the first '.', sub-seconds come after it up to the first
			// '&'. With no '.', the sub-seconds are "0".
			String posSection = desc.split("\\.")[0];
			String posSubSec = "0";
			if (desc.split("\\.").length > 1)
			{
				posSubSec = 
					desc.split("\\.")[1].split("&")[0];
			}
			
			// Arguments are placeholder/value pairs; LEN receives the whole formatted duration.
			String string = newEditMessage(
				"LEN", desc, "POS_SUB_SEC", posSubSec, "POS_SEC", posSection);
			// A configured selection uses the edit text instead of the new-edit text.
			if ( editedSelection != null )
				string = editMessage(
					"LEN", desc, "POS_SUB_SEC", posSubSec, "POS_SEC", posSection);

		    FormUtils.setHtml(textPane, string);
		}
		
		return textPane;
	}
	
	/**
	 * Gets the current time
	 */
	protected long getCurrentTime()
	{
		if (span != null)
			return span.getEnd();
		
		return editContext.getCurrentSpan().getEnd();
	}
	
	/**
	 * Get the peak for a range
	 */
	public AudioPeak getPeak(long start, long end)
	{
		// The end argument is ignored; the peak covers a zero-length span at start.
		return new AudioPeak(new ZeroLengthSpan(this, start), true, true);
	}
	
	/**
	 * Visible
	 */
	public boolean isVisible()
	{
		return true;
	}
	
	
	/**
	 * @return Span at that position
	 */
	public TimeSpan getSpanAt(long start, long end)
	{
		return null;
	}
	
	/**
	 * By default there is no specific preview needed
	 */
	public FrameRenderSource getPreview()
	{
		return null;
	}

	/**
	 * By default, there is no modification to be made
	 */
	public boolean isModified()
	{
		return false;
	}
	
	/**
	 * @return ExportConfig used by tool
	 */
	public ExportConfig asExportConfig(
		EditController controller, TimeSpan span)
	{
		// The controller itself serves as the export config; the span is ignored.
		return controller;
	}
	
	/**
	 * Allows a tool to refresh state
	 */
	public void refresh()
	{
		
	}

	/**
	 * Called to determine the window default range
	 */
	public Pair getDefaultRange(Overlay overlay)
	{
		return new Pair(1000L, 1000L);
	}
	
	/**
	 * Maps the preview time to the actual played time
	 */
	public long mapTime(long time)
	{
		if (audioSource == null)
			return time;
		
		return audioSource.mapToSourceTime("Preview", selection, time);
	}

	/**
	 * Maps the preview time to the actual played time
	 */
	public long mapTime(long time, ModSelections selections)
	{
		if (audioSource == null)
			return time;
		
		// The last selection index is passed, so with no selections this is -1.
		return audioSource.shiftTime(
			"Preview", 
			selection,
			time, 
			selections.getSelections().size() - 1,
			selections);
	}
	
	/**
	 * Default implementation returns false
	 * 
	 * @see ModEditTool#startCreate(String, EditController, ResultCallback)
	 */
	public boolean startCreate(
		String id, EditController controller, ResultCallback callback)
	{
		return false;
	}

	/**
	 * Default return false
	 * 
	 * @see ModEditTool#startCreate(String, EditController, TimeSpan, Runnable)
	 */
	public boolean startCreate(
		String id, EditController controller, TimeSpan span, Runnable onCancel)
	{
		return false;
	}

	/**
	 * Create a selection
	 * 
	 * @see ModEditTool#createSelection(ModSelections, String, TimeSpan)
	 */
	public boolean createSelection(
		ModSelections selections, String key, TimeSpan span)
		
	{
		// Throws an Error, not an Exception. Tools that create selections must override this.
		throw new IllegalAccessError(
			"This class isn't suppose to create a selection?");
	}
	
	/**
	 * @see ModEditTool#getSelection()
	 */
	public ModSelections.Selection getSelection()
	{
		return currentSelection;
	}
	
	/**
	 * @see ModEditTool#isActive()
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * @see ModEditTool#setActive(boolean)
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * @see ModEditTool#getFinalUndo()
	 */
	public DoSaveFinalUndo getFinalUndo()
	{
		return DoSaveFinalUndo.yes;
	}
	
	/**
	 * Returns the current label for the edit tool
	 */
	public String getLabel()
	{
		return getSelectType().name();
	}
	
	/**
	 * @see ModEditTool#getSelectType()
	 */
	public EditSelectType getSelectType()
	{
		return EditSelectType.section;
	}
	
	/**
	 * @see ModEditTool#isSkipped()
	 */
	public boolean isSkipped()
	{
		return false;
	}
	
	/**
	 * Default for ModEditTool#getCount()
	 */
	public int getCount()
	{
		return 0;
	}
	
	/**
	 * Is a section, not data
	 */
	public boolean isSectionType()
	{
		return getSelectType() == EditSelectType.section;
	}

	/**
	 * Gets the offset if specified
	 */
	public long getOffsetFor(TimeSpan span, long time)
	{
		return -1;
	}
	
	/**
	 * If tool is locked
	 */
	public boolean isLocked()
	{
		return false;
	}

	/**
	 * Determines if you can edit the tool
	 */
	public boolean canEdit()
	{
		// False while any beginUpdate lacks its matching endUpdate.
		return (!isBlankSection() && (updateLock == 0));
	}

	/**
	 * Adds a change listener
	 */
	public void addChangeListener(ChangeListener l)
	{
		changeListeners.add(l);
	}

	/**
	 * Notify updating
	 */
	public void beginUpdate()
	{
		// Listeners fire only when the count goes 0→1 and 1→0, so nested pairs notify once each
		// way. The count must stay balanced; a negative count also makes canEdit false.
		updateLock++;
		
		if (updateLock == 1)
			fireStateChanged();
	}

	/**
	 * Notify updating
	 */
	public void endUpdate()
	{
		updateLock--;
		
		if (updateLock == 0)
			fireStateChanged();
	}
	
	/**
	 * Notify the view that something has changed
	 */
	private void fireStateChanged()
	{
		for (Iterator it = changeListeners.iterator(); it.hasNext(); )
		{
			ChangeListener listener = (ChangeListener)it.next();
			// Each listener gets its own event with this tool as source.
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Is the edit allowed?
	 */
	public boolean isEditAllowed()
	{
		return (canEdit() && !isLocked());
	}
	
	/**
	 * Adds ability to copy
	 */
	public boolean isCopyable()
	{
		return true;
	}
	
	/**
	 * Creates a formatted expand message 
	 */
	protected String expandMessage(String... params)
	{
		return getHtml(name + ".expandmsg", params);
	}

	/**
	 * Create a formatted edit message
	 */
	protected String newEditMessage(String... params)
	{
		return getHtml(name + ".newedit", params);
	}

	/**
	 * Create an edit message
	 */
	protected String editMessage(String... params)
	{
		return getHtml(name + ".edit", params);
	}
	
	/**
	 * Get HTML string, replacing each placeholder with the value that follows it
	 */
	protected String getHtml(String tag, String... params)
	{
		String result = properties.getText(tag, "html");
		
		// Params are read two at a time; an odd count throws ArrayIndexOutOfBoundsException. Pairs
		// apply in order and replace every occurrence, so a later placeholder inside an earlier
		// value is also replaced.
		for (int i = 0; i < params.length;)
		{
			String tmp = params[i++];
			String value = params[i++];
			
			result = result.replace(tmp, value);
		}
		
		return result;
	}

	/**
	 * A section with an empty current span can be expanded, but not yet edited
	 */
	protected boolean isBlankSection()
	{
		// A configured selection is never blank.
		if (editedSelection != null)
			return false;
		
		// Blank means a section whose current span ends at 0.
		return ((getSelectType() == EditSelectType.section) && 
			(editContext.getCurrentSpan().getEnd() == 0));
	}

	/**
	 * A new section whose span is still empty cannot be saved
	 */
	protected boolean hasError()
	{
		return isBlankSection();
	}

	/**
	 * Thrown when the setup of an edit is cancelled
	 */
	public static class SetupCancelledException extends RuntimeException
	{
	}
	
	/**
	 * Get handle to overlay container
	 */
	public OverlayPlayImageContainer getOverlayContainer()
	{
		return overlayContainer;
	}
	
	/**
	 * Compact while the overlay view is too small for the full controls
	 */
	protected boolean isCompactMode()
	{
		return overlayContainer != null && overlayContainer.isCompact();
	}

	/**
	 * Get edit context
	 */
	public OverlayEditContext getEditContext()
	{
		return editContext;
	}

	/**
	 * @return Properties
	 */
	public DisplayProperties getProperties()
	{
		return properties;
	}

	/**
	 * This encapsulates add/undo actions for a particular edit tool.
	 */
	protected void addEdit(String type, final EditActionPair edit)
	{
		// Capture state and add operations to the UndoManager
		UndoManagerHolder.getUndoManager().addEdit(
			new AbstractUndoableEdit()
			{
				public void undo()
				{
					// super.undo() throws CannotUndoException when undo is not allowed, so
					// applyStart runs only for a valid undo.
					super.undo();
					edit.applyStart();
				}
				
				public void redo()
				{
					super.redo();
					// Redo reapplies the end state after the base state check passes.
					edit.applyEnd();
				}
				
				public String getUndoPresentationName()
				{
					return "edited." + getTitle() +  "." + type;
				}
				
				public String getRedoPresentationName()
				{
					return "edited." + getTitle() + "." + type;
				}
			});
		
		// Flush the edit context
		editContext.flush();
	}
}
