/*
 * Turns editor key presses into playback and seek actions. Space plays or pauses, M toggles zoom,
 * S, E and R take the next selection span, and the arrows and Home/End pick a seek target. A seek
 * may first move the active span, then seeks the editor and restarts a 500 ms one-shot timer that
 * repeats the seek once presses stop. Keys that yield no target go to the editor's own handleKey.
 * Each handled press ends by queueing a FocusRestoreTask.
 */
package com.lorromex.edit;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.MenuControl;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class SeekKeyListener implements KeyListener {

    final EditControls editControls;

    // time of the last seeking key press and the step multiplier for seeks
    long lastEventTime = 0;
    /**
     * Step count for the arrow seeks. It is reset to 1 after each seek and on key release, and
     * nothing here raises it.
     */
    long amount = 1;

    SeekKeyListener(EditControls editControls) {
        this.editControls = editControls;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // nothing
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Presses made while an alert blocks the UI, while a menu is open, or after the event is
        // consumed are dropped before any handling, and no focus restore is queued for them.
        if (Alerts.isUiBlocked()) {
            // ignore
            return;
        }

        if (MenuControl.hasOpenMenu()) {
            return;
        }

        if (e.isConsumed()) {
            return;
        }

        // The finally block queues focus restoration even when handleKey returns early or throws.
        try {
            handleKey(e);
        } finally {
            SwingUtilities.invokeLater(new FocusRestoreTask(this, e));
        }
    }

    private void handleKey(KeyEvent e) {
        boolean hasNext = editControls.nextSpan != null;
        // This flag holds the platform shortcut modifier, not the Shift key. The plain Shift key
        // is read separately below for the one-second jump.
        boolean shiftDown = PlatformUtils.isShortcutModifierDown(e);
        boolean altDown = e.isAltDown();

        // With the shortcut modifier or Alt held, only the four arrow keys go on. Every other key
        // is ignored without reaching the editor.
        if ((shiftDown || altDown) && e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_LEFT &&
            e.getKeyCode() != KeyEvent.VK_DOWN && e.getKeyCode() != KeyEvent.VK_UP) {
            // modifier combinations are only handled for the arrow keys
            return;
        }

        // Popups are hidden for every key that passes the modifier filter, including keys that
        // later go to the editor.
        Editor.getWindowManager().hidePopups();

        // see if we want to hand off play or pause
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            // Play starts from the pause or setup state. In the play state, wasPlaying is set
            // before pausing. Any other state ignores space but still returns.
            if (editControls.frameDisplay.getState() == State.pause || editControls.frameDisplay.getState() == State.setup) {
                Logger3.log((Object) ("=== Space bar toggle to play at pos: " + editControls.currentTime));
                editControls.editor.play();
            } else if (editControls.frameDisplay.getState() == State.play) {
                Logger3.log((Object) "=== Space bar toggle to pause.");
                editControls.wasPlaying = true;
                editControls.editor.pause();
            }
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_M) {
            Logger3.log((Object) "==== M so toggling magnify");
            editControls.toggleZoom();
            return;
        }

        // S, E and R act only when a next span exists. Otherwise they fall through, find no seek
        // target and go to the editor's handleKey.
        if (hasNext) {
            if (e.getKeyCode() == KeyEvent.VK_S || e.getKeyCode() == KeyEvent.VK_E) {
                // ignore keys that would not move an active selection
                if (editControls.selectionActive) {
                    // With a selection already active, E at the span start or S at the span end is
                    // dropped. For a span at 2000 with length 1000, E is dropped at time 2000 and
                    // S at 3000.
                    if (editControls.currentTime == editControls.nextSpan.getStart() && e.getKeyCode() == KeyEvent.VK_E) {
                        return;
                    }
                    if (editControls.currentTime == editControls.nextSpan.getStart() + editControls.nextSpan.getLength() && e.getKeyCode() == KeyEvent.VK_S) {
                        return;
                    }
                }

                editControls.activeSpan = editControls.nextSpan;
                editControls.pendingSeek = false;
                // E starts in scrubbing mode and S in move mode, then the playhead position
                // corrects the mode. For a span at 2000 with length 1000, S at 3500 becomes
                // scrubbing because 1500 > 1000. E at 1500 becomes moving because the playhead is
                // before the start.
                editControls.scrubbing = (e.getKeyCode() == KeyEvent.VK_E);
                if (!editControls.scrubbing && editControls.currentTime - editControls.activeSpan.getStart() > editControls.activeSpan.getLength()) {
                    // we must be stopping in the tail
                    editControls.scrubbing = true;
                } else if (editControls.scrubbing && editControls.currentTime < editControls.activeSpan.getStart()) {
                    // before the start of the span
                    editControls.scrubbing = false;
                }

                // Scrubbing keeps the start and sets the length to reach the playhead, floored at
                // 0, so the example above gives a length of 1500. Moving puts the span's start at
                // the playhead and keeps its length.
                if (editControls.scrubbing) {
                    // seeking into the tail
                    editControls.editor.moveSelection(editControls.activeSpan, editControls.activeSpan.getStart(),
                        Math.max(0L, editControls.currentTime - editControls.activeSpan.getStart()), false);
                } else {
                    // stay where we are, keeping the span length
                    editControls.editor.moveSelection(editControls.activeSpan, editControls.currentTime,
                        editControls.activeSpan.getLength(), false);
                }

                // seek the main timeline to stay in the same place
                editControls.editor.seek(editControls.currentTime, false);
                return;
            } else if (e.getKeyCode() == KeyEvent.VK_R) {
                // get us into scrub mode
                editControls.activeSpan = editControls.nextSpan;
                editControls.pendingSeek = false;
                editControls.scrubbing = true;
                editControls.editor.selectItem(editControls.activeSpan);

                // keep us in the same place
                editControls.editor.seek(editControls.currentTime, false);

                // R selects the next span in scrubbing mode. If a selection was already active,
                // the active span is then cleared again and pendingSeek is set.
                if (editControls.selectionActive) {
                    editControls.activeSpan = null;
                    editControls.pendingSeek = true;
                }
                return;
            }
        }

        // -1 means no target. It stays -1 when no branch below picks a time, and the key then goes
        // to the editor.
        long seekTo = -1;

        // jump by a second if shift is down
        int jump = e.isShiftDown() ? 1000 : (int)editControls.overlayModel.getFrameDuration();

        // Shortcut plus Up or Down steps the speed menu by 20, clamped to 100..200. For example,
        // 190 plus Up gives 200, and 110 plus Down gives 100.
        if (shiftDown && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
            && editControls.speedMenu != null) {
            int curSpeed = editControls.speedMenu.getValue();
            final int newSpeed = Math.min(200, Math.max(100, e.getKeyCode() == KeyEvent.VK_UP ? (curSpeed + 20) : (curSpeed - 20)));
            editControls.speedMenu.setValue(newSpeed, false);
        }

        // Shortcut plus Left or Right jumps between span starts. Left takes the last start before
        // the playhead and Right the first start after it. The early breaks find the nearest start
        // only when pendingSpans is in ascending start order. For example, with starts 1000, 4000
        // and 7000 and the playhead at 5000, Left gives 4000 and Right gives 7000.
        if (shiftDown && !editControls.pendingSpans.isEmpty()) {
            ItemDescriptor last = null;
            for (ItemDescriptor candidate : (java.util.List<ItemDescriptor>) editControls.pendingSpans) {

                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (candidate.span.getStart() < editControls.currentTime) {
                        seekTo = candidate.span.getStart();
                        last = candidate;
                    } else {
                        break;
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    if (candidate.span.getStart() > editControls.currentTime) {
                        seekTo = candidate.span.getStart();
                        last = candidate;
                        break;
                    }
                }

            }

            // When there is no start on that side, Left goes to 0 and Right to the duration. A
            // span that was found is also selected in the editor.
            if (seekTo == -1) {
                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    seekTo = 0;
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    seekTo = editControls.duration;
                }
            }
            if (last != null) {
                editControls.editor.selectItem(last.span);
            }

        } else if (shiftDown) {
            // gobble up this event
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            Logger3.log((Object) ("==== Left arrow seek -" + jump));
            // Arrow steps snap to the jump grid. With 40 ms frames and the playhead at 1030, Left
            // gives (25-1)*40 = 960 and Right gives (25+1)*40 = 1040, clamped to 0 and to the
            // duration.
            seekTo = Math.max(0L, (editControls.currentTime / jump - amount) * jump);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            Logger3.log((Object) ("==== Right arrow seek +" + jump));
            seekTo = Math.min(editControls.duration, (editControls.currentTime / jump + amount) * jump);
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            // Up asks the editor for a frame time from the playhead. A reply of -1 means there is
            // none, and the seek then goes to the duration.
            seekTo = editControls.editor.toFrameTime(editControls.currentTime);

            Logger3.log((Object) ("==== Up arrow seek next frame: " + seekTo));

            if (seekTo == -1) {
                seekTo = editControls.duration;
            }
        } else if (PlatformUtils.isWindows()) {
            // Home and End pick a target only on Windows. On other platforms they reach the
            // editor's handleKey.
            if (e.getKeyCode() == KeyEvent.VK_HOME) {
                Logger3.log((Object) "==== HOME so seeking to start.");
                seekTo = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_END) {
                Logger3.log((Object) "==== END so seeking to start.");
                seekTo = editControls.duration;
            }
        }

        if (seekTo != -1) {
            editControls.watchingKeys = false;
            lastEventTime = e.getWhen();

            Logger3.log((Object) ("Calling seek: " + seekTo + " (when: " + lastEventTime + ")"));

            // An active span follows the seek under the same scrubbing rules as S and E. If
            // moveSelection reports failure, the target is pulled back to the span's end when
            // scrubbing, or to its start otherwise.
            if (editControls.activeSpan != null) {
                // The mode switches only while the active span is still the next span. Any other
                // active span keeps its mode.
                if (editControls.activeSpan == editControls.nextSpan) {
                    // see if we should switch a selection into scrubbing
                    if (!editControls.scrubbing && seekTo - editControls.activeSpan.getStart() > editControls.activeSpan.getLength()) {
                        // we must be going through the tail
                        editControls.scrubbing = true;
                    } else if (editControls.scrubbing && seekTo < editControls.activeSpan.getStart()) {
                        // going back behind start
                        editControls.scrubbing = false;
                    }
                }

                boolean seeked;
                if (editControls.scrubbing) {
                    // seeking into the tail
                    seeked = editControls.editor.moveSelection(editControls.activeSpan, editControls.activeSpan.getStart(),
                        Math.max(0L, seekTo - editControls.activeSpan.getStart()), false);
                } else {
                    seeked = editControls.editor.moveSelection(editControls.activeSpan, seekTo, editControls.activeSpan.getLength(),
                        false);
                }

                if (!seeked) {
                    seekTo = editControls.scrubbing ? (editControls.activeSpan.getStart() + editControls.activeSpan.getLength())
                        : editControls.activeSpan.getStart();
                }
            }

            if (editControls.activeSpan != null) {
                // while a seek is pending, stay at the current time
                if (editControls.pendingSeek) {
                    seekTo = editControls.currentTime;
                }
            }
            // This seek passes true. The delayed repeat from SeekTimerListener seeks to the same
            // target with false.
            editControls.editor.seek(seekTo, true);

            // Each seeking press stops the previous timer, so only the last press in a burst gets
            // the repeat seek, 500 ms after it.
            if (editControls.noNextKeyTimer != null) {
                editControls.noNextKeyTimer.stop();
            }

            // seek once more after key presses have stopped for a moment
            editControls.noNextKeyTimer = new Timer(500, new SeekTimerListener(this, seekTo));
            editControls.noNextKeyTimer.setRepeats(false);
            editControls.noNextKeyTimer.start();

            // after we seek, revert multiplier to 1
            amount = 1;
        } else {
            // Keys that chose no target reach the editor here, including shortcut or Alt arrows
            // that found nothing to jump to.
            editControls.editor.handleKey(e);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (Alerts.isUiBlocked()) {
            // ignore
            return;
        }
        // Releasing any key clears the recorded event time and resets the multiplier, unless the
        // UI is blocked.
        lastEventTime = 0;
        amount = 1;
    }

}
