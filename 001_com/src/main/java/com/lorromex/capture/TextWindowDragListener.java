/*
 * Drags the text window by its border. A press records the pointer and dialog positions, and each
 * drag moves the dialog by the pointer's offset, clamped to the screen bounds.
 */
package com.lorromex.capture;

import com.lorromex.common.MouseDragAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

class TextWindowDragListener extends MouseDragAdapter
	{
	Point dragStart;
	Point windowStart;

	TextWindowDragListener(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void mousePressed(MouseEvent e)
		{
		// Screen coordinates keep the offset correct even though the dialog itself moves under the
		// pointer.
		this.dragStart=e.getLocationOnScreen();
		this.windowStart=this.window.dialog.getLocation();
		}

	@Override
	public void mouseDragged(MouseEvent e)
		{
		// For example, a press at screen x 500 with the window at 100, then a drag to 530, gives
		// newX 130.
		int newX=e.getLocationOnScreen().x-this.dragStart.x+this.windowStart.x;
		int newY=e.getLocationOnScreen().y-this.dragStart.y+this.windowStart.y;
		// The right and bottom edges are clamped first, then the left and top, so a dialog larger
		// than the bounds ends up flush with the left and top edges.
		if (newX+this.window.dialog.getWidth()>this.window.screenBounds.x+this.window.screenBounds.width)
			{
			newX=this.window.screenBounds.x+this.window.screenBounds.width-this.window.dialog.getWidth();
			}
		if (newY+this.window.dialog.getHeight()>this.window.screenBounds.y+this.window.screenBounds.height)
			{
			newY=this.window.screenBounds.y+this.window.screenBounds.height-this.window.dialog.getHeight();
			}
		if (newX<this.window.screenBounds.x)
			{
			newX=this.window.screenBounds.x;
			}
		if (newY<this.window.screenBounds.y)
			{
			newY=this.window.screenBounds.y;
			}
		// set the window location
		this.window.location.setLocation(newX,newY);
		this.window.dialog.setLocation(newX,newY);
		// react to the fact that it was moved to a new location
		this.window.moved=true;
		// Setting moved stops updateLayout from shifting x when the text grows, and the queued
		// redraw reports the new bounds to the callback.
		this.window.scheduleRedraw();
		}

	final AnnotationTextWindow window;
	}
