/*
 * Mouse-drag handler that turns the pointer's offset from the press point into a normalised
 * selection rectangle on the panel, unless the drag was aborted. The first drag event marks a drag
 * selection in progress and drops any window highlight.
 */
package com.lorromex.tray.screenshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragMotionListener extends MouseAdapter
{
	final SelectCaptureJPanel panel;


	DragMotionListener(SelectCaptureJPanel panel)
	{
		this.panel = panel;
	}


	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Prevent mouse motion from being handled by any other
		// listeners
		e.consume();
		if (!panel.isAbortDragSelection)
		{
			// (x,y) __  *
			//   |    |  |
			//   |____|  * (x1,y1)
			//
			// (x,y) *_____
			//   |    |   |
			//   |____|___* (x1,y1)
			//
			//        *-----
			// (x,y)  |    |
			//		__|____*
			//   		(x1,y1)
			//
			// (x1,y1)*
			//        |    |
			//		  |____|
			//   (x,y)
			//
			panel.isDoingADragSelection = true;
			// Clear out all window/hover rectangles once a drag selection has started.
			if (null != panel.highlightWindowAreas)
			{
				panel.highlightWindowAreas = null;
				// The whole panel is repainted because the removed highlight may cover any part of
				// it.
				panel.repaint();
			}
			// Current location of cursor
			int x1 = e.getX();
			int y1 = e.getY();
			int deltaX = x1 - panel.dragOriginPoint.x;
			int deltaY = y1 - panel.dragOriginPoint.y;
			int x      = 0;
			int y      = 0;
			int width  = 0;
			int height = 0;
			// Exactly one of the four tests matches; a zero delta falls into a >= branch and gives
			// zero width or height. E.g. origin (100,100) and cursor (40,160) give deltaX -60 and
			// deltaY 60, so x 40, y 100, width 60, height 60.
			if (deltaX >= 0 && deltaY >= 0)
			{
				x = panel.dragOriginPoint.x;
				y = panel.dragOriginPoint.y;
				width = deltaX;
				height = deltaY;
			}
			if (deltaX >= 0 && deltaY < 0)
			{
				x = panel.dragOriginPoint.x;
				y = panel.dragOriginPoint.y + deltaY;
				width = deltaX;
				height = -deltaY;
			}
			if (deltaX < 0 && deltaY >= 0)
			{
				x = panel.dragOriginPoint.x + deltaX;
				y = panel.dragOriginPoint.y;
				width = -deltaX;
				height = deltaY;
			}
			if (deltaX < 0 && deltaY < 0)
			{
				x = panel.dragOriginPoint.x + deltaX;
				y = panel.dragOriginPoint.y + deltaY;
				width = -deltaX;
				height = -deltaY;
			}
			// Repaint the old and the new selection areas.
			panel.repaint(panel.currentSelectionRectangle.x,panel.currentSelectionRectangle.y,panel.currentSelectionRectangle.width,panel.currentSelectionRectangle.height);
			panel.currentSelectionRectangle.setBounds(x,y,width,height);
			panel.repaint(panel.currentSelectionRectangle.x,panel.currentSelectionRectangle.y,panel.currentSelectionRectangle.width,panel.currentSelectionRectangle.height);
		}
	}
}
