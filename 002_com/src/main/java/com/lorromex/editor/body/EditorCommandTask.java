/*
 * Runs one editor or playback command against the edit body, reached through the owning
 * PlaybackListener. Edit commands (names starting "doEditor", and "doDeleteLastMod") mostly set
 * pending flags on the body and queue follow-up tasks. A later "doPlayback" event with "playing"
 * acts on those flags against the capture applet and clears each one it handles. The flags are
 * shared body state, so an edit command's effects apply only once a playing event follows it.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.EditorController;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.SelectionRange;

import java.awt.Color;
import java.awt.EventQueue;

class EditorCommandTask implements Runnable
{

	final String command;
	final String args[];
	final PlaybackListener owner;

	EditorCommandTask(PlaybackListener playbackListener, String command, String args[])
	{
		owner = playbackListener;
		this.command = command;
		this.args = args;
	}

	public void run()
	{
		if (this.command.startsWith("doEditor") || this.command.equals("doDeleteLastMod"))
		{
			// The back state pushed at the first stop is popped once, and the flag is cleared so a
			// repeated command doesn't pop again.
			if (owner.editBody.firstStopPushed)
			{
				EditorController.popBackState();
				owner.editBody.firstStopPushed = false;
			}
			// Every edit command must carry at least one argument, since args[0] is read as its
			// status before any branch.
			if (args[0].equals("error"))
			{
				EditorController.showMessageDialog("Failed to perform edit.");
			}
			else if (this.command.equals("doEditorAddEdit"))
			{
				owner.editBody.refreshPending = true;
				EventQueue.invokeLater(new EditCommandTask(this));
				// Copy and follow-mouse results return here, skipping the playback call and
				// toolbar check below.
				if (args[0].equals("copy") || args[0].equals("followmouse"))
					return;
				// A pending overlay length chains a second overlayimg edit with arguments
				// "overlayStart,length", e.g. "1500,3000", and is reset to 0 so it chains once.
				if (owner.editBody.transitionsHtml > 0L)
				{
					owner.editBody.startEdit(EditBody.ToolType.overlayimg.name(), (new StringBuilder()).append(owner.editBody.overlayStart).append(",").append(owner.editBody.transitionsHtml).toString());
					owner.editBody.transitionsHtml = 0L;
					return;
				}
				// Unless the edit was cancelled, the seek target is cleared so the later
				// reposition uses the last entry's selection start.
				if (!args[0].equals("cancelled"))
					owner.editBody.seekTarget = -1L;
				owner.editBody.repositionPending = true;
			}
			else if (this.command.equals("doEditorEdit"))
			{
				// Entries are indexed from the end: with 5 entries and editIndex 1, the panel at
				// index 3 is refreshed.
				owner.editBody.entries.get((owner.editBody.entries.size() - 1) - owner.editBody.editIndex).panel.refresh();
			}
			else if (this.command.equals("doDeleteLastMod"))
			{
				// Deleting sets up a pause and a seek to 0 for the next playing event.
				owner.editBody.refreshPending = true;
				owner.editBody.pausePending = true;
				owner.editBody.seekTarget = 0L;
				owner.editBody.repositionPending = true;
				EventQueue.invokeLater(new RemoveFirstRunnable(this));
			}
			owner.editBody.playback();
			// The second stop's back state is popped and the model refreshed only when the toolbar
			// is closed and no preview runs.
			if (!owner.editBody.toolbar.isOpen() && !owner.editBody.previewing)
			{
				if (owner.editBody.secondStopPushed)
				{
					EditorController.popBackState();
					owner.editBody.secondStopPushed = false;
				}
				EventQueue.invokeLater(new ModelRefreshTask(this));
			}
		}
		else if (this.command.equals("doPlayback"))
		{
			if (args[0].equals("playing"))
			{
				CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
				// A check time of -1 means nothing is saved; otherwise a drift of more than 2,
				// e.g. 100 saved against a length of 103, clears the selection and both saved
				// values.
				if (owner.editBody.lastCheckTime != -1L && (Math.abs(owner.editBody.lastCheckTime - applet.getSourceLength()) > 2L || Math.abs(owner.editBody.lastCheckPos - applet.getCurrentFrame()) > 2L))
				{
					owner.editBody.setSelectedEntries(new ToolState[0]);
					owner.editBody.lastCheckTime = -1L;
					owner.editBody.lastCheckPos = -1L;
				}
				if (owner.editBody.pausePending == true)
				{
					applet.pausePlayback();
					owner.editBody.pausePending = false;
				}
				// Trim runs only while previewing and spans position to position plus length plus
				// 1, so 2000 and 500 give 2000 to 2501.
				if (owner.editBody.trimPending == true && owner.editBody.previewing == true)
				{
					long l = owner.editBody.position;
					long trimEnd = (owner.editBody.position + owner.editBody.transitionLen) + 1L;
					Log.info((new StringBuilder()).append("Adding trim for transition at: ").append(l).append(" to ").append(trimEnd).toString());
					applet.setTrimRange(l, trimEnd);
					owner.editBody.trimPending = false;
				}
				if (owner.editBody.repositionPending == true)
				{
					// A non-negative seek target wins; otherwise the seek goes to the start of the
					// selection at entries.size() - 1 + seekOffset in the capture's store.
					if (owner.editBody.seekTarget >= 0L)
					{
						applet.scheduleSeek(owner.editBody.seekTarget);
						owner.editBody.seekTarget = -1L;
					}
					else
					{
						SelectionRange timeRange = (new SelectionStore(owner.editBody.captureName)).getSelectionRange((owner.editBody.entries.size() - 1) + owner.editBody.seekOffset, true);
						owner.editBody.seekTime = timeRange.startMS;
						applet.scheduleSeek(owner.editBody.seekTime);
					}
					owner.editBody.repositionPending = false;
				}
				if (owner.editBody.refreshPending == true)
				{
					// The flag is cleared before queuing, so each playing event queues at most one
					// refresh.
					owner.editBody.refreshPending = false;
					EventQueue.invokeLater(new RecordRefreshTask(this));
				}
				if (owner.editBody.previewPending == true)
				{
					// The delayed hide starts on its own named thread rather than on the event
					// queue.
					ThreadUtils.startThread("preview", new DelayedAppletHide(this, applet));
					owner.editBody.previewPending = false;
				}
			}
		}
		else if (this.command.equals("doChooseTransitionColor"))
		{
			// args[0] is hex without a prefix, e.g. "FF0000" decodes as 0xFF0000; the setting is
			// saved before the views redraw.
			EditorController.getSettings().put("transitionColor", Color.decode((new StringBuilder()).append("0x").append(args[0]).toString()));
			EditorController.getSettings().save();
			owner.editBody.htmlView.refresh();
			owner.editBody.panel.revalidate();
		}
	}
}
