/*
 * Asks for confirmation with a two-button option dialog, then resumes playback and resets
 * position, selection end and hold state to zero. The dialog appears only when message, cancel
 * text and default are all set; otherwise the reset runs without asking. Refusing pauses the event
 * source again and returns. After the reset, each registered progress listener gets the new
 * position and a frame refresh is queued on the event thread.
 */
package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.util.List;

import javax.swing.JOptionPane;

import com.lorromex.common.TimelineProgressListener;

class DeleteConfirmAction implements Action{

	final PlayerControlsController owner;
		final ButtonItem item;
		
		DeleteConfirmAction(final PlayerControlsController owner, ButtonItem item){
			this.owner = owner;
			this.item = item;
		}
		
		public void invoke(ButtonItem sender) {
			
			owner.eventSource.setPaused(false);
			String msg = owner.settings.getMessage(item.getItemKey() + ".msg");
			String delete = owner.settings.getMessage(item.getItemKey() + ".delete");
			String cancel = owner.settings.getMessage(item.getItemKey() + ".cancel");
			String defaultVal = owner.settings.getSetting(item.getItemKey(), "default", "delete");
			
			if (msg != null && defaultVal != null && cancel != null) {

				// The dialog's parent is an undecorated, always-on-top frame placed at the
				// controls panel's center.
				Point loc = owner.controlsPanel.getLocationOnScreen();
				loc.translate(owner.controlsPanel.getSize().width  / 2, owner.controlsPanel.getSize().height / 2);
				
				Frame frame = new Frame();
				
				frame.setAlwaysOnTop(true);
				frame.setResizable(false);
				frame.setUndecorated(true);
				frame.setLocation(loc);
				
				frame.setVisible(true);
				try{
				int result = javax.swing.JOptionPane.showOptionDialog(frame, msg, 
						"", 
						javax.swing.JOptionPane.YES_NO_OPTION, 
						javax.swing.JOptionPane.QUESTION_MESSAGE, 
						null, new String[]{delete,cancel}, (defaultVal.equals("delete") ? delete : cancel ));
				// only the delete button goes on; anything else pauses again
				if (result != JOptionPane.YES_OPTION){
					owner.eventSource.setPaused(true);
					return;
				}
				}finally{
					frame.setVisible(false);
					frame.dispose();
				}
			}
			
			owner.eventSource.resume();
			// In pause the panel's cached image is dropped and repainted to show the reset.
			if (owner.settings.getState() == ScreencastFrameDisplay.State.pause){
				owner.controlsPanel.refreshBuffer();
			}
			
			owner.positionMs = 0;
			owner.selectEndMs = 0;
			
			owner.resetHold();

			for (TimelineProgressListener p : (List<TimelineProgressListener>) owner.itemUpdaters){
				p.onPositionChanged(owner.positionMs);
			}
			
			EventQueue.invokeLater(new ControlsFrameRefreshTask(this));
			
		}
		
		
	}
