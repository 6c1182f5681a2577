/*
 * Acts as the player control for the preview body's timeline. Seeks, speed changes and selection
 * edits are passed into Edit2PreviewBody fields and methods rather than handled by a real player.
 * The selection is kept as a start plus a length in selectionStart and selectionEnd. Dragging the
 * span snaps it to frames, enforces a minimum length and shows a span tooltip. Clicks on the music
 * and captions tool items open or close their menus, with hide listeners attached through the
 * refresh methods. Several player operations do nothing here.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionsMenu;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.SubmenuListener;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.ItemDescriptor;
import com.lorromex.edit.PlayerControl;
import com.lorromex.editor.Editor;
import com.lorromex.music.MusicMenu;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class PreviewEditListener implements PlayerControl {
    
    final Edit2PreviewBody body;

    PreviewEditListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void addListener(ValueSink valueSink) {
        // Only one sink is kept; a later call replaces the earlier tracker.
        this.body.positionTracker = valueSink;
    }

    @Override
    public void handleKey(KeyEvent keyEvent) {
    }

    @Override
    public BufferedImage getFrame() {
        // The frame returned is the editor background image, not a frame decoded from the
        // recording.
        return Editor.getBackgroundImage();
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void addItem(ItemDescriptor itemDescriptor) {
    }

    @Override
    public void play() {
        // The floating window is made non-focusable before playback restarts, and play always
        // restarts through the body rather than resuming.
        this.body.floatingWindow.setFocusableWindowState(false);
        this.body.restartPlay();
    }

    @Override
    public void pause() {
        // Pausing only hides the tooltip; isPlaying still reports false.
        this.body.hideTooltip();
    }

    @Override
    public void seek(long time, boolean iframe) {
        // The time is clamped to the selected span, whose end is start plus length; with start
        // 2000 and length 5000, a seek to 9000 becomes 7000 and a seek to 500 becomes 2000.
        if (time < this.body.selectionStart) {
            time = this.body.selectionStart;
        }
        if (time > this.body.selectionStart + this.body.selectionEnd) {
            time = this.body.selectionStart + this.body.selectionEnd;
        }
        this.body.seekTo(time, iframe);
    }

    @Override
    public long toFrameTime(long time) {
        return this.body.editSession.convertTime(time);
    }

    @Override
    public void selectItem(TimeSpan timeSpan) {
        // The given span is ignored, and the whole session is selected as start 0 with the full
        // duration as the length.
        this.body.selectionStart = 0L;
        this.body.selectionEnd = this.body.editSession.getDuration();
    }

    /**
     * Both values are snapped to frames first.
     */
    @Override
    public boolean moveSelection(TimeSpan timeSpan, long start, long length, boolean makeRealEdit) {
        start = this.body.frameSnapper.alignToFrame(start, false);
        length = this.body.frameSnapper.alignToFrame(length, false);
        // oldStart is kept so that a span that shrinks below the minimum can be put back at its
        // earlier start.
        long oldStart = this.body.selectionStart;
        // When both edges change at once, the span is replaced outright, and the two checks below
        // then find nothing left to change.
        if ((this.body.selectionStart != start) && (this.body.selectionEnd != length)) {
            this.body.selectionStart = start;
            this.body.selectionEnd = length;
        }
        if (this.body.selectionStart != start) {
            // A left-edge drag keeps the right edge fixed: with start 2000 and length 5000, a new
            // start of 3000 gives start 3000 and length 4000. The shift is capped at the length,
            // so the start can never pass the right edge.
            long shift = Math.min(this.body.selectionEnd, start - this.body.selectionStart);
            this.body.selectionStart += shift;
            this.body.selectionEnd -= shift;
        } else if (this.body.selectionEnd != length) {
            this.body.selectionEnd = length;
        }
        // keep at least one second selected
        if (this.body.selectionEnd < 1000L) {
            // For example, dragging the start of a 2000 plus 5000 span to 9000 caps the shift at
            // 5000 and leaves a length of 0; this resets the span to start 2000 and length 1000.
            this.body.selectionStart = oldStart;
            this.body.selectionEnd = 1000L;
        }
        String tooltip = null;
        if (this.body.publisher != null) {
            // A tooltip text specific to the publisher's type is looked up first, and the generic
            // span.drag text is the fallback.
            tooltip = this.body.properties.getText(this.body.configPrefix, this.body.publisher.getType().name() + ".span.drag.tooltip.html");
        }
        if (tooltip == null) {
            tooltip = this.body.properties.getText(this.body.configPrefix, "span.drag.tooltip.html");
        }
        // The tooltip appears only while the span is shorter than the whole session; it is a
        // 1-pixel-high strip running from the span's start x to its end x on the controls panel.
        if ((this.body.selectionEnd != this.body.editSession.getDuration()) && (tooltip != null)) {
            int i = this.body.timeline.timeToX(this.body.selectionStart);
            int j = this.body.timeline.timeToX(this.body.selectionStart + this.body.selectionEnd);
            Point point = this.body.timeline.getControlsPanel().getLocationOnScreen();
            Editor.getWindowManager().showTooltip(tooltip, this.body.timeline.getControlsPanel(), new Rectangle(point.x + i, point.y, j - i, 1), 0);
        } else {
            Editor.getWindowManager().hideTooltip();
        }
        // The length is at least 1000 after the clamp above, so this returns true.
        return this.body.selectionEnd != 0L;
    }

    @Override
    public float getSpeed() {
        return this.body.playSpeed;
    }

    @Override
    public void setSpeed(float rate, boolean initialPlay) {
        this.body.setPlaySpeed(rate, initialPlay);
    }

    @Override
    public void setItemBounds(ToolItem toolItem, Rectangle rectangle) {
        // The item is chosen by its name; the three names handled below are the total time item,
        // the music menu item and the captions menu item.
        String name = toolItem.getName();
        if (name.equals("item.previewtotaltime")) {
            if (this.body.publishMenu != null) {
                this.body.publishMenu.hideMenu();
            }
            // Before the form panel is shown, any open captions menu is closed.
            this.body.showFormPanel(true);
        } else if (name.equals("item.musicmenu")) {
            if (this.body.shouldDeferUnload()) {
                return;
            }
            // A click while the music menu is open closes it instead of opening another one.
            if (this.body.proMenu != null) {
                this.body.proMenu.hideMenu();
                return;
            }
            // prevSelectionStart is read as a millisecond timestamp; a click less than a second
            // after it is ignored.
            if (System.currentTimeMillis() - this.body.prevSelectionStart < 1000L) {
                return;
            }
            // An open captions menu is closed and the form panel hidden, so only the music menu is
            // shown.
            if (this.body.publishMenu != null) {
                this.body.publishMenu.hideMenu();
            }
            this.body.showFormPanel(false);
            if (this.body.isPlaying()) {
                this.body.hideTooltip();
            }
            SubmenuListener submenuListener = new MusicMenuListener(this);
            ResultCallback<Boolean> resultCallback = new MusicMenuCallback(this, toolItem);
            // The new menu reports its choice through MusicMenuCallback and its submenus through
            // MusicMenuListener; refreshMusicMenu then attaches its hide listener.
            this.body.proMenu = new MusicMenu(this.body.properties, toolItem.getComponent(), Edit2PreviewBody.createFormBody((JPanel)null, this.body.properties, "edit2.music.menu"), this.body.selections, this.body.overlayController, this.body.editSession.getDuration(), resultCallback).createMenu(submenuListener);
            refreshMusicMenu();
        } else if (name.equals("item.captionsmenu")) {
            if (this.body.shouldDeferUnload()) {
                return;
            }
            if (this.body.publishMenu != null) {
                this.body.publishMenu.hideMenu();
                return;
            }
            // Same one-second guard as for music, timed from prevSelectionEnd.
            if (System.currentTimeMillis() - this.body.prevSelectionEnd < 1000L) {
                return;
            }
            this.body.showFormPanel(false);
            if (this.body.isPlaying()) {
                this.body.hideTooltip();
            }
            // The index of the current caption is passed to CaptionsMenu as its starting
            // selection.
            int i = this.body.findCaptionIndex();
            SubmenuListener submenuListener = new CaptionsMenuListener(this);
            this.body.publishMenu = new CaptionsMenu(body.properties, toolItem.getComponent(), Edit2PreviewBody.createFormBody((JPanel)null, body.properties, "edit2.music.menu"), i, body.selections, new CaptionsMenuHost(this, toolItem)).createMenu(body.backupStarted, submenuListener);
            // backupStarted only affects the next captions menu built and is cleared once it has
            // been passed on.
            this.body.backupStarted = false;
            refreshCaptionsMenu();
        }
    }

    final void refreshMusicMenu() {
        // A music menu may not exist yet, so this call does nothing then.
        if (this.body.proMenu == null) {
            return;
        }
        this.body.proMenu.addHideListener(new TimestampStartListener(this));
    }

    final void refreshCaptionsMenu() {
        // publishMenu must be set before this is called; both callers assign it just beforehand.
        this.body.publishMenu.addHideListener(new TimestampEndListener(this));
    }
}
