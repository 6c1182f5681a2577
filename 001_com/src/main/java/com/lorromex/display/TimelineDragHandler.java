/*
 * Seeks playback while the pointer is dragged on a timeline item. The pointer's x from
 * item.findPointer(true) is mapped across the track between the insets to a position within the
 * duration. As with a click, a truncate marker one pixel right of the pointer, or up to two pixels
 * left of it, overrides that position, and in the pause state a hint is shown at the marker;
 * otherwise any hint is hidden. Each call seeks with true as the second seekTo argument and
 * returns true.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

class TimelineDragHandler implements ControlDragListener {

    final ControlFrame controlFrame;
    final ToolItem item;
	final int leftInset;
	final int rightInset;
	final List positions;
	final List values;
	final String pattern;

	TimelineDragHandler(ControlFrame controlFrame, ToolItem playBack, int i, int j, List positions, List values, String pattern){
		this.controlFrame = controlFrame;
		item = playBack;
		leftInset = i;
        rightInset = j;
		this.positions = positions;
		this.values = values;
		this.pattern = pattern;
	}
	

    @Override
    public boolean handleMouse(ToolItem toolItem, MouseEvent mouseEvent)
    {
        // Track width in pixels, excluding both insets.
        int i = item.getSize3().width - leftInset - rightInset;
        // Clamped to [0, duration], e.g. a pointer at x=10 with a left inset of 10 gives 0, and
        // any point right of the track gives duration.
        long seekPos = Math.max(0L, Math.min(((controlFrame.duration * (item.findPointer(true).x - leftInset)) / i), controlFrame.duration));
        // snap to a truncate marker lying within a pixel or two of the pointer
        int j = positions.indexOf(item.findPointer(true).x - leftInset);
        if(j == -1)
            j = positions.indexOf(item.findPointer(true).x - leftInset + 1);
        if(j == -1)
            j = positions.indexOf(item.findPointer(true).x - leftInset - 1);
        if(j == -1)
            j = positions.indexOf(item.findPointer(true).x - leftInset - 2);
        if(j != -1)
        {
            seekPos = ((Long)values.get(j)).longValue();
            Logger3.log("Taking truncate pos: " + seekPos);
            Point point = controlFrame.getItemLocation(item);
            // A hint is shown only in the pause state and when a pattern was given.
            if(pattern != null && controlFrame.display.getState() == com.lorromex.display.ScreencastFrameDisplay.State.pause)
            {
                Rectangle rectangle = new Rectangle(point.x + ((Integer)positions.get(j)).intValue(), point.y, 1, item.getSize3().height);
                ControlFrame frame = controlFrame;
                String s = pattern;
                // Every "POS" in the pattern is replaced, e.g. "Cut at POS" gets the formatted
                // position text.
                s = s.replace("POS", controlFrame.formatPosition(seekPos, true));
                frame.controlOverlay.showHint(s, item.getComponent(), rectangle);
            }
        } else
        {
            controlFrame.controlOverlay.hideHint();
        }
        controlFrame.seekTo(seekPos, true, controlFrame.seekListener);
        return true;
    }
}
