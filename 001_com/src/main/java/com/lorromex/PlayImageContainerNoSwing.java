/*
 * Shows a frame in an AWT panel, scaled to fit over a gray hatched background, with a webcam
 * picture, its drop shadow, a mouse cursor and an optional border on top. setImage composes the
 * scaled frame into m_image; updateOffScreen copies m_image into m_offScreen, whole or only under
 * the cursor, then adds webcam and cursor; paint decorates and shows the buffer. The webcam area
 * is kept in source-frame pixels and mapped through m_scale and m_scaleX/m_scaleY, so
 * updateOffScreen does nothing until setImage has created m_image.
 */
package com.lorromex;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;

public class PlayImageContainerNoSwing extends Panel
{
    /**
     * Component-sized composite of the background and the scaled frame, used as the source for
     * every offscreen redraw.
     */
    public BufferedImage m_image;
    /**
     * Cached hatched background, reused while its size matches m_image.
     */
    protected BufferedImage m_backgroundImage;

    /**
     * Unscaled size of the last frame passed to setImage; m_wcRealArea is measured against it.
     */
    protected Dimension m_origSize;

    /**
     * The webcam frame at full size and the copy scaled to getWebCamBounds().
     */
    protected BufferedImage m_imageFullSizeWC, m_imageWC;
    /**
     * Webcam rectangle in source-frame pixels; while null the webcam bounds are empty.
     */
    protected Rectangle m_wcRealArea;
    /**
     * Where the scaled webcam was last drawn, in panel pixels; null forces the shadow to be drawn
     * on the next update.
     */
    protected Rectangle m_wcLastDrawArea = null;
    /**
     * Shadow built from m_imageWC, rebuilt whenever the webcam bounds change size.
     */
    protected BufferedImage m_imageWCDropShadow;
    protected int m_wcMaxWidth = 0;

    protected long m_lastFramePos;

    protected TimedValue m_capturedMouse;
    protected BufferedImage m_offScreen;
    protected CursorRenderer m_drawMouse;
    protected boolean m_showWebCam = true;
    /**
     * Fit factor from computeFitForSize; a source point (x, y) appears at (x * m_scale + m_scaleX,
     * y * m_scale + m_scaleY).
     */
    protected float m_scale = 1;
    protected int m_scaleX, m_scaleY;
    /**
     * When false, updateOffScreen only restores the regions under the previous and current cursor
     * instead of recopying m_image.
     */
    public boolean m_needsFullDraw;
    /**
     * Cursor state already scaled to the panel, kept so the next partial redraw can repaint over
     * where it was drawn.
     */
    private TimedValue m_lastDrawnMouse;
    private Object m_renderHint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
    private boolean m_paused;
    /**
     * Set by updateOffScreen and cleared by paint; the decorator receives its negation.
     */
    private boolean m_updatedOffScreen;
    private NoSwingImageScaler m_resizer;
    NoSwingWebCamAreaListener m_webCamAreaListener;
    private NoSwingGraphicsPainter m_listener;
    NoSwingResizeCallback m_resizeListener;
    private NoSwingImageFlagListener m_decorator;
    private Color m_borderColor;
    private int m_borderThickness = 1;

    public PlayImageContainerNoSwing()
    {
        m_drawMouse = new CursorRenderer();

        // One handler serves both clicks and motion on the panel.
        WebCamAreaNoSwingMouseHandler h = new WebCamAreaNoSwingMouseHandler(this);

        addMouseListener(h);
        addMouseMotionListener(h);
        addComponentListener(new NoSwingResizeListener(this));
    }

    public void setBorderColor(Color borderColor)
    {
        m_borderColor = borderColor;
    }

    public void setBorderThickness(int borderThickness)
    {
        m_borderThickness = borderThickness;
    }

    public void setDecorator(NoSwingImageFlagListener decorator)
    {
        m_decorator = decorator;
    }

