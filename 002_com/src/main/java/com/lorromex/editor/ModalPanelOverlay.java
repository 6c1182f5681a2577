/*
 * Shows a JPanel as a modal overlay in a frame's layered pane and removes it again. setPanel sizes
 * the panel to the frame, adds it at MODAL_LAYER and attaches a ComponentResizeAdapter. open
 * undoes both steps, so it relies on setPanel having run first. close, update, reset and focus
 * work on MainFrame2 rather than on the stored frame.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import com.lorromex.common.Log;
import com.lorromex.common.Platform;

class ModalPanelOverlay implements EditorPanelController
{
	JPanel panel;
	/**
	 * Kept so open can remove the same listener instance that setPanel added.
	 */
	ComponentAdapter resizeListener;
	/** The frame the panel is drawn on: SOMEditorFrame's, or the editor's under EditorMain. */
	final JFrame frame;

	ModalPanelOverlay()
	{
		this(MainFrame2.frame);
	}

	ModalPanelOverlay(JFrame frame)
	{
		this.frame = frame;
	}

	public void setPanel(JPanel panel)
	{
		MainFrame2.showDeferred();
		this.panel = panel;
		// Bounds are set by hand because a layered pane has no layout manager to size its
		// children.
		this.panel.setBounds(0, 0, frame.getWidth(), frame.getHeight());
		frame.getRootPane().getLayeredPane().add(panel, JLayeredPane.MODAL_LAYER);
		frame.validate();
		frame.getRootPane().addComponentListener(resizeListener = new ComponentResizeAdapter(this));
	}

	public void open()
	{
		frame.getRootPane().getLayeredPane().remove(panel);
		frame.getRootPane().removeComponentListener(resizeListener);
		frame.validate();
		// Paints at once with the frame's Graphics instead of waiting for a queued repaint.
		frame.paint(frame.getGraphics());
	}

	public void close()
	{
		MainFrame2.exitEditor();
	}

	public void update()
	{
		// Only platforms that notify on close run MainFrame2.runIfEnabled here.
		if (Platform.notifiesOnClose())
			MainFrame2.runIfEnabled();
	}

	public void reset()
	{
		// Logs position and size before hiding, and does nothing if the frame is already hidden.
		if (MainFrame2.frame.isVisible())
		{
			Log.info((Object) ("HIDING main frame in hideFrame. (loc:" + MainFrame2.frame.getLocationOnScreen() + " size:" + MainFrame2.frame.getSize() + ")"));
			MainFrame2.frame.setVisible(false);
		}
	}

	public void focus()
	{
		MainFrame2.showDeferred();
	}
}
