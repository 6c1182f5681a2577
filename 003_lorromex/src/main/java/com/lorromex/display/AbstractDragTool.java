/*
 * Drag tool base class: repeated actions on a timeline item start and stop a drag session. Each
 * tool adds itself to the timeline's dragTools list when built, so a tool that starts a session
 * first ends the sessions of the others. A subclass gets onDragCreated after the session is built
 * and before it starts, and onDragEnded after it is deactivated and before it is dropped.
 * beginDrag installs a native mouse listener, and endDrag removes it.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.NativeMouseListener;

import java.awt.Cursor;
import java.awt.Point;
import java.util.Iterator;

abstract class AbstractDragTool implements ActionHandler
    {
    MediaItem item;
    /**
     * Set in onAction and cleared only in endDrag; onAction reads it to choose between starting
     * and ending a session.
     */
    DragSession dragger;
    /**
     * Kept so that endDrag removes the same listener instance that beginDrag added.
     */
    NativeMouseListener mouseListener;
    final PlaybackTimeline display;

    AbstractDragTool(PlaybackTimeline playbackTimeline, MediaItem mediaItem)
        {
        this.display = playbackTimeline;
        item = mediaItem;
        playbackTimeline.dragTools.add(this);
        }

    public void onAction(MediaItem mediaItem)
        {
        if (dragger == null)
            {
            display.timelineView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // A tool with a live session takes its endDrag branch when called here, and that
            // branch does not use the argument.
            for (Iterator iter = display.dragTools.iterator(); iter.hasNext();)
                {
                AbstractDragTool dragTool = (AbstractDragTool) iter.next();
                if (dragTool.dragger != null && dragTool != this)
                    dragTool.onAction(mediaItem);
                }

            Point position = display.getDragPosition(item);
            dragger = new DragSession(display.properties, item.getName(), position, display.frameDisplay, new DragCallback(this));
            dragger.setWidth(Integer.valueOf(item.getDimensions().width));
            onDragCreated(dragger);
            beginDrag();
            }

        else
            endDrag();
        }

    /** Called when the drag session has been created, before the drag begins. */
    protected abstract void onDragCreated(DragSession dragger);

    protected abstract void updateDragValue(DragSession dragger, String frameId, Object params);

    protected void onDragEnded(DragSession dragger)
        {
        // optional override
        }

    protected void beginDrag()
        {
        // The guard keeps a second native listener from being registered for a session that is
        // already active.
        if (dragger == null || dragger.isActive())
            return;

        item.setHighlighted(true);
        display.timelineView.redraw();
        dragger.setActive(true);
        mouseListener = new MouseHandler(this);
        Native.addMouseListener(mouseListener);
        display.timelineView.setCursor(Cursor.getDefaultCursor());
        }

    protected void endDrag()
        {
        if (dragger != null)
            {
            dragger.setActive(false);
            onDragEnded(dragger);
            dragger = null;
            Native.removeMouseListener(mouseListener);
            item.setHighlighted(false);
            display.timelineView.redraw();
            }
        }
    }
