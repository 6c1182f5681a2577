/*
 * Discards the current recording, asking first when the prompt texts are configured. Discarding
 * pauses the event handler, zeroes the position and maximum position, tells every time updater the
 * position is 0, and finishes the display only when the anchor's item type is "CancelButton" (any
 * case). Declining the dialog calls setMuted(true), reversing the setMuted(false) made on entry.
 */
package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

import java.awt.Frame;
import java.awt.Point;
import java.util.List;

import javax.swing.JOptionPane;

class DiscardConfirmAction implements Action
{
	final ButtonItem item;
	final ScreencastDisplay display;

	DiscardConfirmAction(ScreencastDisplay display, ButtonItem item)
	{
		this.display = display;
		this.item = item;
	}

	public void invoke(ButtonItem anchor)
	{
		display.eventHandler.setMuted(false);

		// Texts are looked up under the item key plus ".msg", ".delete" and ".cancel"; the default
		// button setting falls back to "delete".
		String prompt = display.settings.getText((new StringBuilder(String.valueOf(item.getItemKey()))).append(".msg").toString(),
				new String[] {});
		String deleteTxt = display.settings.getText((new StringBuilder(String.valueOf(item.getItemKey()))).append(".delete")
				.toString(),
				new String[] {});
		String cancelTxt = display.settings.getText((new StringBuilder(String.valueOf(item.getItemKey()))).append(".cancel").toString(),
				new String[] {});
		String defaultButton = display.settings.getValueOr(item.getItemKey(), "default", "delete");
		// If the prompt, default button or cancel text is missing, the discard happens without
		// asking.
		if (prompt == null || defaultButton == null || cancelTxt == null)
		{
			display.eventHandler.pause();
			display.positionMillis = 0;
			display.maxPositionMillis = 0;
			for (TimelineProgressListener pl : (List<TimelineProgressListener>) display.timeUpdaters)
				pl.timeUpdated(display.positionMillis);

			if (anchor.getItemType().equalsIgnoreCase("CancelButton"))
			{
				display.finish();
			}
		}
		else
		{
			Point p = display.window.getLocationOnScreen2();
			p.translate(display.window.getSize2().width / 2, display.window.getSize2().height / 2);
			// A visible, undecorated, always-on-top frame at the window's centre is the dialog's
			// parent, so the dialog is placed relative to that point; the finally block hides and
			// disposes it even if the dialog throws.
			Frame parent = new Frame();
			parent.setAlwaysOnTop(true);
			parent.setResizable(false);
			parent.setUndecorated(true);
			parent.setLocation(p);
			parent.setVisible(true);
			boolean del = false;
			try
			{
				// Index 0 is the first option, the delete text; any other result, including
				// closing the dialog, keeps the recording.
				del = JOptionPane.showOptionDialog(
						parent,
						prompt,
						"",
						0,
						3,
						null,
						(new String[]
						{ deleteTxt, cancelTxt }),
						defaultButton.equals("delete") ? deleteTxt : cancelTxt) == 0;
			}
			finally
			{
				parent.setVisible(false);
				parent.dispose();
			}
			if (!del)
			{
				display.eventHandler.setMuted(true);
			}
			else
			{
				display.eventHandler.pause();
				display.positionMillis = 0;
				display.maxPositionMillis = 0;
				for (TimelineProgressListener pl : (List<TimelineProgressListener>) display.timeUpdaters)
					pl.timeUpdated(display.positionMillis);

				if (anchor.getItemType().equalsIgnoreCase("CancelButton"))
				{
					display.finish();
				}
			}
		}
	}
}