    /**
     * A null frame or value clears the webcam picture and forces a full redraw; otherwise the
     * frame is scaled to the current webcam bounds and the panel is painted at once through
     * getGraphics. Failures are logged and skip the paint.
     */
    public void setWebCamFrame(TimedValue u)
    {
        try
        {
            if ((u == null) || (u.getValue() == null))
            {
                m_imageFullSizeWC = null;
                m_imageWC = null;
                m_needsFullDraw = true;

                updateOffScreen();
                Graphics g = getGraphics();
                paint(g);
                if (g != null) g.dispose();
                return;
            }

            // A value that is not a BufferedImage throws here and is caught and logged below.
            m_imageFullSizeWC = (BufferedImage) u.getValue();
            Dimension d = null;
            // The previous scaled size is kept so a size change can force a full redraw; on the
            // first frame d stays null and no full redraw is requested for this reason.
            if (m_imageWC != null)
            {
                d = new Dimension(m_imageWC.getWidth(), m_imageWC
                        .getHeight());
            }

            m_imageWC = ImageUtils.scaleImage(m_imageFullSizeWC, getWebCamBounds().getSize(), false,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            if ((d != null)
                    && ((d.width != m_imageWC.getWidth()) || (d.height != m_imageWC
                    .getHeight())))
            {
                m_needsFullDraw = true;
            }

            updateOffScreen();
        }
        catch (Exception ex)
        {
            Logger3.logException(ex);
            return;
        }

        // getGraphics may return null while the panel is not displayable; paint then returns at
        // once.
        Graphics g = getGraphics();
        paint(g);
        if (g != null) g.dispose();
    }

    /**
     * Skips the AWT default of clearing the background before painting, since paint covers the
     * panel from the offscreen buffer.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
        if (g == null) return;

        // A missing or wrongly sized buffer is rebuilt first; if updateOffScreen still leaves
        // none, nothing is drawn.
        if ((m_offScreen == null)
                || ((m_offScreen.getWidth(null) != getWidth()) || (m_offScreen
                .getHeight(null) != getHeight())))
        {
            updateOffScreen();
        }

        if (m_offScreen == null) return;

        if (m_decorator != null)
        {
            try
            {
                // The second argument is true when the buffer was not refreshed since the previous
                // paint.
                m_decorator.accept(m_offScreen, !m_updatedOffScreen);
            }
            catch (Exception ex)
            {
                Logger3.logExceptionWithMessage("Failed to decorate the PIC.", ex);
            }
        }

        // The border is drawn into the buffer itself, so it stays there until a redraw covers it.
        if (m_borderColor != null)
        {
            Graphics2D g2 = m_offScreen.createGraphics();

            g2.setColor(m_borderColor);
            g2.setStroke(new BasicStroke(m_borderThickness));

            int offset = m_borderThickness;
            // Halves the offset for thick strokes because the stroke is centred on the rectangle
            // edge: thickness 1 draws to width - 1, thickness 4 to width - 2.
            if (m_borderThickness > 1)
            {
                offset = offset / 2;
            }

            g2.drawRect(0, 0, getWidth() - offset, getHeight() - offset);

            g2.dispose();
        }

        g.drawImage(m_offScreen, 0, 0, null);

        // Lets the next paint tell the decorator the buffer content is a repeat, unless
        // updateOffScreen runs in between.
        m_updatedOffScreen = false;
    }

    /**
     * Ignores null; the source size is recorded even when the panel has no size yet, so a later
     * webcam adjustment compares against it.
     */
    public synchronized void setImage(BufferedImage image)
    {
        if(image == null){
            return;
        }
        Dimension oldOrig = m_origSize;
        m_origSize = new Dimension(image.getWidth(), image.getHeight());

        if ((getWidth() <= 0) || (getHeight() <= 0))
        {
            return;
        }

        // m_image is created here only while null, at the panel size of that moment.
        if (m_image == null)
            m_image = (BufferedImage) createImage(getWidth(), getHeight());

        if (m_image == null)
        {
            Logger3.logError("Failed to create image!");
            return;
        }

        ScaledPosition scaleIt = ImageUtils.computeFitForSize(image, getWidth(),
                getHeight());

        m_scale = scaleIt.scale;

        int sw = scaleIt.position.width, sh = scaleIt.position.height, sx = scaleIt.position.x, sy = scaleIt.position.y;

        Graphics2D g = (Graphics2D) m_image.getGraphics();

        // The background is rebuilt when missing or sized differently from m_image: darker gray
        // fill plus black diagonals every 10 pixels at 10% opacity.
        if ((m_backgroundImage == null)
                || (m_backgroundImage.getWidth() != m_image.getWidth())
                || (m_backgroundImage.getHeight() != m_image.getHeight()))
        {
            g.setColor(Color.GRAY.darker());
            g.fillRect(0, 0, m_image.getWidth(null), m_image.getHeight(null));
            Composite composite = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    0.1f));

            g.setColor(Color.BLACK);

            // Running x to width + height lets the diagonals reach the bottom-right corner; for
            // 100 by 50 the last line starts at (140, 0) and ends at (0, 140).
            for (int x = 10; x < m_image.getWidth() + m_image.getHeight(); x += 10)
            {
                g.drawLine(x, 0, 0, x);
            }

            g.setComposite(composite);

            // Copied before the frame is drawn, so the cache holds only the background.
            m_backgroundImage = ImageUtils.copyImage(m_image);
        }
        else
        {
            g.drawImage(m_backgroundImage, 0, 0, null);
        }

