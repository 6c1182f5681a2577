/*
 * Moves playback to the event source's next seek point, or to the end when it reports -1. While
 * seeking is active, it also stretches the selection from the last mark.
 */
package com.lorromex.display;

class PlaybackSeekHandler implements Action   {
    final PlayerControlsController owner;

    PlaybackSeekHandler(final PlayerControlsController owner) {
        this.owner = owner;
    }

    public void invoke(final ButtonItem seekLink) {
        if (owner.positionMs >= owner.totalMs)   {
            // Don't seek if we are already at the end.
            return;
        }

        long nextSeek = owner.eventSource.nextSeekPoint(owner.positionMs);
        if (nextSeek == -1)  {
            nextSeek = owner.totalMs;
        }
        if (owner.isSeeking)   {
            // holdStartMs keeps the signed distance from the mark, and the selection starts at the
            // smaller point. A mark at 5000 and a target at 3000 give -2000, which selects 3000 to
            // 5000.
            owner.holdStartMs = nextSeek - owner.lastMarkedMs;
            owner.eventSource.setSelection(owner.holdStartMs < 0 ? owner.lastMarkedMs
                                                      + owner.holdStartMs
                                                      : owner.lastMarkedMs,
                                Math.abs(owner.holdStartMs));
        }
        owner.eventSource.seek(nextSeek, false);
    }
}
