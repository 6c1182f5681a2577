/*
 * Starts a screen eye dropper from an edit button. It climbs from the button's window through each
 * window's owner and uses the outermost one, cast to Frame, as the dropper's parent. It attaches a
 * change handler to the dropper's selection model before queueing the start task. Any exception is
 * printed and no dropper starts. This includes NoSuchElementException when the button has no
 * window and ClassCastException when the outermost window is not a Frame.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.common.swing.JEyeDropper;

import java.awt.Frame;
import java.awt.Window;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

final class EyeDropperListener implements ActivationListener
{
	final JTextFieldWithPlaceHolder field;

	final DisplayProperties properties;

	final ColorSelectionListener picker;

	EyeDropperListener(JTextFieldWithPlaceHolder field, DisplayProperties properties, ColorSelectionListener picker)
	{
		this.field = field;
		this.properties = properties;
		this.picker = picker;
	}

	@Override
	public void onActivate(EditButton button)
	{
		Window parent = SwingUtilities.getWindowAncestor(button);
		LinkedList owners = new LinkedList();
		// The last window added has no owner, so getLast below gives the top of the chain.
		while (parent != null)
		{
			owners.add(parent);
			parent = parent.getOwner();
		}

		try
		{
			final JEyeDropper eyeDropper = new JEyeDropper((Frame) owners.getLast(), 120);
			eyeDropper.getSelectionModel().addChangeListener(new EyedropperChangeHandler(this, eyeDropper));
			// The start task is queued on the event thread after the change listener is attached.
			SwingUtilities.invokeLater(new EyedropperStartTask(this, eyeDropper));
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
		}
	}

}
