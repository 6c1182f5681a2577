package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.StateStore;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replays the annotation marks over the frames of an AnnotatedFrameSource: each mark is applied
 * once the frame time reaches it; the annotations in effect are drawn into the owner's layer image,
 * which is then drawn over every frame. Clear and end marks empty the layer, a redraw mark replaces
 * it, zoom and end marks set the owner's zoom.
 */
class AnnotationPlayer implements FrameRecorder {
    final AnnotatedFrameSource owner;
    final Iterator marks;
    final StateStore stateStore;
    MarkPositions.Mark nextMark;
    /** The next time a frame is wanted: the next mark's start, -1 when none is left. */
    long nextTime;
    List drawn = new ArrayList();
    boolean changed;

    AnnotationPlayer(AnnotatedFrameSource owner, Iterator marks, long startPositionMS, StateStore stateStore,
                     MarkPositions altTimes) {
        this.owner = owner;
        this.marks = marks;
        this.stateStore = stateStore;
        nextMark = marks.hasNext() ? (MarkPositions.Mark) marks.next() : null;
        // Marks before the start position are applied at the first frame.
        nextTime = nextMark == null ? -1 : Math.max(startPositionMS, nextMark.startMS);
    }

    @Override
    public long getNextTime() {
        return nextTime;
    }

    @Override
    public void advance() {
        if (nextTime != -1) {
            nextTime += 100;
        }
    }

    @Override
    public void renderFrame(ImageSource image, long timeMS, CropRegion crop) {
        while (nextMark != null && nextMark.startMS <= timeMS) {
            apply((List) nextMark.obj);
            nextMark = marks.hasNext() ? (MarkPositions.Mark) marks.next() : null;
        }
        nextTime = nextMark == null ? -1 : nextMark.startMS;

        BufferedImage frame = image.getImage();
        owner.lastImage = frame;
        if (drawn.isEmpty()) {
            return;
        }
        if (changed || owner.image == null || owner.image.getWidth() != frame.getWidth()
                || owner.image.getHeight() != frame.getHeight()) {
            owner.image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = owner.image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (Object a : drawn) {
                ((Annotation) a).draw(g, stateStore, true);
            }
            g.dispose();
            changed = false;
        }
        // the frame is drawn on in place, so its pixels are kept to be put back
        crop.getMask();
        Graphics2D g = frame.createGraphics();
        g.drawImage(owner.image, 0, 0, null);
        g.dispose();
    }

    /** A mark holds a list of annotations; its last one decides what kind of step it is. */
    private void apply(List annotations) {
        if (annotations.isEmpty()) {
            return;
        }
        Annotation last = (Annotation) annotations.get(annotations.size() - 1);
        switch (last.getType()) {
            case clear:
                add(annotations);
                drawn.clear();
                break;
            case end:
                add(annotations);
                drawn.clear();
                owner.zoomRect = null;
                break;
            case redraw:
                drawn.clear();
                add(annotations);
                break;
            case zoom:
                owner.zoomRect = last.getRect();
                add(annotations);
                break;
            default:
                add(annotations);
                break;
        }
        changed = true;
    }

    /** What was drawn after each annotation, over all marks in order, for undo steps to go back to. */
    final List after = new ArrayList();

    private void add(List annotations) {
        for (Object o : annotations) {
            Annotation a = (Annotation) o;
            if (a.getType() == Annotation.Type.undo) {
                drawn = a.getWidth() < 0 ? new ArrayList() : new ArrayList((List) after.get(a.getWidth()));
            } else {
                drawn.add(a);
            }
            after.add(new ArrayList(drawn));
        }
    }

    @Override
    public void release() {
        drawn.clear();
        nextMark = null;
        nextTime = -1;
    }
}
