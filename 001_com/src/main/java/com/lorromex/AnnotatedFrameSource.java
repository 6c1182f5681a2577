/*
 * Wraps a frame source so annotation marks are drawn over its frames, and zooms each frame to the
 * zoom rectangle while a zoom annotation is in force. The constructor replays the marks before the
 * start position. It finds the zoom in effect and the last clear, redraw or end mark. It then
 * hands an iterator from that mark onward to an AnnotationPlayer inside an ImageOverlaySource.
 * nextFrame pulls from that overlay source and applies the zoom, while peekTimestamp and close
 * pass straight through to it.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class AnnotatedFrameSource implements FrameSource2 {
    ImageOverlaySource source;
    /**
     * Zoom rectangle in force; null means frames pass unzoomed. It is set from the marks before
     * the start position and is exposed through getZoomRect.
     */
    Rectangle zoomRect;
    BufferedImage image;
    BufferedImage lastImage;

    public AnnotatedFrameSource(FrameSource2 frameSource, MarkPositions altTimes, long startPositionMS,
                                TmpDir spotTempDir, String spotName) {
        Mark lastUnzoomTime = null;

        // The marks come sorted, so the loop stops at the first mark at or after the start. Only
        // the last annotation in each mark's list decides its type, so each list must hold at
        // least one annotation.
        for (MarkPositions.Mark mark : altTimes.getMarks()) {
            if (mark.startMS >= startPositionMS)
                break;
            Annotation lastAnnotation = (Annotation)((List)mark.obj).get(((List)mark.obj).size() - 1);
            Annotation.Type desiredType = lastAnnotation.getType();
            if (desiredType == Annotation.Type.clear || desiredType == Annotation.Type.redraw) {
                lastUnzoomTime = mark;
            }
            if (desiredType == Annotation.Type.zoom)
                zoomRect = lastAnnotation.getRect();
            if (desiredType == Annotation.Type.end) {
                zoomRect = null;
                lastUnzoomTime = mark;
            }
        }

        // The iterator starts at the last clear, redraw or end mark, which tailSet includes, so
        // the player can rebuild what is on screen from there. With no such mark, every mark is
        // replayed from the first.
        Iterator<MarkPositions.Mark> iter;
        if (lastUnzoomTime != null) {
            SortedSet<MarkPositions.Mark> subset = altTimes.getMarks().tailSet(lastUnzoomTime);
            iter = subset.iterator();
        } else {
            iter = altTimes.getMarks().iterator();
        }
        StateStore mouseFileReader = Annotation.openStateStore(spotTempDir, spotName);
        source = new ImageOverlaySource(frameSource, new AnnotationPlayer(this, iter, startPositionMS, mouseFileReader, altTimes));
    }

    public BufferedImage getImage() {
        return image;
    }

    public Rectangle getZoomRect() {
        return zoomRect;
    }

    @Override
    public long peekTimestamp() {
        return source.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue frame = source.nextFrame();
        // Zooming happens only when the rectangle's width differs from the frame's width, so a
        // rectangle as wide as the frame leaves the frame as it is.
        if (frame != null && zoomRect != null && zoomRect.getWidth() != ((BufferedImage)frame.getValue()).getWidth()) {
            BufferedImage img = (BufferedImage)frame.getValue();
            Dimension size = new Dimension(img.getWidth(), img.getHeight());
            ZoomInfo zoomInfo = ZoomInfo.create(size, new Dimension(img.getWidth(), img.getHeight()));

            ImageZoomTransform zoomImage = new ImageZoomTransform(zoomInfo);
            BufferedImage newImage = zoomImage.zoomImage((BufferedImage) frame.getValue(), zoomRect);
            frame = new TimedImage(newImage, frame.getTime());
        }
        return frame;
    }

    @Override
    public void close() {
        source.close();
    }
}
