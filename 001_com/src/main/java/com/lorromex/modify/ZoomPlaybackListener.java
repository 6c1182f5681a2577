/*
 * Wraps another ValueSink to animate the zoom rectangle during playback before forwarding each
 * position. While the display is playing, it looks at the next zoom mark. When that mark is
 * reached, it snaps the editor's zoom rectangle to the mark and advances the mark index. In the
 * second before it is reached, it moves the rectangle a step toward the mark and refreshes the
 * image. Boolean events also forward the current play position, and they mute the controller
 * unless it is set to resume on seek.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Rectangle;

class ZoomPlaybackListener implements ValueSink {
    final ValueSink delegate;
    final ZoomPlaybackController owner;

    ZoomPlaybackListener(final ZoomPlaybackController owner, final ValueSink delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onLongValue(final long positionMS) {
        this.owner.editor.positionMS = positionMS;
        if (this.owner.editor.m_context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
            // There is no next mark when the current index is the last one in the list.
            final MarkPositions.Mark mark = (this.owner.editor.m_markIndex + 1 == this.owner.editor.m_markList.size()) ? null : this.owner.editor.m_markList.get(this.owner.editor.m_markIndex + 1);
            if (mark != null) {
                if (mark.startMS <= positionMS) {
                    this.owner.editor.m_zoomRect = new Rectangle((Rectangle) mark.obj);
                    this.owner.editor.m_markIndex++;
                }
                // In the last 1000 ms before a mark, each call moves by the remaining gap divided
                // by the number of 100 ms steps left. For example, with 500 ms left there are 5
                // steps, so a 50 px x gap moves 10 px. Under 100 ms gives 0 steps and no move.
                // Right after the snap above, the gaps are zero, so only a refresh happens.
                if (positionMS > mark.startMS - 1000L) {
                    final Rectangle rectangle = (Rectangle) mark.obj;
                    final int gapX = rectangle.x - this.owner.editor.m_zoomRect.x;
                    final int gapY = rectangle.y - this.owner.editor.m_zoomRect.y;
                    final int gapWidth = rectangle.width - this.owner.editor.m_zoomRect.width;
                    final int gapHeight = rectangle.height - this.owner.editor.m_zoomRect.height;
                    final int numCycles = (int) (mark.startMS - positionMS) / 100;
                    final Rectangle zoomRect = new Rectangle(this.owner.editor.m_zoomRect);
                    zoomRect.x += ((numCycles > 0) ? (gapX / numCycles) : 0);
                    zoomRect.y += numCycles > 0 ? (gapY / numCycles) : 0;
                    zoomRect.width += numCycles > 0 ? (gapWidth / numCycles) : 0;
                    zoomRect.height += numCycles > 0 ? (gapHeight / numCycles) : 0;
                    this.owner.editor.m_zoomRect = zoomRect;
                    this.owner.editor.m_imageContainer.refresh();
                }
            }
        }
        // The delegate gets the position after the zoom update, whatever the display state.
        this.delegate.onLongValue(positionMS);
    }

    @Override
    public void onBooleanValue(final boolean b) {
        // While actually playing, the delegate first receives the play window's current position,
        // then the boolean.
        if (this.owner.editor.player != null && this.owner.editor.player.isPlaying() && this.owner.editor.m_context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
            this.delegate.onLongValue(this.owner.editor.playWindow.getPosition());
        }
        this.delegate.onBooleanValue(b);
        // Muting follows the forwarded event unless resumeOnSeek is set.
        if (!this.owner.resumeOnSeek) {
            this.owner.setMuted(true);
        }
    }


}
