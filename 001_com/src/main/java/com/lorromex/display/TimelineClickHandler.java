/*
 * Seeks playback to the point clicked on a timeline item. The click's x, less the left inset, is
 * scaled by the track width between the insets to a position within the recording's duration. When
 * a truncate marker lies at that offset, one pixel right of it, or one or two pixels left of it,
 * the marker's stored position is used instead, and in the pause state a hint showing that
 * position is placed at the marker; otherwise any hint is hidden. Non-mouse events are ignored and
 * return false.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

class TimelineClickHandler implements ControlListener {

	final ControlFrame controlFrame;
    final ToolItem item;
	final int leftInset;
	final int rightInset;
	/**
	 * Pixel offsets of truncate markers within the track, stored as Integers and parallel to
	 * values.
	 */
	final List positions;
	/**
	 * Long positions that match positions by index.
	 */
	final List values;
	/**
	 * Hint text in which each "POS" is replaced by the formatted position; null turns hints off.
	 */
	final String pattern;

	TimelineClickHandler(ControlFrame controlFrame, ToolItem playBack, int i, int j, List positions, List values, String pattern){
		this.controlFrame = controlFrame;
        item = playBack;
        leftInset = i;
        rightInset = j;
        this.positions = positions;
        this.values = values;
        this.pattern = pattern;
	}
	
    @Override
    public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
        if(!(inputEvent instanceof MouseEvent))
        {
            return false;
        } else
        {
            MouseEvent mouseEvent = (MouseEvent)inputEvent;
            // Track width in pixels, excluding both insets.
            int i = item.getSize3().width - leftInset - rightInset;
            Point point = mouseEvent.getPoint();
            // Linear mapping clamped to [0, duration], e.g. duration 60000, insets of 10 and 10,
            // item width 220 and a click at x=110 give 60000*100/200 = 30000.
            long seekPos = Math.max(0L, Math.min(((controlFrame.duration * (point.x - leftInset)) / i), controlFrame.duration));
            // snap to a truncate marker lying within a pixel or two of the click
            int j = positions.indexOf(point.x - leftInset);
            if(j == -1)
                j = positions.indexOf(point.x - leftInset + 1);
            if(j == -1)
                j = positions.indexOf(point.x - leftInset - 1);
            if(j == -1)
                j = positions.indexOf(point.x - leftInset - 2);
            if(j != -1)
            {
                seekPos = ((Long)values.get(j)).longValue();
                Logger3.log("Taking truncate pos: " + seekPos);
                Point itemLocation = controlFrame.getItemLocation(item);
                if(pattern != null && controlFrame.display.getState() == com.lorromex.display.ScreencastFrameDisplay.State.pause)
                {
                    // A 1-pixel-wide rectangle at the marker, spanning the item's height, anchors
                    // the hint.
                    Rectangle hintArea = new Rectangle(itemLocation.x + ((Integer)positions.get(j)).intValue(), itemLocation.y, 1, item.getSize3().height);
                    controlFrame.controlOverlay.showHint(pattern.replace("POS", controlFrame.formatPosition(seekPos, true)), item.getComponent(), hintArea);
                }
            } else
            {
                controlFrame.controlOverlay.hideHint();
            }
            // Passes false as the second seekTo argument, where TimelineDragHandler passes true.
            controlFrame.seekTo(seekPos, false, controlFrame.seekListener);
            return true;
        }
    }
}
