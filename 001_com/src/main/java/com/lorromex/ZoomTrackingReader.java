package com.lorromex;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomTransform;
import com.lorromex.modify.LazyZoomedFrame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Emits LazyZoomedFrame frames whose zoom area follows zoomMarks. positionMs advances at zoom events
 * as well as at source frames, so one source frame can be emitted several times.
 */
public class ZoomTrackingReader implements FrameSource2 {
    private MarkPositions zoomMarks;
    private MarkPositions zoomSubMarks;
    private boolean inZoom;
    private FrameSource2 source;
    private long sourcePosition;
    private Rectangle zoomRect;
    private long zoomEndMs;
    private ZoomTransform editState;
    private TimedValue lastFrame;
    private boolean lastFrameReused;
    private long positionMs;

    public ZoomTrackingReader(FrameSource2 source, long positionMS, MarkPositions zoomMarks, ZoomTransform editState) {
        this.zoomMarks = zoomMarks;
        this.source = source;
        this.editState = editState;

        this.positionMs = positionMS;
        zoomEndMs = -1;

        // sourcePosition is the time of the next source frame, and -1 once the source is
        // exhausted.
        sourcePosition = this.source.peekTimestamp();
        if (sourcePosition == -1) {
        //if no frame, we are done.
            this.positionMs = -1;
        }

        //how we pick up a carry over zoom from a previous loop instance.
        MarkPositions.Mark mark = (this.zoomMarks.findPreviousMark(positionMS));
        if(mark != null) {
            //if it is still running at this position, use the mark before it
            if((mark.startMS + mark.lenMS) > positionMS) {
                mark = this.zoomMarks.getPreviousMark(mark);
            }
        }
        if(mark != null) {
            this.zoomRect = (Rectangle)mark.obj;
            this.zoomEndMs = mark.startMS + mark.lenMS;
        }
        else {
            // With no finished earlier mark, the metadata's firstZoom is used. zoomEndMs stays -1
            // only if that is null too.
            zoomRect = ((ZoomInfo)this.zoomMarks.getMetaInfo()).firstZoom;
            if(zoomRect != null) {
                this.zoomEndMs = 0L;
            }
        }
    }

