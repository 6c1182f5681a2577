/*
 * Applies a queued view state on the event queue. It switches the header between the preview panel
 * and the side panel with toolbar, and copies the display state into Editor.viewState. On hiding
 * it commits store changes and frees caches; on leaving hidden it reloads backgrounds. It pairs a
 * sync edit session between the detail and recordings states, then reloads the body. The wait
 * cursor is restored in the finally block, and a failure in a previewable state queues a revert to
 * the previous state.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.MemoryStats;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.userdata.Recording;

import java.awt.Cursor;
import java.awt.EventQueue;

class EditorStateApplyRunnable implements Runnable
{
	final State state;
	final EditorStateChangeListener listener;
	EditorStateApplyRunnable(EditorStateChangeListener u, State s) { listener = u; state = s; }
	
	@Override
	public void run()
	{
		final boolean isEditing = state.isPreviewable();

		Editor.bodyPanel.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		try
		{
			// The old state is captured before viewState changes so that the revert and the
			// background reload can use it.
			final State oldState = Editor.viewState; 
			try
			{
				if ( Editor.headerLayout != null )
				{
					Editor.headerLayout.getPreviewPanel().setVisible( isEditing );
					Editor.headerLayout.getSidePanel().setVisible( !isEditing );
					Editor.headerLayout.getToolbar().setVisible( !isEditing );
				}
				// viewState comes from displayProperties, not from the queued state, so it may
				// reflect a newer request.
				Editor.viewState = Editor.displayProperties.getState();
				if ( State.hidden == Editor.viewState )
				{
					Logger3.info("Editor is dismissed and HIDING so commit deleted recordings.");
					Editor.getCurrentLocationStore().commitDeleted();
					Editor.getCurrentLocationStore().commitChanges();
					RecordingThumbnails.clearCache();
					Editor.clearBackgroundImages();
					MemoryStats.dumpMemoryReport();
				}
				if ( State.hidden == oldState )
				{
					Editor.loadBackgroundImages();
				}
				// States whose name starts with "shot", and the hidden state, skip the library top
				// update.
				if (!state.name().startsWith("shot") && state != State.hidden)
				{
					Editor.updateLibraryTop();
				}
				// beginEdit here is matched by endEdit when the recordings state is applied.
				if (state == State.detail && Editor.currentLocation instanceof Recording)
					Editor.getSyncManager().beginEdit((Recording)Editor.currentLocation);
				Editor.loadBody();
				Editor.container.validate();
				
				if (state == State.recordings)
				{
					// The backup check runs before endEdit and casts the current location to
					// Recording.
					if (Editor.needsBackup(Editor.currentLocation))
					{
						Logger3.info("Auto adding recording to backup after editing: " + Editor.currentLocation);
						Editor.getSyncManager().addToBackup((Recording)Editor.currentLocation);
					}
					Editor.getSyncManager().endEdit();
				}
			}
			catch (Exception e)
			{
				Logger3.error("Failed to update main panel for state: " + state, e);
				// Only previewable states show the error and revert; failures in other states are
				// only logged.
				if ( isEditing )
				{
					Editor.showError("errorloading.recording");
					// revert on EDT
					EventQueue.invokeLater(new EditorStateRevertRunnable(this, oldState));
				}
			}
		}
		finally
		{
			Editor.bodyPanel.setCursor( Cursor.getDefaultCursor() );
		}

	}
}
