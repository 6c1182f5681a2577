/*
 * Renders a Page, meaning one moment of the recording plus its title, description, zoom, highlight
 * and arrow settings. renderPage takes a frame at the page's start from renderSources and scales
 * or zooms it to the layout's render size. It then applies overlays and draws the cursor taken
 * from editSources. drawPage lays out the numbered title, with at most one inline icon, then the
 * bordered image and the wrapped description to its right. The zoomInfo field is written by
 * prepareRenderSource and read by prepareEditSource when a zoom area is given, so renderPage
 * fetches the image before the mouse.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse;
import com.lorromex.CursorRenderer;
import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.StoredImage;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.ModSelectedOverlayImg;
import com.lorromex.modify.Overlay;
import com.lorromex.modify.PointZoomTransform;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.LazyZoomedFrame;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PageRenderer {
    /**
     * Source-over at 30% opacity.
     */
    public static final Composite OVERLAY_COMPOSITE =
            AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);

    private PageLayout layout;
    private ZoomInfo zoomInfo;

    private TimedValueSource renderSources;
    private TimedValueSource editSources;
    
    private Dimension pageSize;

    public PageRenderer(Dimension pageSize, PageLayout layout,
            TimedValueSource renderSources,
            TimedValueSource editSources)
    {
        this.layout = layout;

        this.renderSources = renderSources;
        this.editSources = editSources;

        this.pageSize = pageSize;
    }

    /**
     * Splits the title around the first title-icon key into Strings and a BufferedImage. For
     * example, "Click [save] now" with key "[save]" gives "Click ", the icon and " now". Only one
     * map entry is used, and only square brackets in the key are escaped before it is used as a
     * regex. A title that ends with the key gets no trailing empty string. With no icons, the
     * result is an immutable one-element list.
     */
    public List splitTitleParts(Page p)
    {
        Iterator it = p.getTitleIcons().entrySet().iterator();
        if (!it.hasNext())
            return Collections.singletonList(p.getTitle());

        ArrayList parts = new ArrayList();
        String rawTitle = p.getTitle();
        if (it.hasNext())
        {
            Map.Entry e = (Map.Entry) it.next();
            String escapedTerm = (String) e.getKey();
            BufferedImage iconImg = ((StoredImage) e.getValue()).toBufferedImage();
            String[] splitTitle = rawTitle.split(escapedTerm.replace("[", "\\[").replace("]", "\\]"), 2);
            if (splitTitle.length > 1)
            {
                String first = splitTitle[0];
                String last = splitTitle[1];

                parts.add(first);
                parts.add(iconImg);
                if (last.length() > 0)
                    parts.add(last);
            }
            else
            {
                parts.add(rawTitle);
            }
        }
        else
        {
            parts.add(rawTitle);
        }
        return parts;
    }

    /**
     * The title baseline starts 3 px above margin plus header height (42 with the defaults). The
     * image then starts one header height lower (62), and the description column begins the layout
     * gap to the right of the image.
     */
    public void drawPage(Graphics2D g, Page p, int index) {
        int margin = layout.getMargin();
        int hRowGap = layout.getGap();
        int hRowHeight = layout.getHeaderHeight();
        
        int x = margin;
        int y = margin + hRowHeight - 3;

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(new Font("Arial", Font.PLAIN, 24));
        g.setColor(Color.BLACK);
        
        // A positive index prefixes "n.  "; an index of 0 draws the bare title.
        String rawTitle = index > 0? (index + ".  ") + p.getTitle() : p.getTitle();
        
        Iterator it = p.getTitleIcons().entrySet().iterator();
        if (it.hasNext())
        {
            Map.Entry e = (Map.Entry) it.next();
            String escapedTerm = (String) e.getKey();
            Image iconImg = ((StoredImage) e.getValue()).toBufferedImage();
            String[] splitTitle = rawTitle.split(escapedTerm.replace("[", "\\[").replace("]", "\\]"), 2);
            if (splitTitle.length > 1)
            {
                String first = splitTitle[0];
                String last = splitTitle[1];
    
                g.drawString(first, x, y);
                int iconOffset = g.getFontMetrics().stringWidth(first);
                // The icon's top is placed 23 px above the baseline, and text after it continues
                // at the icon's right edge.
                g.drawImage(iconImg, x + iconOffset, y - 23, null);
    
                if (last.length() > 0)
                {
                    g.setFont(new Font("Arial", Font.PLAIN, 24));
                    g.drawString(last, x + iconOffset + iconImg.getWidth(null), y);
                }
            }
            else
            {
                g.drawString(rawTitle, x, y);
            }
        }
        else
        {
            g.drawString(rawTitle, x, y);
        }
        y += hRowHeight;

        String label = p.getDescription();
        // A page with a description has its image narrowed to leave room for the text column.
        BufferedImage img = renderPageImage(p, (label != null));
        g.drawImage(img, x, y, null);

        int panelWidth = img.getWidth(), panelHeight = img.getHeight();

        g.setColor(Color.BLACK);
        g.drawRect(x, y, panelWidth, panelHeight);

        if (label != null)
        {
            g.setFont(new Font("Arial", Font.BOLD, 14));
            Dimension scaledSize = layout.getPanelSize(pageSize);
            int labelWidth = scaledSize.width;
            
            String labelText = label;
            int labelX = x + panelWidth + hRowGap;
            
            List lines = wrapText(g, labelText, labelWidth);
            
            int h = g.getFontMetrics().getHeight();
            int labelY = y + h;
            // Lines are spaced by the font height plus a quarter of it; for example, a height of
            // 17 gives a step of 21.
            for (Iterator it2 = lines.iterator(); 
                it2.hasNext(); 
                labelY += h + h/4) 
            {
                String line = (String) it2.next();
                g.drawString(line, labelX, labelY);
            }
        }
    }

    /**
     * Custom overlays replace the automatic ones entirely. Otherwise a non-empty highlight area
     * becomes an oval, and an arrow target becomes an arrow drawn from the cursor position at the
     * page's start.
     */
    public List getOverlays(Page p, boolean cropWithText) {
        ZoomInfo zoomInfo = ZoomInfo.create(pageSize, layout.getRenderSize(pageSize, cropWithText));
        Rectangle full = new Rectangle(zoomInfo.fullSize);
        
        List overlays = new ArrayList();
        if (p.hasCustomOverlays())
        {
            overlays = p.getOverlays();
        }
        else
        {
            if (p.getHighlightArea() != null && p.getHighlightArea().width > 0 && p.getHighlightArea().height > 0)
            {
                Rectangle r = new Rectangle(p.getHighlightArea());
                // All four coordinates use the width ratio. For example, with a page width of 1600
                // and a new width of 766, the factor is 0.47875, so x = 400 becomes 192.
                r.x = Math.round(r.x * ((zoomInfo.newSize.width * 1.0f) / pageSize.width));
                r.y = Math.round(r.y * ((zoomInfo.newSize.width * 1.0f) / pageSize.width));
                r.width = Math.round(r.width * ((zoomInfo.newSize.width * 1.0f) / pageSize.width));
                r.height = Math.round(r.height * ((zoomInfo.newSize.width * 1.0f) / pageSize.width));
                
                overlays.add(new Overlay(com.lorromex.modify.Overlay.DimType.Oval, r));
            }
            if (p.getArrowTarget() != null)
            {
                TimedValue mouse = prepareEditSource(p.getStartMS(), null, null);
                PointZoomTransform transform = new PointZoomTransform(zoomInfo);
                MouseState cursor = transform.transformPoint((MouseState) mouse.getValue(), full);
                
                Point t = p.getArrowTarget();
                MouseState scaled = transform.transformPoint(new MouseState(t.x, t.y), full);
                
                Point from = cursor.toPoint();
                Point to = scaled.toPoint();
                
                int xOff = 50, yOff = 50;
                
                // The box around both points is padded by 50 px on each side, and the points are
                // made relative to its origin. For example, from (100,200) to (300,260) gives
                // origin (50,150), size 300x160, from (50,50) and to (250,110).
                Dimension imgRSize = new Dimension(Math.abs(to.x - from.x), Math.abs(to.y - from.y));
                int minX = Math.min(from.x, to.x);
                int minY = Math.min(from.y, to.y);
                
                minX -= xOff;
                imgRSize.width += 2*xOff;
                minY -= yOff;
                imgRSize.height += 2*yOff;
                
                Point origin = new Point(minX, minY);
                
                from.translate(-origin.x, -origin.y);
                to.translate(-origin.x, -origin.y);
                
                Overlay arrowOv = new Overlay(
                        new com.lorromex.modify.Overlay.Drawing(
                                com.lorromex.modify.Overlay.Drawing.Type.Arrow, 
                                new Color(103, 103, 255), 3, from, to), 
                        new Rectangle(origin, imgRSize));
                
                
                overlays.add(arrowOv);
            }
        }
        return overlays;
    }
    
    public BufferedImage renderPageImage(Page p, boolean cropWithText) {
        // Same as renderPage without a border.
        return renderPage(p, cropWithText, false);
    }

    public BufferedImage renderPage(Page p, boolean cropWithText, boolean drawBorder) {
        Dimension size = layout.getRenderSize(this.pageSize, cropWithText);
        BufferedImage image = prepareRenderSource(p.getStartMS(), p.getZoomArea(), size);

        ZoomInfo zoomInfo = null;
        Rectangle full = null;
        // Scaling runs only when the source frame does not already have the target size. It then
        // zooms into the page's zoom area, or the full frame when there is none, and leaves
        // zoomInfo set for the cursor mapping below.
        if (!new Dimension(image.getWidth(), image.getHeight()).equals(size)) {
            zoomInfo = ZoomInfo.create(pageSize, size);
            full = new Rectangle(zoomInfo.fullSize);
            if (p.getZoomArea() != null) {
                full = p.getZoomArea();
            }
            ImageZoomTransform transform = new ImageZoomTransform(zoomInfo);
            transform.setForceNewBuffer(true);
            transform.setSmoothScaling(true);
            transform.setBlurEnabled(true);
            
            image = transform.zoomImage(image, full);
        }
        
        List overlays = getOverlays(p, cropWithText);
        
        // The finished image is wrapped as a one-frame source, so the overlay wrapper can read it
        // and return a new frame.
        FrameSource2 willBeOverlaidSource = new StaticImageSource(this, new TimedImage(image, 0));
        FrameSource2 overlayImg = ModSelectedOverlayImg.wrapWithOverlays(
                willBeOverlaidSource,
                0, overlays, 0, false, false, p.isHighlighted() ? 10 : 0, 0, 0.3f);
        
        image = (BufferedImage) overlayImg.nextFrame().getValue();
        
        if (p.isShowMouse()) 
        {
            TimedValue rawMouse = prepareEditSource(p.getStartMS(), p.getZoomArea(), size);
            if (rawMouse != null) {
                ((MouseState) rawMouse.getValue()).buttonAction = p.getButtonAction();
                MouseState adjustedMouse = null;
                // A null zoomInfo means the image was not rescaled, so the mouse coordinates are
                // used as they are.
                if (zoomInfo == null) {
                    adjustedMouse = (MouseState) rawMouse.getValue();
                } else {
                    adjustedMouse = new PointZoomTransform(zoomInfo).transformPoint(
                            (MouseState) rawMouse.getValue(), full);
                }
                Graphics2D cursorG = image.createGraphics();
                new CursorRenderer().drawCursor(cursorG,
                        new CapturedMouse(adjustedMouse, 0));
                cursorG.dispose();
            }
        }
        if (drawBorder) {
            Graphics2D g = image.createGraphics();
            g.setColor(Color.BLACK);
            // The border sits on the outermost pixels, hence the width and height minus 1.
            g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
            g.dispose();
        }

        return image;
    }

    public int getPageWidth() {
        return layout.getPanelSize(pageSize).width;
    }

    public Dimension getPageSize(boolean cropWithText) {
        return layout.getRenderSize(pageSize, cropWithText);
    }

    /**
     * Reads one frame and closes its source at once. For a lazily zoomed frame with a zoom area,
     * it retargets the zoom to newSize and rescales the area by this frame's full width over the
     * width recorded by prepareRenderSource. For example, 1920 over 960 gives 2, so x = 100
     * becomes 200. The compound assignments truncate the float products back to int.
     */
    private TimedValue prepareEditSource(long ts, Rectangle newZoomArea, Dimension newSize) {
        FrameSource2 frameSrc = (FrameSource2) editSources.valueAt(ts);
        TimedValue frame = frameSrc.nextFrame();
        frameSrc.close();

        if (frame instanceof LazyZoomedFrame && newZoomArea != null) {
            LazyZoomedFrame zfv = (LazyZoomedFrame) frame;
            Dimension fullSize = zfv.getZoomInfo().origSize;
            if (fullSize == null) {
                fullSize = zfv.getZoomInfo().fullSize;
            }
            
            zfv.setZoomInfo(ZoomInfo.create(fullSize, newSize));
            Rectangle rect = new Rectangle(newZoomArea);
            // Scale the zoom area when this frame's size differs from the rendered one
            if (!zfv.getZoomInfo().fullSize.equals(this.zoomInfo.fullSize)) {
                float factor = zfv.getZoomInfo().fullSize.width * 1.0f / this.zoomInfo.fullSize.width;
                rect.x *= factor;
                rect.y *= factor;
                rect.width *= factor;
                rect.height *= factor;
            }
            zfv.setZoomArea(rect);
        }
        return frame;
    }

    /**
     * Reads one frame at ts and closes its source. When a zoom area is given for a lazily zoomed
     * frame, it applies the new size and area, wrapping the frame in a fresh LazyZoomedFrame first
     * if it still has a source. It then records the resulting zoom info for prepareEditSource.
     */
    private BufferedImage prepareRenderSource(long ts, Rectangle newZoomArea, Dimension newSize) {
        FrameSource2 frameSrc = (FrameSource2) renderSources.valueAt(ts);
        TimedValue frame = frameSrc.nextFrame();
        frameSrc.close();

        if (frame instanceof LazyZoomedFrame && newZoomArea != null) {
            LazyZoomedFrame zfv = (LazyZoomedFrame) frame;
            Dimension fullSize = zfv.getZoomInfo().origSize;
            if (fullSize == null) {
                fullSize = zfv.getZoomInfo().fullSize;
            }

            if (zfv.hasSource())
            {
                zfv = new LazyZoomedFrame(new ImageZoomTransform(zfv.getZoomInfo()), 
                        frame, new Rectangle(zfv.getZoomInfo().fullSize), zfv.getZoomInfo(),
                        0, false, 0);
                frame = zfv;
            }
            
            zfv.setZoomInfo(ZoomInfo.create(fullSize, newSize));
            zfv.setZoomArea(newZoomArea);
            this.zoomInfo = zfv.getZoomInfo();
        }

        return (BufferedImage) frame.getValue();
    }

    private List wrapText(Graphics g, String text, int labelWidth) {
        FontMetrics fm = g.getFontMetrics();
        // Padding each newline with spaces makes it a token of its own, which the loop below
        // treats as a forced line break.
        text = text.replaceAll("\n", " \n ");
        StringTokenizer st = new StringTokenizer(text, " ");
        ArrayList lines = new ArrayList();
        String line = "";
        while (st.hasMoreTokens()) {
            String newPart = st.nextToken();
            if (newPart.length() == 0) {
                continue;
            }
            String joined = newPart;
            if (line.length() > 0) {
                joined = line + " " + newPart;
            }
            // A newline token flushes the current line and starts an empty one.
            if (joined.endsWith("\n")) {
                lines.add(line);
                line = "";
            }
            else if (fm.stringWidth(joined) > labelWidth) {
                if (fm.stringWidth(newPart) > labelWidth) {
                    newPart = line + " " + newPart;
                }
                else {
                    lines.add(line);
                }
                // Break text that is still too wide into pieces that fit
                while (fm.stringWidth(newPart) > labelWidth) {
                    // Finds the first prefix that is too wide and emits one character less, then
                    // continues with the rest of the text.
                    for (int i = 0; i <= newPart.length(); i++)
                        if (fm.stringWidth(newPart.substring(0,i)) > labelWidth) {
                        lines.add(newPart.substring(0,i-1));
                        newPart = newPart.substring(i-1);
                            break;
                        }
                }
                line = newPart;
            }
            else {
                line = joined;
            }
        }
        // The last partial line is always added, so the result has at least one entry, which may
        // be empty.
        lines.add(line);
        return lines;
    }
}