    @Override
    public TimedValue nextFrame() {
        // A source frame is pulled only when none is held or the next one is due (sourcePosition
        // <= positionMs). Otherwise the held frame is emitted again at the new position. A null
        // from the source keeps the previous frame.
        if(this.lastFrame == null || this.sourcePosition <= this.positionMs) {
            //if our last one is still within the range of our positionMS, don't grab another one.
            TimedValue nextFrame = this.source.nextFrame();
            if(nextFrame != null) {
                this.lastFrame = nextFrame;
                lastFrameReused = false;
            }
            this.sourcePosition = this.source.peekTimestamp();
        }
        //if no position info, we are done
        if(this.lastFrame == null || this.positionMs == -1) {
            return null;
        }
        //get initial rect if needed.
        if(this.zoomRect == null) {
            // The initial rect comes from the frame's own zoom area, rescaled, or else the full
            // size.
            ZoomInfo zi = (ZoomInfo)this.zoomMarks.getMetaInfo();
            if(this.lastFrame instanceof LazyZoomedFrame && ((LazyZoomedFrame)this.lastFrame).getZoomArea() != null) {
                //if from reader, scale.
                this.zoomRect = scaleRect(zi, ((LazyZoomedFrame)this.lastFrame).getZoomArea(), ((LazyZoomedFrame)this.lastFrame).getZoomInfo());
            }
            else {
                this.zoomRect = new Rectangle(zi.fullSize);
            }
        }
        //check to update the last zoom based on the new frame.
        if(this.lastFrame instanceof LazyZoomedFrame && ((LazyZoomedFrame)this.lastFrame).getZoomArea() != null) {
            // A frame's zoom area replaces the current rect only when the frame's offset lies past
            // zoomEndMs.
            if(((LazyZoomedFrame)this.lastFrame).getOffset() > zoomEndMs) {
                this.zoomRect = scaleRect((ZoomInfo)this.zoomMarks.getMetaInfo(), ((LazyZoomedFrame)this.lastFrame).getZoomArea(), ((LazyZoomedFrame)this.lastFrame).getZoomInfo());
            }
        }

        Rectangle zArea = new Rectangle(this.zoomRect);
        boolean animating = false;

        //find next position not by reader position, but by zoom records
        long nextPosition = -1;
        ZoomInfo zi = (ZoomInfo)this.zoomMarks.getMetaInfo();
        //just need prev mark and next mark.
        MarkPositions.Mark prev = null;
        MarkPositions.Mark next = null;
        // The loop stops at the first mark starting after positionMs, so marks must be ordered by
        // start. prev is the last mark covering positionMs, with its end included.
        for(Iterator it = this.zoomMarks.getMarks().iterator();it.hasNext();) {
            MarkPositions.Mark mark = (MarkPositions.Mark)it.next();
            if(this.positionMs >= mark.startMS && this.positionMs <= (mark.startMS + mark.lenMS)) {
                prev = mark;
            }
            if(mark.startMS > this.positionMs) {
                next = mark;
                break;
            }
        }

        //check for zoom out which doesn't count.
        if(prev != null && (((Rectangle)prev.obj).x < 0 || ((Rectangle)prev.obj).y < 0)) {
            // A rect with negative x or y is not treated as an active zoom.
            prev = null;
        }

       if(prev != null) {
            zoomEndMs = prev.startMS;
            //at the end of the zoom: settle on its target area
            if(this.positionMs == (prev.startMS + prev.lenMS)) {
                this.zoomSubMarks = null;
                this.inZoom = false;
                this.zoomRect = (Rectangle)prev.obj;
                zArea = (Rectangle)prev.obj;
                if(next != null) {
                    //worry about next zoom kicking in before next frame.
                    nextPosition = Math.min(next.startMS, sourcePosition);
                }
            }
            else if(prev.lenMS > 0) {
                // Sub-marks are computed once per zoom, from the rect at that moment to the
                // target, and reused until the zoom's end frame clears them.
                if(this.zoomSubMarks == null) {
                    //compute the zoom animation and keep it around for re-use.
                    this.zoomSubMarks = AnimationUtils.computeMarkPositions(this.zoomRect, (Rectangle)prev.obj, (int)prev.lenMS, 50);
                }
                // Sub-mark times are relative to the zoom start: for a zoom at 2000, positionMs
                // 2300 looks up 300.
                MarkPositions.Mark subMark = this.zoomSubMarks.findPreviousMark(this.positionMs - prev.startMS);
                if(subMark != null) {
                    animating = true;
                    zArea = (Rectangle)subMark.obj;
                }
                //define next position as the next submark, or where the zoom ends if there is none.
                subMark = this.zoomSubMarks.getNextMark(subMark);
                if(subMark != null) {
                    // Converted back to absolute time: a sub-mark at 350 in a zoom starting at
                    // 2000 gives 2350.
                    nextPosition = subMark.startMS + prev.startMS;
                }
                else {
                    nextPosition = prev.startMS + prev.lenMS;
                }
            }
        }
        else if(next != null) {
            //worry about next zoom kicking in before next frame for carry-overs...
            nextPosition = Math.min(next.startMS, sourcePosition);
        }

        LazyZoomedFrame zf = null;
        if(this.lastFrame instanceof LazyZoomedFrame) {
            LazyZoomedFrame last = (LazyZoomedFrame)this.lastFrame;
            // Frames at or before zoomEndMs get the current zoom applied. Later frames are copied
            // unchanged.
            if(last.getOffset() <= zoomEndMs) {
                // A fresh frame is built from the live source only on the first emission. Repeats
                // update the held frame in place and retime it.
                if(!lastFrameReused && last.hasSource()) {
                    //re-compute new frame based on live source...
                    ZoomInfo scaledInfo = ZoomInfo.create(zi.newSize, zi.newSize);
                    Rectangle scaledRect = scaleRect(scaledInfo, zArea, zi);
                    zf = new LazyZoomedFrame(this.editState.createFor(scaledInfo), (last.getPreZoomFrame() != null ? last.getPreZoomFrame() : last), scaledRect, scaledInfo, positionMs, animating, this.zoomEndMs);
                    lastFrameReused = false;
                }
                else {
                    if(!inZoom || !animating) {
                        zArea = scaleRect(last.getZoomInfo(), zArea, zi);
                    }
                    last.setZoomArea(zArea);
                    last.setOffset(zoomEndMs);
                    last.setAnimating(animating);

                    zf = last.withTime(positionMs);

                    lastFrameReused = true;
                }
            }
            else {
                zf = new LazyZoomedFrame(last);
            }
        }
        if(zf == null) {
            zf = new LazyZoomedFrame(this.editState, lastFrame, zArea, zi, this.positionMs, animating, this.zoomEndMs);
        }
        // A set nextPosition is used whatever sourcePosition is. When it is unset and the source
        // is exhausted, positionMs becomes -1 and the next call returns null.
        if(nextPosition == -1) {
            this.positionMs = this.sourcePosition;
        }
        else if(this.sourcePosition == -1) {
            this.positionMs = nextPosition;
        }
        else {
            this.positionMs = nextPosition;
        }

        return zf;
    }

    @Override
    public long peekTimestamp() {
        return positionMs;
    }

    @Override
    public void close() {
        // References are dropped and the source is closed only once. Later calls leave it alone.
        lastFrame = null;
        editState = null;
        if(source != null) {
            source.close();
            source = null;
        }
    }

    /**
     * Multiplies by fromRef size over toRef size and rounds to the nearest int. For example,
     * widths 1920 and 960 turn x 100 into 200. The same object is returned when fromRef is null or
     * the sizes match.
     */
    private Rectangle scaleRect(ZoomInfo fromRef, Rectangle from, ZoomInfo toRef) {
        Rectangle zArea = from;
        if(fromRef != null && !fromRef.fullSize.equals(toRef.fullSize)) {
            Dimension fromSize = fromRef.fullSize;
            Dimension toSize = toRef.fullSize;
            int x = Math.round((from.x * fromSize.width * 1f) / toSize.width);
            int y = Math.round((from.y * fromSize.height * 1f) / toSize.height);
            int width = Math.round((from.width * fromSize.width * 1f) / toSize.width);
            int height = Math.round((from.height * fromSize.height * 1f) / toSize.height);
            zArea = new Rectangle(x, y, width, height);
        }
        return zArea;
    }
}
