package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Rectangle;

/**
 * Keeps the zoom editor's position and zoom rectangle in step with playback, then passes each
 * report on to the display's listener.
 */
class PlaybackZoomListener implements TimelineProgressListener {
    final PlaybackController owner;
    final TimelineProgressListener delegate;

    PlaybackZoomListener(PlaybackController owner, TimelineProgressListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public void onProgress(long positionMS) {
        ModSelectedZoomEditorOld editor = owner.player;
        editor.positionMS = positionMS;
        if (editor.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
            // The mark after the current one, or null when the current mark is the last.
            MarkPositions.Mark mark = editor.m_markIndex + 1 == editor.m_markList.size() ? null : editor.m_markList.get(editor.m_markIndex + 1);
            if (mark != null) {
                // Reaching the mark snaps to a copy of its rectangle and moves on to the next.
                if (mark.startMS <= positionMS) {
                    editor.m_zoomRect = new Rectangle((Rectangle) mark.obj);
                    editor.m_markIndex++;
                }
                // In the last second before a mark, each report moves the rectangle one 100 ms
                // step of the remaining way towards it.
                if (positionMS > mark.startMS - 1000L) {
                    Rectangle target = (Rectangle) mark.obj;
                    int steps = (int) (mark.startMS - positionMS) / 100;
                    Rectangle zoomRect = new Rectangle(editor.m_zoomRect);
                    if (steps > 0) {
                        zoomRect.x += (target.x - editor.m_zoomRect.x) / steps;
                        zoomRect.y += (target.y - editor.m_zoomRect.y) / steps;
                        zoomRect.width += (target.width - editor.m_zoomRect.width) / steps;
                        zoomRect.height += (target.height - editor.m_zoomRect.height) / steps;
                    }
                    editor.m_zoomRect = zoomRect;
                    editor.m_imageContainer.refresh();
                }
            }
        }
        delegate.onProgress(positionMS);
    }

    public void onDone(boolean flag) {
        ModSelectedZoomEditorOld editor = owner.player;
        // While playing, the live position goes ahead of the flag.
        if (editor.player != null && editor.player.isPlaying() && editor.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
            delegate.onProgress(editor.playWindow.getPosition());
        }
        delegate.onDone(flag);
        // Playback that should not resume after a seek ends in the pause state.
        if (!owner.resumeAfterSeek) {
            owner.setMuted(true);
        }
    }
}
