package com.lorromex.tray.screenshot;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts and finishes selections with the left button; other buttons are ignored.
 */
class SelectionMouseListener extends MouseAdapter
{
	final SelectCaptureJPanel panel;


	SelectionMouseListener(SelectCaptureJPanel panel)
	{
		this.panel = panel;
	}


	@Override
	public void mousePressed(MouseEvent e)
	{
		if (MouseEvent.BUTTON1 == e.getButton())
		{
			// Prevent click from being handled by any other listeners
			e.consume();
			// A press while the flag is set is swallowed; the matching release clears it, so
			// exactly one synthetic click is skipped.
			if (!panel.isIgnoreNextActivationClick)
			{
				// Start a new drag selection.
				panel.dragOriginPoint = new Point(e.getX(),e.getY());
				panel.isAbortDragSelection = false;
				// Start a new selection rectangle.
				panel.repaint(panel.currentSelectionRectangle.x,panel.currentSelectionRectangle.y,panel.currentSelectionRectangle.width,panel.currentSelectionRectangle.height);
				panel.currentSelectionRectangle.setBounds(e.getX(),e.getY(),0,0);
				// Let people know that something is changing.
				for (CaptureListener listener : panel.captureListenerArrayList)
				{
					listener.onMouseEvent(e);
				}
			}
		}
	}


	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (MouseEvent.BUTTON1 == e.getButton())
		{
			// Prevent click from being handled by any other listeners
			e.consume();
			if (panel.isIgnoreNextActivationClick)
			{
				panel.isIgnoreNextActivationClick = false;
			}
			else
			{
				// After an abort, the release captures nothing and only ends the drag.
				if (!panel.isAbortDragSelection)
				{
					// Explicitly finished drag selection.
					if (panel.isDoingADragSelection)
					{
						if (panel.currentSelectionRectangle.isEmpty())
						{
							// Cancel capturing nothing.
							panel.abortSelection();
						}
						else
						{
							for (CaptureListener listener : panel.captureListenerArrayList)
							{
								listener.onWindowEntered(panel.windowTitle,panel.currentSelectionRectangle);
							}
						}
					}
					// User was just hovering around.
					else if (null != panel.highlightWindowAreas)
					{
						// Finished mouse click.  Capture hovered upon window.
						Rectangle bounds            = panel.toPanelRectangle(panel.highlightWindowAreas.getWindowArea().getBounds());
						Rectangle selectedRectangle = bounds;
						panel.currentSelectionRectangle.setBounds(selectedRectangle);
						if (panel.currentSelectionRectangle.isEmpty())
						{
							// Cancel capturing nothing.
							panel.abortSelection();
						}
						else
						{
							for (CaptureListener listener : panel.captureListenerArrayList)
							{
								listener.onWindowExited(panel.windowTitle,panel.currentSelectionRectangle);
							}
						}
					}
					// Cancel selection
					else
					{
						panel.abortSelection();
					}
				}
				// Ends any drag selections
				panel.isDoingADragSelection = false;
			}
		}
	}


	@Override
	public void mouseExited(MouseEvent e)
	{
		panel.updateCurrentDevice();
	}

}
