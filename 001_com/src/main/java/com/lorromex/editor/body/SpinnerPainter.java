/*
 * Paints upload progress for the recording while the owner is uploading. During an active transfer
 * it draws a partial image for the reported percent. While the sync is otherwise busy it advances
 * a rotating 15-degree arc. In any other state it resets the angle.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.ImageUtils;
import com.lorromex.display.PositionSpec;
import com.lorromex.display.Painter;
import com.lorromex.editor.Editor;

import java.awt.Graphics2D;
import java.awt.Image;

class SpinnerPainter implements Painter {
    final Edit2PreviewBody owner;
    final Image image;
    final PositionSpec frame;
    int angle;
    int lastProgress;

    SpinnerPainter(Edit2PreviewBody owner, Image image, PositionSpec frame) {
        this.owner = owner;
        this.image = image;
        this.frame = frame;
        this.angle = 0;
        lastProgress = 0;
    }

    @Override
    public void paint(Graphics2D g) {
        if (owner.uploading) {
            SyncManager.State state = Editor.getSyncManager().getState(owner.recording);
            if (state.isTransferActive()) {
                int progress = Editor.getSyncManager().getPercent(owner.recording);
                // A percent of zero draws nothing; the last drawn percent is kept in lastProgress.
                if (progress > 0) {
                    ImageUtils.drawPartialImage(g, image, frame.getHorizontal(), frame.getVertical(), progress);
                    lastProgress = progress;
                }
            } else if (state.isBusy()) {
                // Steps 15 degrees per paint; from 345 it reaches 360 and wraps to 0, so the drawn
                // angle stays between 0 and 345.
                angle += 15;
                if (angle == 360) {
                    angle = 0;
                }
                ImageUtils.drawPartialImageArc(g, image, frame.getHorizontal(), frame.getVertical(), angle, 15);
            } else {
                angle = 0;
            }
        } else {
            angle = 0;
        }
    }
}