        if (m_resizer != null)
        {
            image = m_resizer.scale(image, sw, sh);
        }

        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, m_renderHint);

        // Scales while drawing only when the fitted size differs from the image, avoiding a
        // resampling pass at 1:1.
        if ((sw != image.getWidth()) || (sh != image.getHeight()))
            g.drawImage(image, sx, sy, sw, sh, null);
        else
            g.drawImage(image, sx, sy, null);

        g.dispose();

        m_scaleX = sx;
        m_scaleY = sy;

        // Every new frame forces the next offscreen update to recopy all of m_image.
        m_needsFullDraw = true;

        // When the frame size changed, the webcam area follows its nearest corner; it is then
        // clamped inside the frame and the listener hears only of a real change.
        if (m_wcRealArea != null)
        {
            Rectangle oldRealDim = new Rectangle(m_wcRealArea); // copy
            if ((oldOrig != null) && (!oldOrig.equals(m_origSize)))
            {
                String closestCorner = nearestCorner(oldOrig);
                adjustWebCamArea(closestCorner, m_origSize, oldOrig);
            }

            // Right and bottom overflow are pulled back before negatives are clamped, so an area
            // wider than the frame ends at x = 0.
            if (m_wcRealArea.x + m_wcRealArea.width > m_origSize.width)
                m_wcRealArea.x = m_origSize.width - m_wcRealArea.width;

            if (m_wcRealArea.y + m_wcRealArea.height > m_origSize.height)
                m_wcRealArea.y = m_origSize.height - m_wcRealArea.height;

            if (m_wcRealArea.x < 0)
                m_wcRealArea.x = 0;

            if (m_wcRealArea.y < 0)
                m_wcRealArea.y = 0;

            if ((m_webCamAreaListener != null)
                    && (!oldRealDim.equals(m_wcRealArea)))
                m_webCamAreaListener.onWebCamAreaChanged(m_wcRealArea);
        }
    }

    /**
     * Rebuilds the offscreen buffer from m_image; returns quietly while there is no m_image or the
     * panel has no size.
     */
    protected synchronized void updateOffScreen()
    {
        if(m_image == null){
            return;
        }
        if ((getWidth() <= 0) || (getHeight() <= 0))
        {
            return;
        }

        if ((m_offScreen == null)
                || ((m_offScreen.getWidth(null) != getWidth()) || (m_offScreen
                .getHeight(null) != getHeight())))
        {
            m_offScreen = (BufferedImage) createImage(getWidth(), getHeight());
        }

        if (m_offScreen == null)
            return;

        m_updatedOffScreen = true;

        Graphics2D g = (Graphics2D) m_offScreen.getGraphics();
        // Partial redraw: only the rectangles under the previous cursor are restored from m_image,
        // along with the painter and the webcam shadow; cursor bounds are in fitted-image pixels,
        // so they are shifted by m_scaleX and m_scaleY.
        if (!m_needsFullDraw)
        {
            if (m_lastDrawnMouse != null)
            {
                Rectangle c = m_drawMouse.getCursorBoundsAt(m_lastDrawnMouse, 0);

                if (c != null)
                {
                    g.setClip(c.x + m_scaleX, c.y + m_scaleY, c.width, c.height);
                    g.drawImage(m_image, 0, 0, null);

                    if (m_listener != null)
                        m_listener.paint(g);
                    drawShadowInClip(g);
                }

                c = m_drawMouse.getCursorBounds(m_lastDrawnMouse);

                if (c != null)
                {
                    g.setClip(c.x + m_scaleX, c.y + m_scaleY, c.width, c.height);
                    g.drawImage(m_image, 0, 0, null);
                    if (m_listener != null)
                        m_listener.paint(g);
                    drawShadowInClip(g);
                }
            }
        }
        else
        {
            g.drawImage(m_image, 0, 0, null);

            if (m_listener != null)
                m_listener.paint(g);
        }

        // clip to the bounds of the painted image
        g
                .setClip(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale)
                        + (m_scale == 1 ? 0 : 1), (int) (m_origSize.height * m_scale)
                        + (m_scale == 1 ? 0 : 1));

        if ((m_showWebCam) && (m_imageWC != null))
        {
            Rectangle c = getWebCamBounds();

            // A new shadow resets m_wcLastDrawArea so the block below draws it.
            if ((m_imageWCDropShadow == null)
                    || (!m_wcLastDrawArea.getSize().equals(c.getSize())))
            {
                m_imageWCDropShadow = ImageUtils.createShadowFromImage((Image) m_imageWC, 10);

                m_wcLastDrawArea = null;
            }

            if ((m_needsFullDraw) || (m_wcLastDrawArea == null))
            {
                // only need to redraw shadow if entire image is changing (partial redraws restore
                // it under the cursor above)
                Point drawShadowIn = ImageUtils.insetPoint(c.getLocation(), 10);
                g.drawImage(m_imageWCDropShadow, drawShadowIn.x, drawShadowIn.y, null);
            }

            // The drawn area is recorded at the scaled image size so later updates can detect a
            // size change.
            g.drawImage(m_imageWC, c.x, c.y, null);
            m_wcLastDrawArea = new Rectangle(c.x, c.y, m_imageWC.getWidth(),
                    m_imageWC.getHeight());

            // Marks the bottom-right corner of the webcam with a red triangle with 20-pixel legs
            // when m_paused is set or the panel cursor is not the default one.
            if ((m_paused) || (getCursor().getType() != Cursor.DEFAULT_CURSOR))
            {
                g.setColor(Color.RED);
                int[] xpoints = {c.x + c.width, c.x + c.width,
                        c.x + c.width - 20};
                int[] ypoints = {c.y + c.height - 20, c.y + c.height,
                        c.y + c.height};
                int npoints = 3;
                g.fillPolygon(xpoints, ypoints, npoints);
            }
        }

        // The cursor is drawn in fitted-image coordinates, and its scaled state is remembered for
        // the next partial redraw.
        if (m_capturedMouse != null)
        {
            g.translate(m_scaleX, m_scaleY);
            m_lastDrawnMouse = m_capturedMouse
                    .withValue(((MouseState) m_capturedMouse.getValue())
                            .scaleBy(m_scale), m_capturedMouse.getTime());
            m_drawMouse.drawCursor(g, m_lastDrawnMouse);
        }

        // The full-redraw request has been served; later updates are partial until something sets
        // it again.
        m_needsFullDraw = false;

        g.dispose();

        return;
    }

    /**
     * Puts back the webcam shadow inside the current clip, narrowed to the painted image; skipped
     * when the webcam changed size, since a full shadow draw follows then.
     */
    private void drawShadowInClip(Graphics2D g)
    {
        if (!m_showWebCam || m_imageWC == null || m_imageWCDropShadow == null || m_wcLastDrawArea == null)
            return;
        Rectangle c = getWebCamBounds();
        if (!m_wcLastDrawArea.getSize().equals(c.getSize()))
            return;
        g.clipRect(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale)
                + (m_scale == 1 ? 0 : 1), (int) (m_origSize.height * m_scale)
                + (m_scale == 1 ? 0 : 1));
        Point drawShadowIn = ImageUtils.insetPoint(c.getLocation(), 10);
        g.drawImage(m_imageWCDropShadow, drawShadowIn.x, drawShadowIn.y, null);
    }

    /**
     * Maps m_wcRealArea into panel pixels; an area at x = 100 with scale 0.5 and m_scaleX 20
     * starts at 70.
     */
    protected Rectangle getWebCamBounds()
    {
        if (m_wcRealArea == null)
            return new Rectangle();

        // calculate the bounds of the wc. within the current container

        Rectangle rs = new Rectangle();

        // add the offset at which the image is painted

        rs.x = roundScale(m_wcRealArea.x * m_scale) + m_scaleX;
        rs.y = roundScale(m_wcRealArea.y * m_scale) + m_scaleY;

        rs.width = roundScale(m_wcRealArea.width * m_scale);
        rs.height = roundScale(m_wcRealArea.height * m_scale);

        return rs;
    }

    // rounds up when the fraction exceeds 0.25
    private int roundScale(float f)
    {
        // Works in hundredths: 12.5 gives 1250, remainder 50 > 25, so 13; 12.25 gives remainder
        // 25, so 12.
        int p10 = (int) (f * 100);
        int p1 = p10 / 100;

        if ((p10 % 100) > 25)
        {
            p1++;
        }

        return p1;
    }

    // finds the corner of the old size closest to the web cam area
    private String nearestCorner(Dimension oldSize)
    {
        // Each distance is taken between matching corners of the old frame and the area, so an
        // area touching the top-left edge scores 0 for NW.
        Rectangle s = m_wcRealArea;
        Rectangle o = new Rectangle(oldSize);

        SortedMap<Double, String> m = new TreeMap<>();

        m.put(new Point(o.x, o.y).distance(s.x, s.y), "NW");
        m.put(new Point(o.x + o.width, o.y).distance(s.x + s.width, s.y),
                "NE");
        m.put(new Point(o.x, o.y + o.height).distance(s.x, s.y + s.height),
                "SW");
        m.put(new Point(o.x + o.width, o.y + o.height).distance(s.x + s.width,
                s.y + s.height), "SE");

        // The TreeMap orders by distance, so the first key is the smallest; equal distances
        // overwrite, so the later corner in NW, NE, SW, SE order wins.
        return m.get(m.firstKey());
    }

    // modify wcRealArea from oldSize to fit into newSize
    private void adjustWebCamArea(String corner, Dimension newSize,
                                  Dimension oldSize)
    {
        // Shifting by the size change keeps the area's distance to its anchored edges: shrinking
        // 1000 to 800 wide moves an NE area at x = 700 to x = 500.
        int dw = newSize.width - oldSize.width;
        int dh = newSize.height - oldSize.height;

        if (corner.equals("NW"))
        {
            // anchored to the top left, the position stays
        }
        else if (corner.equals("NE"))
        {
            m_wcRealArea.x += dw;
        }
        else if (corner.equals("SW"))
        {
            m_wcRealArea.y += dh;
        }
        else
        {
            m_wcRealArea.x += dw;
            m_wcRealArea.y += dh;
        }

        // After shifting, an area still overflowing the new size is shrunk rather than moved.
        if (m_wcRealArea.x + m_wcRealArea.width > newSize.width)
            m_wcRealArea.width = newSize.width - m_wcRealArea.x;

        if (m_wcRealArea.y + m_wcRealArea.height > newSize.height)
            m_wcRealArea.height = newSize.height - m_wcRealArea.y;
    }

    @Override
    public Point getMousePosition()
    {
        // The inherited call can return null even when the pointer is inside the panel, so the
        // screen position is converted and tested against the panel bounds instead.
        Point p = super.getMousePosition();
        if (p == null)
        {
            // check if we are on the container
            java.awt.Point pp = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(pp, this);

            // check if the point is in the components bounds
            Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());

            if (bounds.contains(pp))
            {
                return pp;
            }

            return null;
        }

        return p;
    }
}
