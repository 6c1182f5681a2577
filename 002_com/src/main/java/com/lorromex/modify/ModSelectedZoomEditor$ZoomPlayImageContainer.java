/*
 * Shows a player view with a mini preview of the whole source frame in the lower right corner, and
 * lets the user choose the zoomed region on it with the mouse. When the player is stopped,
 * paintOverlay draws the preview, dims everything outside the zoom rectangle and rebuilds the map
 * of handle rectangles. mouseMoved hit-tests that map to pick a handle, and mouseDragged turns
 * pointer deltas into a new rectangle in fullSize coordinates, which it passes to
 * owner.applyZoomRect. Layout values such as containerWidth, containerHeight, originX and originY
 * are written onto the owner during painting and read back by the drag code, so the drag code
 * relies on a stopped-state paint having run first. Two clicks at one point within 500 ms call
 * owner.zoomTo.
 */
package com.lorromex.modify;

import com.lorromex.PlayImageContainer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own mouse and mouse-motion listener. The drag mode is latched by three flags from
 * the first drag event until the next plain mouse move clears them.
 */
class ModSelectedZoomEditor$ZoomPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener
{
    /**
     * Half-opaque fill that dims the part of the mini preview outside the zoom rectangle.
     */
    private final Composite    m_transparent           = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    /**
     * Draws the red handle squares at 75% opacity.
     */
    private final Composite    m_redTransparent        = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f);
    /**
     * Backing for the title and zoom-percent bar under the mini preview.
     */
    private final Composite    m_scaleControlsTransparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);

    /**
     * Bounds of the bar below the mini preview, rebuilt on every stopped-state paint; it is also
     * put in resizers, so hovering it selects a handle like any other.
     */
    Rectangle                  scaleControlsRect;

    /**
     * Maps each handle's hit rectangle to the builder holding its cursor and adjuster. It is
     * cleared and refilled on each stopped-state paint, so mouseMoved tests the layout of the
     * latest such paint. Rectangle compares by value, so two handles on equal rectangles would
     * keep only the later one.
     */
    Map                        resizers                = new HashMap();

    Dimension                  resizerSize             = new Dimension(7, 7);

    /**
     * Pointer position of the previous move or accepted drag step; drag deltas are measured from
     * it.
     */
    Point                      m_lastPoint;
    /**
     * Handle under the pointer at the last mouse move, or null when there is none; a non-null
     * value selects resize mode and its adjuster.
     */
    ZoomImageBuilder                    m_resizer;
    /**
     * Drag mode latches: once a drag has chosen resize, mini move or full move, that mode stays
     * until mouseMoved clears all three.
     */
    boolean                    m_draggingResize;
    boolean                    m_draggingMiniMove;
    boolean                    m_draggingFullMove;
    /**
     * Zero means no click yet, which also keeps m_lastClickPoint from being compared while it is
     * null.
     */
    long                       m_lastClickTime         = 0;
    Point                      m_lastClickPoint        = null;

    /**
     * Draws the captured mouse of the output frame onto the mini preview; the constructor turns
     * off its cursor and key display.
     */
    private com.lorromex.FrameDiffer      m_zoomMiniDrawMouse     = new com.lorromex.FrameDiffer();

    final ZoomModEditor owner;

    /**
     * Starts at scale 1.0 and registers itself for mouse events. The component listener receives
     * both this container and the editor.
     */
    ModSelectedZoomEditor$ZoomPlayImageContainer(ZoomModEditor d)
    {
        owner = d;
        addMouseMotionListener(this);
        addMouseListener(this);
        m_scale = 1.0F;
        m_zoomMiniDrawMouse.setShowCursor(false);
        m_zoomMiniDrawMouse.setShowKeys(false);
        addComponentListener(new ZoomResizeReplayListener(this, d));
    }

    @Override
    protected void paintOverlay()
    {
        // With no player or a stopped player, a full draw is requested before the superclass
        // paints.
        if ((owner.player == null) || (!owner.player.isPlaying()))
        {
            m_needsFullDraw = true;
        }
        super.paintOverlay();
        if (m_image == null)
        {
            return;
        }
        ZoomInfo info = (ZoomInfo) owner.zoomMarks.getInfo();
        // The preview is a quarter of the component width, capped at newSize width; e.g. a 1600 px
        // view with newSize width 1280 gives 400. This runs even during playback, while height and
        // origin are updated only when stopped.
        owner.containerWidth = (getWidth() / 4);
        if (owner.containerWidth > info.newSize.width)
             owner.containerWidth = info.newSize.width;
        if ((owner.player == null) || (!owner.player.isPlaying()))
        {
            // mini preview of the whole frame in the lower right corner, with scale controls below it
            Graphics2D graphics = m_offScreen.createGraphics();
            // s is the bar height, height1 the gap above the bar and offset the margin from the
            // right and bottom edges.
            int s = 30;
            int height1 = 5;
            int offset = 20;
            // Height follows the newSize aspect ratio; e.g. width 400 with newSize 1280x720 gives
            // 225. The origin leaves a 20 px margin plus the 30 px bar and its 5 px gap below the
            // preview.
            owner.containerHeight = (owner.containerWidth * info.newSize.height / info.newSize.width);
            owner.originX = (getWidth() - offset - owner.containerWidth);
            owner.originY = (getHeight() - offset - owner.containerHeight - s - height1);
            int scaledWidth = owner.containerWidth;
            int scaledHeight = owner.containerHeight;

            Composite savedComposite = graphics.getComposite();
            Rectangle zoomRect = owner.currentZoomRect();

            BufferedImage image = (owner.sourceFrame == null) ? null : (BufferedImage) owner.sourceFrame.getFrame().getImage();

            // The zoom rectangle lives in fullSize coordinates; these lines map it to preview
            // pixels. With fullSize 1920 wide, a 400 px preview and zoomRect.x 480, offsetx is
            // 480*400/1920 = 100.
            int offsetx = zoomRect.x * scaledWidth / info.fullSize.width;
            int offsety = zoomRect.y * scaledHeight / info.fullSize.height;
            int constrainWidth = scaledWidth * zoomRect.width / info.fullSize.width;
            int constrainHeight = scaledHeight * zoomRect.height / info.fullSize.height;

            // The background is filled first, so areas the fitted image leaves uncovered show the
            // zoom background colour.
            graphics.setColor(((ZoomInfo)owner.zoomMarks.getInfo()).backgroundColor);
            graphics.fillRect(owner.originX, owner.originY, scaledWidth, scaledHeight);
            if (image != null)
            {
                // computeFitRect places the image inside the preview box. The eight-argument
                // drawImage scales the whole source into corners given in absolute coordinates,
                // hence the origin added to both corners.
                Rectangle bounds = owner.computeFitRect(image.getWidth(), image.getHeight(), scaledWidth, scaledHeight);
                graphics.drawImage(image, bounds.x + owner.originX, bounds.y + owner.originY,
                		bounds.width + bounds.x + owner.originX, bounds.height + bounds.y + owner.originY,
                        0, 0, image.getWidth(), image.getHeight(), null);
            }
            
            graphics.setColor(Color.BLACK);
            // Border sits one pixel outside the preview on every side.
            graphics.drawRect(owner.originX - 1, owner.originY - 1, scaledWidth + 1, scaledHeight + 1);
            // Bar starts 5 px under the preview and is as wide as the border.
            scaleControlsRect = new Rectangle(owner.originX - 1, owner.originY + scaledHeight + 5, scaledWidth + 1, s);
            graphics.setColor(Color.BLACK);

            graphics.setComposite(m_scaleControlsTransparent);
            graphics.fillRect(scaleControlsRect.x, scaleControlsRect.y, (int) scaleControlsRect.getWidth(), (int) scaleControlsRect.getHeight());
            graphics.setComposite(savedComposite);

            graphics.setColor(Color.WHITE);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setFont(new Font("Arial", Font.BOLD, 14));
            graphics.drawString(owner.title, scaleControlsRect.x + 10, scaleControlsRect.y + s - 10);
            if (owner.icon != null)
            {
                graphics.drawImage(owner.icon,
                        scaleControlsRect.x + scaleControlsRect.width / 2 - owner.icon.getWidth(null) / 2,
                        scaleControlsRect.y + scaleControlsRect.height / 2 - owner.icon.getHeight(null) / 2, null);
            }

            // The percentage is zoom width over the smaller of the two widths; e.g. fullSize 1920,
            // newSize 1280 and zoom width 960 give 960*100/1280 = 75%.
            int z = 0;
            if (info.fullSize.width < info.newSize.width)
                z = zoomRect.width * 100 / info.fullSize.width;
            else
                z = zoomRect.width * 100 / info.newSize.width;

            String zoom = String.format("%d%%", z);
            int zWidth = graphics.getFontMetrics().stringWidth(zoom);

            // Right-aligned with 10 px padding, on the same baseline as the title.
            graphics.drawString(zoom, (int) (scaleControlsRect.x + scaleControlsRect.getWidth() - zWidth - 10), scaleControlsRect.y + s - 10);

            // Handles start at the top-left corner and walk clockwise round the zoom rectangle.
            // Each horizontal step is constrainWidth/2 + 1, because the two half-size terms
            // cancel; with constrainWidth 100 the top handles sit 0, 51 and 102 px right of the
            // first.
            resizers.clear();
            Point snapZoom = new Point(owner.originX + offsetx - resizerSize.width / 2 - 1, 
            		owner.originY + offsety - resizerSize.height / 2 - 1);
            resizers.put(new Rectangle(new Point(snapZoom),resizerSize),
                         new ZoomImageBuilder(this,Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR), 
                                   new ZoomRectAdjuster(this, info)));

            snapZoom.x += constrainWidth / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
                                   new ZoomTopHandleAdjuster(this, info)));
            snapZoom.x += constrainWidth / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
                                   new ZoomHeightAdjuster(this, info)));
            snapZoom.y += constrainHeight / 2 - resizerSize.height / 2 + resizerSize.height / 2 + 1;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
                                   new ZoomRightHandleAdjuster(this, info)));
            snapZoom.y += constrainHeight / 2 - resizerSize.height / 2 + resizerSize.height / 2;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
                                   new ZoomResizer(this, info)));
            snapZoom.x -= constrainWidth / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
                                   new ZoomWidthAdjuster(this, info)));
            snapZoom.x -= constrainWidth / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
                                   new ZoomRectangleAdjuster(this, info)));
            // The -resizerSize.height/2 + 3 cancels to zero, so this moves up by constrainHeight/2
            // to the left midpoint.
            snapZoom.y -= constrainHeight / 2 - resizerSize.height / 2 + 3;
            resizers.put(new Rectangle(new Point(snapZoom), resizerSize),
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
                                   new ZoomLeftHandleAdjuster(this, info)));
            // The bar is also a hit area; marking it repaintNeeded keeps the handle painter below
            // from filling it red.
            resizers.put(scaleControlsRect,
                         new ZoomImageBuilder(this, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
                                   new ZoomScaleControlsAdjuster(this, info)).setRepaintNeeded(true));
            // Captured mouse of the output frame, scaled by preview width over fullSize width. Its
            // translation is clamped at zero and mapped from newSize to preview pixels.
            if (owner.outputFrame != null)
            {
                ZoomInfo zminfo = owner.outputFrame.getZoomInfo();

                int transY = Math.max(0, zminfo.transY) * scaledHeight / zminfo.newSize.height;
                int transX = Math.max(0, zminfo.transX) * scaledWidth / zminfo.newSize.width;

                com.lorromex.MediaFrame location = owner.outputFrame.getFrame();
                if (location != null)
                {
                    com.lorromex.CapturedMouseEvent img = (com.lorromex.CapturedMouseEvent) location.getImage();
                    float miniScale = (float) scaledWidth * 1.0F / ((float) zminfo.fullSize.width * 1.0F);
                    img = img.scale(miniScale);
                    // The translate is undone right after drawing, so later fills on this Graphics
                    // keep preview coordinates.
                    graphics.translate(owner.originX + transX, owner.originY + transY);
                    m_zoomMiniDrawMouse.draw(graphics, new com.lorromex.MouseFrame(img, owner.outputFrame.getTime()));
                    graphics.translate(-(owner.originX + transX), -(owner.originY + transY));
                }
            }

            // Four bands darken everything outside the zoom rectangle: full-width bands above and
            // below it, and left and right bands only across its rows, so no area is dimmed twice.
            graphics.setColor(Color.BLACK);
            graphics.setComposite(m_transparent);
            graphics.fillRect(owner.originX, owner.originY, scaledWidth, offsety);
            graphics.fillRect(owner.originX, owner.originY + offsety, offsetx, constrainHeight);
            graphics.fillRect(owner.originX + offsetx + constrainWidth, owner.originY + offsety, scaledWidth - (offsetx + constrainWidth), constrainHeight);
            graphics.fillRect(owner.originX, owner.originY + offsety + constrainHeight, scaledWidth, scaledHeight - (offsety + constrainHeight));
            graphics.setComposite(savedComposite);

            graphics.setColor(Color.RED);

            graphics.setComposite(m_redTransparent);
            // Handles are drawn only while there is no source frame or it is not ready, which
            // matches the mouse handlers; they ignore input once the frame is ready.
            if ((owner.sourceFrame == null) || (!owner.sourceFrame.isReady()))
            {
                for (Iterator j = resizers.entrySet().iterator(); j.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) j.next();
                    if (((ZoomImageBuilder) entry.getValue()).repaintNeeded)
                         continue;
                    
                    // A builder without an image is drawn as a plain red square.
                    if (((ZoomImageBuilder) entry.getValue()).image == null)
                    {
                        graphics.fillRect(((Rectangle) entry.getKey()).x, ((Rectangle) entry.getKey()).y, ((Rectangle) entry.getKey()).width, ((Rectangle) entry.getKey()).height);

                        continue;
                    }

                    graphics.drawImage(((ZoomImageBuilder) entry.getValue()).image, ((Rectangle) entry.getKey()).x, ((Rectangle) entry.getKey()).y, null);
                }

            }

            // Dashed 1 px outline, 4 px on and 4 px off, with butt caps and miter joins.
            graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[]{4.0F, 4.0F}, 0.0F));

            graphics.drawRect(owner.originX + offsetx - 1, owner.originY + offsety - 1, constrainWidth + 1, constrainHeight + 1);
            // The Graphics came from createGraphics, so it is disposed here.
            graphics.dispose();
        }
    }

    /**
     * Turns a drag into a new zoom rectangle. Deltas are last minus new, scaled into fullSize
     * units; in both move modes they are subtracted from the position, so the rectangle moves the
     * way the pointer moves.
     */
    public void mouseDragged(MouseEvent mouseevent)
    {
        // Drags over the display area, or after the source frame is ready, are ignored and
        // m_lastPoint is left as it was.
        if ((owner.display != null) && (owner.display.getBounds() != null) && (owner.display.getBounds().contains(mouseevent.getPoint())))
             return;
        if ((owner.sourceFrame != null) && (owner.sourceFrame.isReady()))
             return;
        Point newPoint = mouseevent.getPoint();
        ZoomInfo info = (ZoomInfo) owner.zoomMarks.getInfo();
        // Resize mode applies when a handle was hovered at the last move, unless a move mode has
        // already latched.
        if (!m_draggingMiniMove && !m_draggingFullMove && ((m_draggingResize) || (m_resizer != null)))
        {
            if (m_lastPoint != null)
            {
                int dx = m_lastPoint.x - newPoint.x;
                int dy = m_lastPoint.y - newPoint.y;
                // Scaling uses the preview size from the last paint: with fullSize 1920 and
                // containerWidth 400, a 5 px drag becomes 5*1920/400 = 24 source pixels. Integer
                // division truncates toward zero.
                dx = dx * info.fullSize.width / owner.containerWidth;// adjust for scaling down
                dy = dy * info.fullSize.height / owner.containerHeight;
                Rectangle adjusted = owner.currentZoomRect();

                Rectangle newZoomRect = m_resizer.rectangleAdjuster.adjust(dx, dy, adjusted);
                // Overshooting the left or top edge pins the origin at 0 and shrinks by the
                // overshoot. The other side is then recomputed from the fullSize aspect ratio.
                if (newZoomRect.x < 0)
                {
                    // For example, x = -40 with width 800 gives width 760 at x 0, and for a
                    // 1920x1080 fullSize a height of 760*1080/1920 = 427.
                    newZoomRect.width -= Math.abs(newZoomRect.x);
                    newZoomRect.x = 0;
                    newZoomRect.height = (newZoomRect.width * info.fullSize.height / info.fullSize.width);
                }
                if (newZoomRect.y < 0)
                {
                    newZoomRect.height -= Math.abs(newZoomRect.y);
                    newZoomRect.y = 0;
                    newZoomRect.width = (newZoomRect.height * info.fullSize.width / info.fullSize.height);
                }
                // A rectangle narrower than 10 px is rejected. Returning here also skips the
                // m_lastPoint update, so the next event's delta still counts from the last
                // accepted point.
                if (newZoomRect.width < 10)
                     return;
                // Overhang past the right or bottom edge is cut off and the other side recomputed
                // from the fullSize ratio, keeping the rectangle inside the frame.
                if (newZoomRect.x > info.fullSize.width - newZoomRect.width)
                {
                    newZoomRect.width = (info.fullSize.width - newZoomRect.x);
                    newZoomRect.height = (newZoomRect.width * info.fullSize.height / info.fullSize.width);
                }
                if (newZoomRect.y > info.fullSize.height - newZoomRect.height)
                {
                    newZoomRect.height = (info.fullSize.height - newZoomRect.y);
                    newZoomRect.width = (newZoomRect.height * info.fullSize.width / info.fullSize.height);
                }

                owner.applyZoomRect(newZoomRect);
            }
            // Latched after the first event, so the mode holds even if the pointer leaves the
            // handle mid-drag.
            m_draggingResize = true;
        }
        else if ((!m_draggingFullMove) && ((m_draggingMiniMove) || ((newPoint.x > owner.originX) && (newPoint.x < owner.originX + owner.containerWidth) && (newPoint.y > owner.originY) && (newPoint.y < owner.originY + owner.containerHeight))))
        {
            // Reached when the drag starts strictly inside the mini preview or a mini move is
            // latched. The clamps below keep the size and only slide the rectangle to stay within
            // fullSize.
            if (m_lastPoint != null)
            {
                int dx = m_lastPoint.x - newPoint.x;
                int dy = m_lastPoint.y - newPoint.y;
                dx = dx * info.fullSize.width / owner.containerWidth;// adjust for scaling down
                dy = dy * info.fullSize.height / owner.containerHeight;

                Rectangle adjusted = owner.currentZoomRect();

                adjusted.x -= dx;
                adjusted.y -= dy;
                if (adjusted.x < 0)
                     adjusted.x = 0;
                if (adjusted.y < 0)
                     adjusted.y = 0;
                if (adjusted.x > info.fullSize.width - adjusted.width)
                     adjusted.x = (info.fullSize.width - adjusted.width);
                if (adjusted.y > info.fullSize.height - adjusted.height)
                     adjusted.y = (info.fullSize.height - adjusted.height);

                owner.applyZoomRect(adjusted);
            }

            m_draggingMiniMove = true;
        }
        else
        {
            // Full move covers any other drag. Deltas scale by the whole component size rather
            // than the preview; e.g. 1920/1600 for a 1600 px wide view turns a 1 px drag into 1
            // source pixel.
            if (m_lastPoint != null)
            {
                int dx = m_lastPoint.x - newPoint.x;
                int dy = m_lastPoint.y - newPoint.y;
                dx = dx * info.fullSize.width / getWidth();// adjust for scaling down
                dy = dy * info.fullSize.height / getHeight();
                Rectangle adjusted = owner.currentZoomRect();

                adjusted.x -= dx;
                adjusted.y -= dy;
                if (adjusted.x < 0)
                     adjusted.x = 0;
                if (adjusted.y < 0)
                     adjusted.y = 0;
                if (adjusted.x > info.fullSize.width - adjusted.width)
                     adjusted.x = (info.fullSize.width - adjusted.width);
                if (adjusted.y > info.fullSize.height - adjusted.height)
                     adjusted.y = (info.fullSize.height - adjusted.height);

                owner.applyZoomRect(adjusted);
            }

            m_draggingFullMove = true;
        }

        // Stored last, so each branch measures the next delta from this event.
        m_lastPoint = newPoint;
    }

    /**
     * Picks the handle under the pointer and its cursor, falling back to the move cursor. Each
     * move also resets the three drag flags, so the next drag chooses its mode anew.
     */
    public void mouseMoved(MouseEvent mouseevent)
    {
        if ((owner.display != null) && (owner.display.getBounds() != null) && (owner.display.getBounds().contains(mouseevent.getPoint())))
             return;
        if ((owner.sourceFrame != null) && (owner.sourceFrame.isReady()))
             return;
        Point newPoint = mouseevent.getPoint();
        boolean found = false;
        // If handle rectangles overlap, the last match in HashMap iteration order wins.
        for (Iterator i = resizers.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            if (((Rectangle) entry.getKey()).contains(newPoint))
            {
                found = true;

                // Remembering the hover point makes the first drag event measure from it.
                m_lastPoint = newPoint;
                m_resizer = (ZoomImageBuilder) entry.getValue();
                setCursor(((ZoomImageBuilder) entry.getValue()).cursor);
            }
        }

        if (!found)
        {
            m_resizer = null;
            m_lastPoint = newPoint;
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }

        m_draggingResize = false;
        m_draggingMiniMove = (m_draggingFullMove = false);
    }

    /**
     * Press, release, enter and exit do nothing; editing is driven only by move, drag and click
     * events.
     */
    public void mousePressed(MouseEvent mouseevent)
    {
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
    }

    public void mouseExited(MouseEvent mouseevent)
    {
    }

    /**
     * Detects a double click: two clicks at the exact same point within 500 ms zoom the owner to
     * that point.
     */
    public void mouseClicked(MouseEvent mouseevent)
    {
        if ((owner.display != null) && (owner.display.getBounds() != null) && (owner.display.getBounds().contains(mouseevent.getPoint())))
             return;
        if ((owner.sourceFrame != null) && (owner.sourceFrame.isReady()))
             return;

        long time = System.currentTimeMillis();

        // m_lastClickTime > 0 is checked first, so m_lastClickPoint is compared only after a click
        // has set it. Time and point update on every click, so a third quick click at that point
        // zooms again.
        if (m_lastClickTime > 0 && time - m_lastClickTime <= 500 && m_lastClickPoint.equals(mouseevent.getPoint()))
        {
            owner.zoomTo(mouseevent.getPoint());
        }

        m_lastClickTime = time;
        m_lastClickPoint = mouseevent.getPoint();
    }
}
