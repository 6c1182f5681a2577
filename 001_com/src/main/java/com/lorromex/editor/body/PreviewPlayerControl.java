package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.ItemDescriptor;
import com.lorromex.edit.PlayerControl;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

/**
 * What the preview's timeline controls ask of the player: play, pause, seek and the selected
 * range, all through the preview body.
 */
class PreviewPlayerControl implements PlayerControl {
    final Edit2PreviewBody body;

    PreviewPlayerControl(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void addListener(ValueSink listener) {
        body.positionTracker = listener;
    }

    @Override
    public void play() {
        body.restartPlay();
    }

    @Override
    public void pause() {
        if (body.isPlaying())
            body.hideTooltip();
    }

    @Override
    public void seek(long time, boolean iframe) {
        body.seekTo(time, iframe);
    }

    @Override
    public long toFrameTime(long time) {
        return body.frameSnapper.alignToFrame(time, false);
    }

    /**
     * The preview body's own rule: from is a new start and to a new length.
     */
    @Override
    public boolean moveSelection(TimeSpan span, long from, long to, boolean makeRealEdit) {
        return new PreviewEditListener(body).moveSelection(span, from, to, makeRealEdit);
    }

    @Override
    public void selectItem(TimeSpan span) {
        body.selectionStart = span.getStart();
        body.selectionEnd = span.getEnd() - span.getStart();
    }

    @Override
    public void handleKey(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.VK_SPACE)
            return;
        if (body.isPlaying())
            body.hideTooltip();
        else
            body.restartPlay();
    }

    @Override
    public BufferedImage getFrame() {
        java.awt.Image image = body.editSession == null ? null : body.editSession.getImage();
        return image instanceof BufferedImage ? (BufferedImage) image : null;
    }

    @Override
    public void reset() {
        body.seekTo(0L, false);
    }

    @Override
    public boolean isPlaying() {
        return body.isPlaying();
    }

    @Override
    public void addItem(ItemDescriptor item) {
        if (body.captionList == null)
            body.captionList = new java.util.ArrayList();
        body.captionList.add(item);
    }

    @Override
    public void setItemBounds(ToolItem item, Rectangle bounds) {
        body.timeline.refreshLayout();
    }

    @Override
    public float getSpeed() {
        return body.playSpeed;
    }

    @Override
    public void setSpeed(float rate, boolean initialPlay) {
        body.setPlaySpeed(rate, !initialPlay);
    }
}
