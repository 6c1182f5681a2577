/*
 * Composes a fixed-rate frame stream over a shared pixel buffer from up to four inputs: screen
 * frames from the primary source, cursor events from the mouse source, click snapshots from an
 * optional secondary source, and timed note banners. Each getSource call advances the clock by one
 * frame period and catches every source up to that time. If anything changed, it saves the buffer
 * pixels under each overlay into per-kind region lists and then runs the draw tasks. The saved
 * regions are handed back to the pixel buffer before the next change or the next primary frame.
 * Primary frames are optionally scaled and diffed, and the stream ends once the primary source is
 * exhausted.
 */
package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.export.Chapter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class OverlayFrameSource implements RegionFrameSource {
    Dimension outputSize;
    private FrameSource2 primarySource;
    private FrameSource2 secondarySource;
    private FrameSource2 mouseSource;
    /**
     * The next primary frame not yet reached by the clock; null once the primary source is
     * exhausted, which ends the output.
     */
    private TimedFrame currentFrame = null;
    /**
     * The most recent mouse event that carried an image; it is the one drawn on each changing
     * tick.
     */
    private MediaFrame lastMouseEvent = null;
    /**
     * Look-ahead events that are not yet due by the clock.
     */
    private MediaFrame nextMouseEvent = null;
    private MediaFrame nextClickEvent = null;
    /**
     * The click frame currently shown, if any.
     */
    private MediaFrame activeClick = null;
    /**
     * Built from the first click image and reused for every later click.
     */
    BufferedImage shadowImage;
    private com.mortennobel.imagescaling.ResampleOp scaler;
    Rectangle captureRegion;
    Chapter activeNote = null;
    FrameDiffer frameDiffer;

    private Collection notes;

    private int fps;
    /**
     * Holds -1 until the first getSource call, which starts the clock at 0.
     */
    long currentTimeMs = -1;
    private int framesThisSecond = 0;
    private int currentSecond = 0;
    private DirtyRegionTracker dirtyTracker;
    /**
     * Set only when an explicit output size is given, even if that size equals the full size.
     */
    boolean scaled = false;
    /**
     * Reused target for scaled frames, so each scaled TimedFrame's image is overwritten by the
     * next createFrame call.
     */
    private BufferedImage scaledBuffer;
    PixelBuffer pixelBuffer;
    /**
     * Pixels saved from under each overlay before it is drawn, one list per overlay kind, waiting
     * for flushPending to hand them back to the pixel buffer.
     */
    List noteRegions = new ArrayList();
    List pixelRegions = new ArrayList();
    List mouseRegions = new ArrayList();
    List clickRegions = new ArrayList();


    public OverlayFrameSource(Dimension outputSize, FrameSource2 primarySource, FrameSource2 mouseSource, int fps) {
        this(outputSize, null, primarySource, mouseSource, null, fps);
    }

    public OverlayFrameSource(Dimension fullSize, Dimension outputSize, FrameSource2 primarySource, FrameSource2 mouseSource, Collection notes, int fps) {
        this.outputSize = outputSize;
        this.primarySource = primarySource;
        this.mouseSource = mouseSource;
        frameDiffer = new FrameDiffer();

        this.notes = notes;
        this.fps = fps;
        if (this.notes != null) {
            watchNoteIcon = ImageUtils.loadPngResource("watch_note.png");
        }
        if (this.outputSize == null) {
            this.outputSize = fullSize;
        }
        scaled = outputSize != null;
        // Output width over full width: 1920 scaled to 960 gives 0.5. Without an output size,
        // fullSize is used at a factor of 1.
        scaleFactor = !scaled ? 1f : (float) (this.outputSize.width * 1.0f / fullSize.getWidth());
        // The first primary frame and mouse event are fetched up front, so getSource has
        // look-ahead events to compare against the clock.
        currentFrame = createFrame();
        if (this.mouseSource != null) {
            nextMouseEvent = this.mouseSource.nextFrame();
        }
        pixelBuffer = new PixelBuffer(this.outputSize, fps);
        if (currentFrame != null) {
            pixelBuffer.addRegions(currentFrame.overlays);
        }
    }

    public void setSecondarySource(FrameSource2 secondarySource) {
        this.secondarySource = secondarySource;
        // Primes the first click frame; without a secondary source, nextClickEvent stays null and
        // no click is ever shown.
        nextClickEvent = this.secondarySource.nextFrame();
    }


    public void setCaptureRegion(Rectangle rectangle) {
        captureRegion = rectangle;
    }

    /**
     * Unscaled RegionFrameSource input passes through as is; otherwise the next frame is scaled into
     * one reused buffer and diffed against the previous one. Returns null once the primary source
     * is exhausted.
     */
    private TimedFrame createFrame() {
        if (!scaled && primarySource instanceof RegionFrameSource) {
            return ((RegionFrameSource) primarySource).getSource();
        }

        MediaFrame initial = primarySource.nextFrame();
        if (initial == null) {
            return null;
        }
        // Built lazily at the output size.
        if (dirtyTracker == null) {
            dirtyTracker = new DirtyRegionTracker(outputSize);
        }

        BufferedImage img = (BufferedImage) initial.getImage();
        if (scaled) {
            if (scaledBuffer == null) {
                this.scaledBuffer = new BufferedImage((int) outputSize.getWidth(), (int) outputSize.getHeight(), BufferedImage.TYPE_INT_RGB);
            }
            Graphics2D g = scaledBuffer.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Stretches the whole source image onto the reused buffer with bilinear interpolation.
            g.drawImage(img, 0, 0, (int) outputSize.getWidth(), (int) outputSize.getHeight(), null);
            g.dispose();
            img = scaledBuffer;
        }

        // The diff regions become the frame's overlays, which getSource feeds to the pixel buffer.
        List diffs = dirtyTracker.diff(img);

        return new TimedFrame(initial.getTime(), diffs, img);
    }

    public void setPixelDiffing(boolean diffing) {
        frameDiffer.setPixelDiffing(diffing);
    }

    public void setMouseDiffing(final boolean diffing) {
        frameDiffer.setMouseDiffing(diffing);
    }

    public void setOverlayDiffing(boolean diffing) {
        frameDiffer.setOverlayDiffing(diffing);
    }

    public void close() {
        if (primarySource != null) {
            primarySource.close();
        }
        if (mouseSource != null) {
            mouseSource.close();
        }
        if (secondarySource != null) {
            secondarySource.close();
        }
    }

    public Dimension getSize() {
        return outputSize;
    }

    public PixelBuffer getPixelBuffer() {
        return pixelBuffer;
    }

    public TimedFrame getSource() {
        // Each call advances by 1000 / fps with integer division, so at fps 30 the step is 33 ms.
        currentTimeMs = currentTimeMs == -1 ? 0 : currentTimeMs + (1000 / fps);
        boolean primaryNotChanged = true, mouseNotChanged = true, secondaryNotChanged = true, notesNotChanged = true;

        //fix up timing once a full second's worth of frames has been produced
        if (currentSecond == ((int) (currentTimeMs / 1000)) && framesThisSecond == fps) {
            // At fps 30, the 31st call computes 990 ms; it is moved to 1000 ms so integer rounding
            // never accumulates.
            currentSecond++;
            currentTimeMs = currentSecond * 1000;
            framesThisSecond = 0;
        }
        framesThisSecond++;


        // The clock has already advanced before this check; a null result tells the caller the
        // primary source is exhausted.
        if (currentFrame == null) {
            return null;
        }

        // Consumes every primary frame due by now; pending saved regions are handed back first, so
        // each frame's diff regions are applied after them.
        while (currentFrame != null && currentFrame.timeMS <= currentTimeMs) {
            primaryNotChanged = false;
            flushPending();
            pixelBuffer.addRegions(currentFrame.overlays);
            currentFrame = createFrame();
        }

        // Only mouse events carrying an image replace lastMouseEvent. The loop stops as soon as
        // the next event is image-less, so that event is consumed on a later tick and counts as a
        // change there.
        while (nextMouseEvent != null && nextMouseEvent.getTime() <= currentTimeMs) {
            mouseNotChanged = false;
            if (nextMouseEvent.getImage() != null) {
                lastMouseEvent = nextMouseEvent;
            }
            nextMouseEvent = mouseSource.nextFrame();
            if (nextMouseEvent != null && nextMouseEvent.getImage() == null) {
                break;
            }
        }

        // Once the click source is exhausted while primary frames remain, the shown click is
        // cleared. This counts as a change only if a click was shown, so the final click frame
        // appears only on the tick it is consumed.
        if (nextClickEvent == null && currentFrame != null) {
            secondaryNotChanged = activeClick == null;
            activeClick = null;
        }
        // The same catch-up as the mouse loop, except that every due click frame becomes active,
        // with or without an image.
        while (nextClickEvent != null && nextClickEvent.getTime() <= currentTimeMs) {
            secondaryNotChanged = false;
            activeClick = nextClickEvent;
            nextClickEvent = secondarySource.nextFrame();
            if (nextClickEvent != null && nextClickEvent.getImage() == null) {
                break;
            }
        }
        Chapter previousNote = activeNote;
        // Notes are matched on whole seconds, and a change is detected by identity, not content.
        activeNote = findNoteAt((int) (currentTimeMs / 1000));
        if (activeNote != previousNote) {
            notesNotChanged = false;
        }

        // When nothing changed, an empty frame carrying only the time is returned and the pixel
        // buffer is left untouched.
        if (primaryNotChanged && mouseNotChanged && secondaryNotChanged && notesNotChanged) {
            return new TimedFrame(currentTimeMs, Collections.emptyList(), null);
        }

        // collectRegion clears its target list, so the previous tick's saved pixels must be handed
        // back first or they would be lost.
        flushPending();

        Runnable overlayTask = null, mouseTask = null, noteTask = null;


        if (activeClick != null && activeClick.getImage() != null) {
            BufferedImage clickImage = (BufferedImage) activeClick.getImage();
            // captureRegion must be set before a click frame with an image arrives. The scaler is
            // built once at the region's size at that moment and then reused.
            if (captureRegion.width != clickImage.getWidth()) {
                if (scaler == null) {
                    scaler = new com.mortennobel.imagescaling.ResampleOp(captureRegion.width, captureRegion.height);
                }
                clickImage = scaler.filter(clickImage, null);
            }
            if (shadowImage == null) {
                shadowImage = ImageUtils.createDropShadow(clickImage, 10);
            }

            Point p = ImageUtils.offsetForShadow(captureRegion.getLocation(), 10);
            Rectangle toDraw = new Rectangle(p, new Dimension(shadowImage.getWidth(), shadowImage.getHeight()));

            // Pixels under the shadow-sized rectangle at the shadow offset are saved before the
            // overlay task runs.
            collectRegion(toDraw, clickRegions);

            overlayTask = new OverlayDrawTask(this, toDraw, clickImage);
        }
        if (lastMouseEvent != null) {
            // A mouse event's scaleFactor acts as a fade. A factor of zero with no button action
            // resets to full size. Otherwise, when the next event is missing or more than a second
            // away and 200 ms have passed, the event is re-stamped 200 ms later and shrunk by
            // 0.35. An event at 5,000 ms with nothing after it becomes 0.65 on the first tick at
            // or past 5,200 ms, 0.30 past 5,400 ms and about -0.05 past 5,600 ms, after which it
            // stops shrinking.
            if (((CapturedMouseEvent) lastMouseEvent.getImage()).scaleFactor == 0f && ((CapturedMouseEvent) lastMouseEvent.getImage()).buttonAction == CapturedMouse.ButtonAction.noAction) {
                ((CapturedMouseEvent) lastMouseEvent.getImage()).scaleFactor = 1f;
            } else if (((CapturedMouseEvent) lastMouseEvent.getImage()).scaleFactor > 0f &&
                    (nextMouseEvent == null || nextMouseEvent.getTime() - lastMouseEvent.getTime() > 1000) &&
                    currentTimeMs - lastMouseEvent.getTime() >= 200) {
                lastMouseEvent = new MouseFrame((CapturedMouseEvent) lastMouseEvent.getImage(), lastMouseEvent.getTime() + 200);
                ((CapturedMouseEvent) lastMouseEvent.getImage()).scaleFactor -= .35f;
            }

            // The cursor is placed at the current time and scaled by the output scale factor.
            MouseFrame mouseFrame = new MouseFrame(((CapturedMouseEvent) lastMouseEvent.getImage()).scale(scaleFactor), currentTimeMs);
            // Saves the pixels under the mouse-diff and pixel-diff rectangles before the cursor
            // task runs.
            collectDiffs(mouseFrame);
            mouseTask = new PaintTask(this, mouseFrame);
        }
        if (activeNote != null) {
            layoutNote(activeNote);
            noteTask = new RecordingFrameTask(this);
        }

        // Tasks run in a fixed order: click overlay, then mouse, then note.
        if (overlayTask != null) {
            overlayTask.run();
        }
        if (mouseTask != null) {
            mouseTask.run();
        }
        if (noteTask != null) {
            noteTask.run();
        }

        // The returned frame has no regions and no image, just as in the unchanged case.
        return new TimedFrame(currentTimeMs, Collections.emptyList(), null);
    }

    private void flushPending() {
        pixelBuffer.addRegions(noteRegions);
        pixelBuffer.addRegions(clickRegions);
        pixelBuffer.addRegions(mouseRegions);
        pixelBuffer.addRegions(pixelRegions);
        noteRegions.clear();
        clickRegions.clear();
        mouseRegions.clear();
        pixelRegions.clear();
    }

    // copies the buffer rows covered by rect into the aggregator, one region per row
    private void collectRegion(Rectangle rect, List aggregator){
        // The list is cleared first, so a null rectangle leaves it empty.
        aggregator.clear();
        if(rect == null){
            return;
        }
        int[] buf = pixelBuffer.getPixels();
        for(int i = rect.y; i < (rect.y + rect.height); i++){
            // A row starts at y × width + x in the flat buffer: with width 800, the rectangle (10,
            // 5, 100, 2) copies indices 4010–4109 and 4810–4909.
            int start = i * outputSize.width + rect.x;
            // Rows that start outside the buffer are skipped, and a row running past the buffer
            // end is cut there while pix keeps the full rectangle width.
            if(start > buf.length || start < 0){
                continue;
            }
            int end = Math.min(start + rect.width, buf.length);
            int[] pix = new int[rect.width];
            System.arraycopy(buf, start, pix, 0, end - start);
            aggregator.add(new PixelSlice(start, end, pix, 0, false));
        }

    }

    /**
     * Must size the rectangle exactly as drawNote does, so the saved pixels cover the whole note.
     * For example, an 800×600 output with a three-line label and 19-pixel lines gives a 670-pixel
     * label width and the rectangle (0, 512, 800, 88).
     */
    private void layoutNote(Chapter toDraw) {
        if (toDraw == null) {
            noteRegions.clear();
            return;
        }
        final int width = outputSize.width;
        int height = outputSize.height;
        final int nHeight = 50;
        final int nOffset = height - nHeight;
        int xOffset = 20 + 50; //right of icon
        int labelWidth = width - xOffset - 20 - 40;

        // A Graphics of the buffer image is borrowed only for font metrics and is disposed
        // afterwards.
        Graphics2D g = pixelBuffer.getImage().createGraphics();
        Collection tokens = wrapText(g, toDraw.label, labelWidth);
        int lineHeight = g.getFontMetrics(NOTE_FONT).getHeight();
        int currentHeight = lineHeight;
        int regionHeight = nHeight + (currentHeight * (tokens.size() - 1));
        Rectangle toFill = new Rectangle(0, nOffset - (regionHeight - nHeight), width, regionHeight);
        collectRegion(toFill, noteRegions);

        g.dispose();

    }

    private void collectDiffs(MediaFrame mouseFrame) {
        collectRegion(frameDiffer.diffMouse(mouseFrame, currentTimeMs), mouseRegions);
        collectRegion(frameDiffer.diffPixels(mouseFrame), pixelRegions);
    }

    /**
     * The start second is inclusive and the end second exclusive. When notes overlap, the last
     * match in iteration order wins, and the result is null when notes is null.
     */
    private Chapter findNoteAt(int secs) {
        Chapter activeNote = null;
        if (notes != null) {
            for (Object note1 : notes) {
                Chapter note = (Chapter) note1;
                if (secs >= note.startTime && secs < note.endTime) {
                    activeNote = note;
                }
            }
        }
        return activeNote;
    }
    private static final Font NOTE_FONT = new Font("SansSerif", Font.PLAIN, 16);
    /**
     * The note background is drawn at 70% opacity.
     */
    private static final Composite NOTE_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f);


    /**
     * Paints a translucent black bar with the same size and position as layoutNote's rectangle,
     * the note icon near its top-left, then the wrapped label. It restores the composite and
     * antialiasing hint it changed.
     */
    final void drawNote(Graphics2D gReal, int width, int height, Chapter toDraw) {
        Composite oldComposite = gReal.getComposite();
        Object oldAA = gReal.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        gReal.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final int nHeight = 50;
        final int nOffset = height - nHeight;
        int xOffset = 20 + 50; //right of icon
        int labelWidth = width - xOffset - 20 - 40;
        Collection tokens = wrapText(gReal, toDraw.label, labelWidth);
        int lineHeight = gReal.getFontMetrics(NOTE_FONT).getHeight();
        int currentHeight = lineHeight * (tokens.size() - 1);
        int regionHeight = nHeight + currentHeight;
        Rectangle toFill = new Rectangle(0, nOffset - (regionHeight - nHeight), width, regionHeight);

        gReal.setColor(Color.BLACK);
        gReal.setComposite(NOTE_COMPOSITE);
        gReal.fillRect(toFill.x, toFill.y, toFill.width, toFill.height);
        gReal.setComposite(oldComposite);


        int ydiff = 0;
        if (currentHeight != 0) {
            ydiff = (currentHeight / 2) - 5;
        }
        gReal.drawImage(watchNoteIcon, toFill.x + 20, toFill.y + 10, null);

        final Composite textComposite = oldComposite;
        gReal.setComposite(textComposite);
        gReal.setFont(NOTE_FONT);
        gReal.setColor(Color.WHITE);
        int base = toFill.x + 50 + 20;
        // A single line sits at baseline y + 33; multiple lines start at y + 27 and step down by
        // the line height.
        int top = toFill.y + (tokens.size() == 1 ? 33 : 27);
        int count = 0;

        for (Iterator i = tokens.iterator(); count < tokens.size(); ) {
            String token = (String) i.next();
            gReal.drawString(token, base, top);
            top += lineHeight;
            count++;
        }
        gReal.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }


    /**
     * Greedy word wrap on spaces: words join the current line until the next one would exceed
     * labelWidth. A word wider than labelWidth still gets a line of its own, and the result always
     * has at least one line.
     */
    private Collection wrapText(Graphics g, String toDraw, int labelWidth) {
        FontMetrics metrics = g.getFontMetrics(NOTE_FONT);
        StringTokenizer tokens = new StringTokenizer(toDraw, " ");
        List ret = new ArrayList();
        String test = "";
        for (; tokens.hasMoreTokens();) {
            String token = tokens.nextToken();
            String candidate;
            if (test.length() > 0) {
                candidate = test + " " + token;
            } else {
                candidate = token;
            }
            if (test.length() > 0 && metrics.stringWidth(candidate) > labelWidth) {
                ret.add(test);
                test = token;
            } else {
                test = candidate;
            }
        }

        ret.add(test);
        return ret;
    }

    /**
     * Loaded only when notes are given; drawNote paints it.
     */
    private BufferedImage watchNoteIcon;
    /**
     * Output width over full width, applied to the cursor; 1 when unscaled.
     */
    private float scaleFactor;
}
