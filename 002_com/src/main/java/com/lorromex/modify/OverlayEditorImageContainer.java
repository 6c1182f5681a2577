package com.lorromex.modify;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.Finishable;
import com.lorromex.MouseState;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Frame view of the overlay editor. Each update draws the overlays and their buttons and records
 * the button hit areas, which the mouse handlers use for selecting, moving, resizing, editing and
 * panning.
 */
class OverlayEditorImageContainer
  extends PlayImageContainer
  implements MouseListener, MouseMotionListener
{
  /**
   * Hit areas are in component pixels, filled by updateOffScreen and read by the mouse handlers.
   * Map keys are overlays.
   */
  Set m_overlayDragDrawPointRects = new HashSet();
  
  Map m_overlayHoldRects = new HashMap();
  
  Map m_overlayAnimateRects = new HashMap();
  
  Map m_overlayEditRects = new HashMap();
  
  Map m_overlayRemoveRects = new HashMap();
  
  Map m_overlayTextDragBars = new HashMap();
  
  /**
   * Call-out triangle for each text overlay as base, tip, base, in component pixels.
   */
  Map m_overlayCalloutPoints = new HashMap();
  
  /**
   * Width in image pixels of the edge band of a text overlay where a press pulls out a call-out.
   */
  int PULL_OUT_W = 10;
  boolean m_resizeDim;
  boolean m_dragging;
  Overlay m_removePressed;
  Overlay m_animatePressed;
  Overlay m_holdPressed;
  Overlay m_editPressed;
  OverlayPlayEntry m_drawPointPressed;
  Point m_draggingPosDiff;
  Point m_lastPoint;
  Point m_pressPoint;
  Point m_startPanPoint;
  Point m_textDragWidthPt;
  boolean m_calloutPtsDrag;
  BufferedImage m_origNonDimImage;
  final OverlayEditor this$0;
  
  OverlayEditorImageContainer(OverlayEditor editor)
  {
    super();
    this$0 = editor;
    addMouseListener(this);
    addMouseMotionListener(this);
  }
  
  @Override
  public float getScale()
  {
    return m_scale;
  }
  
  public BufferedImage getOffScreenImage()
  {
    return m_offScreen;
  }

  /** The names the overlay editor calls these by. */
  public BufferedImage getOffscreenImage()
  {
    return getOffScreenImage();
  }

  public int getImageX()
  {
    return getScaleX();
  }

  public int getImageY()
  {
    return getScaleY();
  }

  public void updateOffscreen()
  {
    updateOffScreen();
  }

  public void updateImage()
  {
    updateOffScreen();
  }

  /** The listener runs after each resize of the view. */
  public void addDisplayListener(Finishable listener)
  {
    setResizeListener(listener::finish);
  }
  
  public void setMouseDrawEnabled(boolean enabled)
  {
    m_drawMouse.setShowMouse(enabled);
    m_drawMouse.setShowHighlight(enabled);
    m_drawMouse.setShowClicks(enabled);
  }
  
  @Override
  protected void setImage(BufferedImage image)
  {
    // The pending restart is consumed by the first non-null frame only; null frames leave it set.
    if ((this$0.restartRequested) && (image != null))
    {
      this$0.restartRequested = false;
      this$0.applyImageLater(image);
    }
    // A new frame arrives undarkened, so the saved copy no longer matches it and dimming is
    // reapplied on the next update.
    m_origNonDimImage = null;
    super.setImage(image);
  }
  
  @Override
  protected void redrawOffScreen()
  {
    updateOffScreen();
  }

  public void updateOffScreen()
  {
    if (m_image == null) {
      return;
    }
    // During playback only the plain frame is rendered, with no dimming, overlays or buttons.
    if (this$0.host.getDisplay().getState() == ScreencastFrameDisplay.State.play)
    {
      super.redrawOffScreen();
      return;
    }
    m_drawMouse.reset();
    try
    {
      boolean hasDimOver = false;
      Iterator iterator = this$0.overlays.iterator();
      while (iterator.hasNext())
      {
        Overlay overlay = (Overlay)iterator.next();
        if (overlay.isDimOver)
        {
          hasDimOver = true;
          break;
        }
      }
      if (m_origNonDimImage == null)
      {
        if (hasDimOver)
        {
          // keep the undimmed frame for dim cut-outs and blurs, then darken the whole frame
          m_origNonDimImage = ImageUtils.copyImage(m_image);
          Graphics2D dimGraphics = m_image.createGraphics();
          // Rule 3 is SRC_OVER, so dimValue is the opacity of the black layer.
          dimGraphics.setComposite(AlphaComposite.getInstance(3, this$0.dimValue));
          dimGraphics.setColor(Color.BLACK);
          // Only the video area is darkened, at its offset in the component; for example, origSize
          // 1280x720 at scale 0.5 fills 640x360 starting at (m_scaleX, m_scaleY).
          dimGraphics.fillRect(m_scaleX, m_scaleY, (int)(m_origSize.width * m_scale), (int)(m_origSize.height * m_scale));
        }
      }
      else if (!hasDimOver)
      {
        // When the last dim overlay is gone, the kept undarkened frame is put back instead of
        // lightening m_image.
        m_image = m_origNonDimImage;
        m_origNonDimImage = null;
      }
      m_needsFullDraw = true;
      super.redrawOffScreen();
      if (m_offScreen != null)
      {
        Graphics2D graphics = (Graphics2D)m_offScreen.getGraphics();
        // Hit rectangles are rebuilt on every update, so the mouse handlers test against the last
        // drawn layout. Call-out points are not cleared and survive updates.
        m_overlayDragDrawPointRects.clear();
        m_overlayHoldRects.clear();
        m_overlayAnimateRects.clear();
        m_overlayEditRects.clear();
        m_overlayRemoveRects.clear();
        m_overlayTextDragBars.clear();
        // buttons are hidden while an overlay is dragged without a button pressed
        boolean showButtons = !((m_removePressed == null) && (m_animatePressed == null) && (m_holdPressed == null) && (m_editPressed == null) && ((this$0.lastOverlay != null) || (m_dragging)));
        for (int index = 0; index < this$0.overlays.size(); index++)
        {
          Overlay overlay = (Overlay)this$0.overlays.get(index);
          Rectangle bounds = overlay.getBounds(this$0.getCurrentMs());
          // Position is rounded but size is truncated; for example, x 101 at scale 0.5 gives 51 +
          // m_scaleX.
          int left = Math.round(bounds.x * m_scale) + m_scaleX;
          int top = Math.round(bounds.y * m_scale) + m_scaleY;
          int width = (int)(bounds.width * m_scale);
          int height = (int)(bounds.height * m_scale);
          Image removeIcon = overlay.isAnimated() ? overlay.isHidden() ? this$0.animateShowImg : this$0.animateHideImg : this$0.removeImg;
          if ((!overlay.isDimOver) && (!overlay.isBlur))
          {
            BufferedImage overlayImage = overlay.getScaledImage(m_scale);
            // The blurred shadow is skipped for hidden overlays, for the overlay last dragged or
            // resized, and while any drag is in progress.
            if ((!overlay.isHidden()) && (overlay != this$0.lastOverlay) && (!m_dragging)) {
              ModSelectedOverlayImg.drawOverlayImage(graphics, overlay.getShadowImage(m_scale, this$0.settings.count), left, top, this$0.settings.count);
            }
            if (overlay.textOptions != null)
            {
              // A call-out is stored directly before its text overlay in overlays. It is drawn
              // first so the text lies on top of it.
              Overlay callOut = null;
              if ((index > 0) && (((Overlay)this$0.overlays.get(index - 1)).isCallOut)) {
                callOut = (Overlay)this$0.overlays.get(index - 1);
              }
              if (callOut != null)
              {
                int callOutX = Math.round(callOut.position.x * m_scale) + m_scaleX;
                int callOutY = Math.round(callOut.position.y * m_scale) + m_scaleY;
                graphics.drawImage(callOut.getScaledImage(m_scale), callOutX, callOutY, null);
              }
              graphics.drawImage(overlayImage, left, top, null);
              if (overlay == this$0.selectedOverlay)
              {
                if (!overlay.isAnimated())
                {
                  // The width handle sits 5 px right of the text, vertically centred; animated
                  // text has none.
                  Rectangle dragBarRect = new Rectangle(new Point(left + overlayImage.getWidth() + 5, top + overlayImage.getHeight() / 2 - this$0.resizeDragImg.getHeight(null) / 2), new Dimension(this$0.resizeDragImg
                    .getWidth(null), this$0.resizeDragImg.getHeight(null)));
                  graphics.drawImage(this$0.resizeDragImg, dragBarRect.x, dragBarRect.y, null);
                  m_overlayTextDragBars.put(overlay, dragBarRect);
                }
                Rectangle removeRect = new Rectangle(new Point(left + overlayImage.getWidth() - 5 - removeIcon
                  .getWidth(null), top + 5), 
                  new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
                if (showButtons)
                {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
                }
                if (!overlay.isAnimated())
                {
                  Rectangle editRect = new Rectangle(removeRect);
                  // The edit button sits left of remove with a 5 px gap, and the animate button
                  // goes 5 px below remove.
                  editRect.x -= 5 + this$0.editImg.getWidth(null);
                  if (showButtons)
                  {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(this$0.editImg, editRect.x, editRect.y, null);
                  }
                }
                else
                {
                  m_overlayEditRects.remove(overlay);
                }
                if (this$0.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    this$0.animateDisabledImg.getWidth(null), this$0.animateDisabledImg.getHeight(null));
                  animateRect.y += 5 + removeIcon.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(overlay.animations == null ? this$0.animateDisabledImg : this$0.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? this$0.animateNoHoldImg : this$0.animateHoldImg, holdRect.x, holdRect.y, null);
                    }
                  }
                  else
                  {
                    m_overlayHoldRects.remove(overlay);
                  }
                }
              }
            }
            else if (!overlay.isCallOut)
            {
              if (!overlay.isHidden()) {
                graphics.drawImage(overlayImage, left, top, null);
              }
              if ((overlay == this$0.selectedOverlay) && (!this$0.creatingOverlay))
              {
                Point buttonPoint = new Point(left + overlayImage.getWidth() + 5, top);
                Rectangle removeRect = new Rectangle(buttonPoint, new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
                boolean showResizeCorner = true;
                if (overlay.drawing != null)
                {
                  if (overlay.drawing.type == Overlay.Drawing.Type.Arrow)
                  {
                    showResizeCorner = false;
                    // Arrow bounds carry a 50 image-pixel margin around the line (the hit tests
                    // shrink by the same amount), so the buttons are pulled back inside it by the
                    // scaled margin.
                    removeRect.x = (int)(removeRect.x - (50.0F * m_scale - 5.0F));
                    removeRect.y = (int)(removeRect.y + 50.0F * m_scale);
                    Point start = new Point(overlay.drawing.points[0]);
                    Point end = new Point(overlay.drawing.points[1]);
                    Dimension pointSize = new Dimension(this$0.dragPointImg.getWidth(null), this$0.dragPointImg.getHeight(null));
                    // While one endpoint is being dragged, only that handle is drawn and
                    // registered; with none pressed, both are.
                    if ((m_drawPointPressed == null) || (m_drawPointPressed.index == 0))
                    {
                      // Handle rectangles are centred on the endpoint in component pixels.
                      start.x = left + Math.round(start.x * m_scale) - pointSize.width / 2;
                      start.y = top + Math.round(start.y * m_scale) - pointSize.height / 2;
                      m_overlayDragDrawPointRects.add(new OverlayPlayEntry(this, 0, new Rectangle(start, pointSize), overlay));
                      graphics.drawImage(this$0.dragPointImg, start.x, start.y, null);
                    }
                    if ((m_drawPointPressed == null) || (m_drawPointPressed.index == 1))
                    {
                      end.x = left + Math.round(end.x * m_scale) - pointSize.width / 2;
                      end.y = top + Math.round(end.y * m_scale) - pointSize.height / 2;
                      m_overlayDragDrawPointRects.add(new OverlayPlayEntry(this, 1, new Rectangle(end, pointSize), overlay));
                      graphics.drawImage(this$0.dragPointImg, end.x, end.y, null);
                    }
                  }
                  // For drawings, the edit button takes the remove button's spot, and remove
                  // shifts right by one icon width plus 5 px.
                  Rectangle editRect = new Rectangle(removeRect);
                  if (showButtons)
                  {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(this$0.editImg, editRect.x, editRect.y, null);
                  }
                  removeRect.x += this$0.removeImg.getWidth(null) + 5;
                }
                if ((this$0.selectedOverlay == overlay) && (showResizeCorner)) {
                  graphics.drawImage(this$0.resizeCornerImg, left + width - this$0.resizeCornerImg.getWidth(null), top + height - this$0.resizeCornerImg.getHeight(null), null);
                }
                if (showButtons)
                {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
                }
                if (this$0.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(buttonPoint.x, buttonPoint.y + removeRect.height + 5, 
                    this$0.animateDisabledImg.getWidth(null), this$0.animateDisabledImg.getHeight(null));
                  if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
                  {
                    animateRect.x = (int)(animateRect.x - (50.0F * m_scale - 5.0F));
                    animateRect.y = (int)(animateRect.y + 50.0F * m_scale);
                  }
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(overlay.animations == null ? this$0.animateDisabledImg : this$0.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? this$0.animateNoHoldImg : this$0.animateHoldImg, holdRect.x, holdRect.y, null);
                    }
                  }
                }
              }
            }
          }
          else if (overlay.isBlur)
          {
            try
            {
              // When dimming is active, blur samples the undarkened frame. getSubimage throws
              // RasterFormatException when the rectangle reaches outside the image, for example
              // while a new overlay is placed at the edge; during creation this is only logged at
              // debug level.
              BufferedImage blurred = ImageUtils.blur((m_origNonDimImage != null ? m_origNonDimImage : m_image).getSubimage(left, top, width, height), 8);
              if (!overlay.isHidden()) {
                graphics.drawImage(blurred, left, top, null);
              }
              if ((overlay == this$0.selectedOverlay) && (!this$0.creatingOverlay))
              {
                if (this$0.selectedOverlay == overlay) {
                  graphics.drawImage(this$0.resizeCornerImg, left + width - this$0.resizeCornerImg.getWidth(null), top + height - this$0.resizeCornerImg.getHeight(null), null);
                }
                Rectangle removeRect = new Rectangle(new Point(left + width + 5, top), 
                  new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
                if (showButtons)
                {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
                }
                if (this$0.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    this$0.animateDisabledImg.getWidth(null), this$0.animateDisabledImg.getHeight(null));
                  animateRect.y += 5 + removeIcon.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(!overlay.isAnimated() ? this$0.animateDisabledImg : this$0.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? this$0.animateNoHoldImg : this$0.animateHoldImg, holdRect.x, holdRect.y, null);
                    }
                  }
                }
              }
            }
            catch (RasterFormatException e)
            {
              if (!this$0.creatingOverlay) {
                Log.exception(e);
              } else {
                Log.debug((Object)"IGNORING blur rester exception since we're position it.");
              }
            }
          }
          else
          {
            // dim cut-out: mask shape filled with the undimmed frame
            BufferedImage maskImage = new BufferedImage(width, height, 2);
            Graphics2D maskGraphics = maskImage.createGraphics();
            // The mask is cleared to fully transparent first, so only the shape drawn next is
            // opaque. SrcAtop then paints the frame inside that shape alone.
            maskGraphics.setComposite(AlphaComposite.Clear);
            maskGraphics.fillRect(0, 0, width, height);
            maskGraphics.setComposite(AlphaComposite.Src);
            maskGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            maskGraphics.setColor(Color.WHITE);
            // A null dimType is drawn as a rounded rectangle; every other type except RoundedRect
            // becomes an ellipse.
            if ((overlay.dimType != null) && (overlay.dimType != Overlay.DimType.RoundedRect)) {
              maskGraphics.fillOval(0, 0, width, height);
            } else {
              maskGraphics.fillRoundRect(0, 0, width, height, 5, 5);
            }
            maskGraphics.setComposite(AlphaComposite.SrcAtop);
            try
            {
              // Elliptical cut-outs are handed to drawZoomedRegion with the prepared mask; rounded
              // ones are composed here and drawn directly.
              if ((overlay.dimType != null) && (overlay.dimType != Overlay.DimType.RoundedRect))
              {
                this$0.drawZoomedRegion(graphics, maskGraphics, maskImage, m_origNonDimImage, new Rectangle(left, top, width, height));
              }
              else
              {
                maskGraphics.drawImage(m_origNonDimImage.getSubimage(left, top, width, height), 0, 0, null);
                graphics.drawImage(maskImage, left, top, null);
              }
            }
            catch (RasterFormatException e)
            {
              if (!this$0.creatingOverlay) {
                Log.exception(e);
              } else {
                Log.debug((Object)"IGNORING dim raster exception since we're position it.");
              }
            }
            // The cut-out is painted over the frame, so the captured pointer is drawn again on
            // top, in video coordinates scaled to the view.
            if (m_capturedMouse != null)
            {
              graphics.translate(m_scaleX, m_scaleY);
              m_drawMouse.reset();
              m_drawMouse.draw(graphics, m_capturedMouse.copyWith(m_capturedMouse.getData() instanceof MouseState ? ((MouseState)m_capturedMouse.getData()).scaleBy(m_scale) : ((CapturedMouseEvent)m_capturedMouse.getData()).scale(m_scale), m_capturedMouse.getPosition()));
              graphics.translate(-m_scaleX, -m_scaleY);
            }
            if ((overlay == this$0.selectedOverlay) && (!this$0.creatingOverlay))
            {
              if (this$0.selectedOverlay == overlay) {
                graphics.drawImage(this$0.resizeCornerImg, left + width - this$0.resizeCornerImg.getWidth(null), top + height - this$0.resizeCornerImg.getHeight(null), null);
              }
              Rectangle removeRect = new Rectangle(new Point(left + width + 5, top), 
                new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
              if (showButtons)
              {
                m_overlayRemoveRects.put(overlay, removeRect);
                graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
              }
              if (this$0.animateDisabledImg != null)
              {
                Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                  this$0.animateDisabledImg.getWidth(null), this$0.animateDisabledImg.getHeight(null));
                animateRect.y += 5 + removeIcon.getHeight(null);
                if (showButtons)
                {
                  m_overlayAnimateRects.put(overlay, animateRect);
                  graphics.drawImage(!overlay.isAnimated() ? this$0.animateDisabledImg : this$0.animateEnabledImg, animateRect.x, animateRect.y, null);
                }
                if (overlay.isAnimated())
                {
                  Rectangle holdRect = new Rectangle(animateRect);
                  holdRect.x += 5 + this$0.animateDisabledImg.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayHoldRects.put(overlay, holdRect);
                    graphics.drawImage(overlay.isHeld() ? this$0.animateNoHoldImg : this$0.animateHoldImg, holdRect.x, holdRect.y, null);
                  }
                }
              }
            }
          }
          if (this$0.selectedOverlay == overlay)
          {
            if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
            {
              Composite composite = graphics.getComposite();
              // The selection outline is solid white and then 4/4 dashed black at 50%, so it shows
              // on both light and dark frames. Arrows get the outline along the line instead of a
              // box.
              graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));
              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0));
              graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + left, 
                (int)(overlay.drawing.points[0].y * m_scale) + top, 
                (int)(overlay.drawing.points[1].x * m_scale) + left, 
                (int)(overlay.drawing.points[1].y * m_scale) + top);
              graphics.setColor(Color.BLACK);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
              graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + left, 
                (int)(overlay.drawing.points[0].y * m_scale) + top, 
                (int)(overlay.drawing.points[1].x * m_scale) + left, 
                (int)(overlay.drawing.points[1].y * m_scale) + top);
              graphics.setComposite(composite);
            }
            else
            {
              Composite composite = graphics.getComposite();
              graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));
              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0));
              graphics.drawRect(left, top, width - 1, height - 1);
              graphics.setColor(Color.BLACK);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
              graphics.drawRect(left, top, width - 1, height - 1);
              graphics.setComposite(composite);
            }
          }
          else if (overlay.isHidden())
          {
            if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
            {
              // Hidden arrows get a red box around the line area only. The bounds are shrunk by
              // the scaled margin, kept at least 20 px per side, and moved 10 px left or up when
              // widened.
              left = (int)(left + 50.0F * m_scale);
              top = (int)(top + 50.0F * m_scale);
              width = (int)(width - 50.0F * m_scale * 2.0F);
              height = (int)(height - 50.0F * m_scale * 2.0F);
              if (width < 20)
              {
                width = 20;
                left -= 10;
              }
              if (height < 20)
              {
                height = 20;
                top -= 10;
              }
            }
            Composite composite = graphics.getComposite();
            graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));
            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 5.0F, 5.0F }, 0.0F));
            graphics.drawRect(left, top, width - 1, height - 1);
            graphics.setComposite(composite);
          }
        }
        
        graphics.dispose();
        if (this$0.showOverlay)
        {
          this$0.container.repaint();
          return;
        }
      }
    }
    catch (Exception e) {
      // Any failure while drawing is logged; the off-screen image keeps whatever was drawn so far.
      Log.error("Failed to updateOffScreen.", e);
    }
  }
  
  private Point toImagePoint(MouseEvent event)
  {
    // Inverse of left = x * m_scale + m_scaleX, truncated; for example, x 250 with m_scaleX 50 at
    // scale 0.5 gives 400.
    return new Point((int)((event.getPoint().x - m_scaleX) / m_scale), (int)((event.getPoint().y - m_scaleY) / m_scale));
  }
  
  public void mouseDragged(MouseEvent event)
  {
    // Drags are ignored during playback.
    if (this$0.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
      return;
    }
    m_dragging = true;
    Point point = event.getPoint();
    if (m_textDragWidthPt != null)
    {
      // The anchor moves on every event, so each step applies only the new movement. Dragging 20
      // px right at scale 0.5 widens the text by 40 image px.
      int widthChange = (int)((m_textDragWidthPt.x - point.x) / m_scale);
      int newWidth = this$0.selectedOverlay.size.width - widthChange;
      this$0.selectedOverlay.pendingRedraw = true;
      this$0.selectedOverlay.setImage(this$0.renderTextImage(this$0.selectedOverlay.textOptions, newWidth));
      m_textDragWidthPt = point;
      this$0.updateCallOut(this$0.selectedOverlay, null);
    }
    else if (m_calloutPtsDrag)
    {
      Point[] points = (Point[])m_overlayCalloutPoints.get(this$0.selectedOverlay);
      // The tip follows the mouse in component pixels; the two base points stay where they are.
      points[1] = point;
      this$0.updateCallOut(this$0.selectedOverlay, points);
    }
    else if (this$0.selectedOverlay != null)
    {
      Point imagePoint = toImagePoint(event);
      if (m_drawPointPressed != null)
      {
        // Delta since the previous event, converted to image pixels.
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);
        this$0.moveDrawingPoint(m_drawPointPressed.index, dx, dy);
        this$0.selectedOverlay.refreshDrawing();
        this$0.lastOverlay = this$0.selectedOverlay;
      }
      if (m_resizeDim)
      {
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);
        if ((!this$0.selectedOverlay.isBlur) && (!this$0.selectedOverlay.isDimOver) && (this$0.selectedOverlay.drawing == null))
        {
          // images keep their aspect ratio
          this$0.selectedOverlay.size.width += dx;
          if (this$0.selectedOverlay.size.width <= 0) {
            this$0.selectedOverlay.size.width = 1;
          }
          // Keeps the fullSize ratio; for example, fullSize 400x300 with width 200 gives height
          // 150. Integer division, at least 1.
          this$0.selectedOverlay.size.height = Math.max(1, this$0.selectedOverlay.size.width * this$0.selectedOverlay.fullSize.height / this$0.selectedOverlay.fullSize.width);
          this$0.selectedOverlay.refreshDrawing();
        }
        else
        {
          this$0.selectedOverlay.size.width += dx;
          this$0.selectedOverlay.size.height += dy;
          if (this$0.selectedOverlay.size.width <= 0) {
            this$0.selectedOverlay.size.width = 1;
          }
          if (this$0.selectedOverlay.size.height <= 0) {
            this$0.selectedOverlay.size.height = 1;
          }
          if ((!this$0.selectedOverlay.isBlur) && (!this$0.selectedOverlay.isDimOver))
          {
            if (this$0.selectedOverlay.drawing != null) {
              this$0.selectedOverlay.refreshDrawing();
            }
          }
          else
          {
            // Blur and dim sample pixels from the frame, so position plus size is capped at the
            // video size.
            if (this$0.selectedOverlay.position.x + this$0.selectedOverlay.size.width > this$0.host.getNewSize().width) {
              this$0.selectedOverlay.size.width = (this$0.host.getNewSize().width - this$0.selectedOverlay.position.x);
            }
            if (this$0.selectedOverlay.position.y + this$0.selectedOverlay.size.height > this$0.host.getNewSize().height) {
              this$0.selectedOverlay.size.height = (this$0.host.getNewSize().height - this$0.selectedOverlay.position.y);
            }
          }
        }
        this$0.lastOverlay = this$0.selectedOverlay;
      }
      else if (m_draggingPosDiff != null)
      {
        // Usable area in image pixels: the component size minus the margins on both sides.
        int maxWidth = (int)((getWidth() - m_scaleX * 2) / m_scale);
        int maxHeight = (int)((getHeight() - m_scaleY * 2) / m_scale);
        int newX = imagePoint.x - m_draggingPosDiff.x;
        int newY = imagePoint.y - m_draggingPosDiff.y;
        // Only blur and dim are kept inside the frame; other overlays may be moved partly off it.
        if ((this$0.selectedOverlay.isBlur) || (this$0.selectedOverlay.isDimOver))
        {
          newX = Math.max(0, newX);
          newY = Math.max(0, newY);
          if (newX + this$0.selectedOverlay.size.width > maxWidth) {
            newX = Math.max(0, maxWidth - this$0.selectedOverlay.size.width);
          }
          if (newY + this$0.selectedOverlay.size.height > maxHeight) {
            newY = Math.max(0, maxHeight - this$0.selectedOverlay.size.height);
          }
        }
        this$0.selectedOverlay.position = new Point(newX, newY);
      }
      if (this$0.selectedOverlay.textOptions != null)
      {
        Overlay callOut = this$0.findCallOutFor(this$0.selectedOverlay);
        if (callOut != null)
        {
          Point[] points = (Point[])m_overlayCalloutPoints.get(this$0.selectedOverlay);
          if (points != null)
          {
            // The component-pixel delta moves the call-out base with the text while the tip stays
            // put. Without stored points, the call-out is removed.
            int dx = event.getX() - m_lastPoint.x;
            int dy = event.getY() - m_lastPoint.y;
            points[0].x += dx;
            points[0].y += dy;
            points[2].x += dx;
            points[2].y += dy;
            this$0.updateCallOut(this$0.selectedOverlay, points);
          }
          else
          {
            this$0.overlays.remove(callOut);
          }
        }
      }
      if (this$0.selectedOverlay.isAnimated())
      {
        this$0.selectedOverlay.addHide(this$0.getCurrentMs(), false);
        this$0.display.refresh();
      }
    }
    else if (this$0.frameListener != null)
    {
      // Panning moves the view opposite to the drag, measured from the press point.
      this$0.frameListener.setPosition(new Point(m_startPanPoint.x - (point
        .x - m_pressPoint.x), m_startPanPoint.y - (point
        .y - m_pressPoint.y)));
      this$0.player.seek(this$0.player.getPosition());
    }
    // Stored after every drag so that the next event's delta is incremental.
    m_lastPoint = event.getPoint();
    this$0.imageContainer.updateOffScreen();
    this$0.imageContainer.repaint();
  }
  
  public void mouseMoved(MouseEvent event)
  {
    if (this$0.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
      return;
    }
    Point imagePoint = toImagePoint(event);
    Cursor cursor = Cursor.getDefaultCursor();
    if (this$0.frameListener != null) {
      // Cursor 13 is MOVE_CURSOR, shown where panning is possible.
      cursor = Cursor.getPredefinedCursor(13);
    }
    // While a new overlay is being placed, it follows the mouse with its bottom-right corner at
    // the pointer; an arrow is offset by its 50 px margin instead.
    if (this$0.creatingOverlay)
    {
      setCursor(Cursor.getPredefinedCursor(1));
      this$0.selectedOverlay.position = new Point(imagePoint);
      if ((this$0.selectedOverlay.drawing != null) && (this$0.selectedOverlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
        this$0.selectedOverlay.position.translate(-50, -50);
      } else {
        this$0.selectedOverlay.position.translate(-this$0.selectedOverlay.size.width, -this$0.selectedOverlay.size.height);
      }
      this$0.imageContainer.updateOffScreen();
      this$0.imageContainer.repaint();
      return;
    }
    for (int i = 0; i < this$0.overlays.size(); i++)
    {
      // Scanned last to first, so the topmost drawn overlay is tested first; call-outs are never
      // hit directly.
      Overlay overlay = (Overlay)this$0.overlays.get(this$0.overlays.size() - 1 - i);
      if (!overlay.isCallOut)
      {
        // Buttons are tested in component pixels, overlay bounds in image pixels.
        if ((m_overlayRemoveRects.containsKey(overlay)) && (((Rectangle)m_overlayRemoveRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(0);
          break;
        }
        if ((m_overlayAnimateRects.containsKey(overlay)) && (((Rectangle)m_overlayAnimateRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(0);
          break;
        }
        if ((m_overlayHoldRects.containsKey(overlay)) && (((Rectangle)m_overlayHoldRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(0);
          break;
        }
        if ((m_overlayEditRects.containsKey(overlay)) && (((Rectangle)m_overlayEditRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(0);
          break;
        }
        if ((m_overlayTextDragBars.containsKey(overlay)) && (((Rectangle)m_overlayTextDragBars
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(11);
          break;
        }
        if (overlay.getBounds(this$0.getCurrentMs()).contains(imagePoint))
        {
          if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
          {
            // arrows only react inside their bounds minus the margin around the line
            Rectangle hitRect = overlay.getBounds(this$0.getCurrentMs());
            hitRect.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
            hitRect.width = Math.max(20, hitRect.width);
            hitRect.height = Math.max(20, hitRect.height);
            if (!hitRect.contains(imagePoint)) {
              continue;
            }
          }
          Point offset = new Point(imagePoint.x - overlay.position.x, imagePoint.y - overlay.position.y);
          if ((overlay.textOptions != null) && ((offset.x < PULL_OUT_W) || 
            (offset.x > overlay.size.width - PULL_OUT_W) || 
            (offset.y < PULL_OUT_W) || 
            (offset.y > overlay.size.height - PULL_OUT_W)))
          {
            // 12 is HAND_CURSOR, shown over the call-out band of text overlays.
            cursor = Cursor.getPredefinedCursor(12);
            break;
          }
          cursor = Cursor.getPredefinedCursor(13);
          if ((overlay == this$0.selectedOverlay) && (!overlay.isCallOut) && (overlay.textOptions == null) && 
            ((overlay.drawing == null) || (overlay.drawing.type == Overlay.Drawing.Type.Square)))
          {
            int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
            int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
            int width = (int)(overlay.size.getWidth() * m_scale);
            int height = (int)(overlay.size.getHeight() * m_scale);
            // The bottom-right 20 component pixels of a selected plain image or square show
            // SE_RESIZE_CURSOR.
            if ((event.getPoint().x > left + width - 20) && (event.getPoint().y > top + height - 20)) {
              cursor = Cursor.getPredefinedCursor(5);
            }
          }
          break;
        }
      }
    }
    setCursor(cursor);
  }
  
  public void mouseClicked(MouseEvent event) {}
  
  public void mousePressed(MouseEvent event)
  {
    m_lastPoint = event.getPoint();
    if (this$0.frameListener != null)
    {
      m_pressPoint = event.getPoint();
      m_startPanPoint = this$0.frameListener.getPosition();
    }
    m_resizeDim = false;
    if (this$0.creatingOverlay)
    {
      // Creating an arrow starts by dragging endpoint 0; any other new overlay starts a resize.
      if ((this$0.selectedOverlay.drawing != null) && (this$0.selectedOverlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
        m_drawPointPressed = new OverlayPlayEntry(this, 0, new Rectangle(), this$0.selectedOverlay);
      } else {
        m_resizeDim = true;
      }
      return;
    }
    // Buttons are checked before overlays: remove, animate, hold, edit, then arrow endpoints. A
    // hit records the press and returns without changing the selection.
    Iterator iterator = m_overlayRemoveRects.entrySet().iterator();
    Map.Entry entry;
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      if (((Rectangle)entry.getValue()).contains(m_lastPoint))
      {
        m_removePressed = ((Overlay)entry.getKey());
        return;
      }
    }
    iterator = m_overlayAnimateRects.entrySet().iterator();
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      if (((Rectangle)entry.getValue()).contains(m_lastPoint))
      {
        m_animatePressed = ((Overlay)entry.getKey());
        return;
      }
    }
    iterator = m_overlayHoldRects.entrySet().iterator();
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      if (((Rectangle)entry.getValue()).contains(m_lastPoint))
      {
        m_holdPressed = ((Overlay)entry.getKey());
        return;
      }
    }
    iterator = m_overlayEditRects.entrySet().iterator();
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      if (((Rectangle)entry.getValue()).contains(m_lastPoint))
      {
        m_editPressed = ((Overlay)entry.getKey());
        return;
      }
    }
    iterator = m_overlayDragDrawPointRects.iterator();
    while (iterator.hasNext())
    {
      OverlayPlayEntry drawPoint = (OverlayPlayEntry)iterator.next();
      if (drawPoint.bounds.contains(m_lastPoint))
      {
        m_drawPointPressed = drawPoint;
        return;
      }
    }
    Point imagePoint = toImagePoint(event);
    Overlay previousSelected = this$0.selectedOverlay;
    // A press outside the display panel clears the selection before the hit test; inside the
    // panel, the old selection stays unless an overlay is hit.
    if ((this$0.display == null) || (this$0.display.getControlsPanel().getBounds() == null) || (!this$0.display.getControlsPanel().getBounds().contains(event.getPoint()))) {
      this$0.selectedOverlay = null;
    }
    for (int i = 0; i < this$0.overlays.size(); i++)
    {
      Overlay overlay = (Overlay)this$0.overlays.get(this$0.overlays.size() - 1 - i);
      if (!overlay.isCallOut)
      {
        if ((m_overlayTextDragBars.containsKey(overlay)) && (((Rectangle)m_overlayTextDragBars
          .get(overlay)).contains(event.getPoint())))
        {
          m_textDragWidthPt = event.getPoint();
          this$0.selectedOverlay = overlay;
          return;
        }
        if (overlay.getBounds(this$0.getCurrentMs()).contains(imagePoint))
        {
          if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
          {
            Rectangle hitRect = overlay.getBounds(this$0.getCurrentMs());
            hitRect.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
            hitRect.width = Math.max(20, hitRect.width);
            hitRect.height = Math.max(20, hitRect.height);
            if (!hitRect.contains(imagePoint)) {
              continue;
            }
          }
          m_draggingPosDiff = new Point(imagePoint.x - overlay.position.x, imagePoint.y - overlay.position.y);
          // A resize starts only on an overlay that was already selected before this press: the
          // first press selects it, and a later press can resize it.
          if (overlay == previousSelected) {
            if ((!overlay.isCallOut) && (overlay.textOptions == null))
            {
              int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
              int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
              int width = (int)(overlay.size.getWidth() * m_scale);
              int height = (int)(overlay.size.getHeight() * m_scale);
              if ((event.getPoint().x > left + width - 20) && (event.getPoint().y > top + height - 20)) {
                m_resizeDim = true;
              }
            }
          }
          // pressing near the edge of a text overlay pulls out a call-out pointer
          if ((!overlay.isAnimated()) && (overlay.textOptions != null) && ((m_draggingPosDiff.x < PULL_OUT_W) || 
            (m_draggingPosDiff.x > overlay.size.width - PULL_OUT_W) || 
            (m_draggingPosDiff.y < PULL_OUT_W) || (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W)))
          {
            this$0.selectedOverlay = overlay;
            m_calloutPtsDrag = true;
            int left = (int)(overlay.position.x * m_scale) + m_scaleX;
            int top = (int)(overlay.position.y * m_scale) + m_scaleY;
            int width = (int)(overlay.size.width * m_scale);
            int height = (int)(overlay.size.height * m_scale);
            Point[] points = new Point[3];
            int inset = this$0.padding / 2;
            int spread = (int)(10.0F * m_scale);
            // The top edge is checked first, then bottom, left and right, so corner presses use
            // the top or bottom edge. Base points sit the scaled spread either side of the press,
            // kept 10 px inside the corners and inset by half the padding. At scale 0.5, a press
            // at x 300 gives base x 295 and 305.
            if (m_draggingPosDiff.y < PULL_OUT_W)
            {
              points[0] = new Point(Math.max(left + 10, event.getX() - spread), top + inset);
              points[1] = event.getPoint();
              points[2] = new Point(Math.min(left + width - 10, event.getX() + spread), top + inset);
            }
            else if (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W)
            {
              points[0] = new Point(Math.max(left + 10, event.getX() - spread), top + height - inset * 2);
              points[1] = event.getPoint();
              points[2] = new Point(Math.min(left + width - 10, event.getX() + spread), top + height - inset * 2);
            }
            else if (m_draggingPosDiff.x < PULL_OUT_W)
            {
              points[0] = new Point(left + inset, Math.max(top + 10, event.getY() - spread));
              points[1] = event.getPoint();
              points[2] = new Point(left + inset, Math.min(top + height - 10, event.getY() + spread));
            }
            else
            {
              points[0] = new Point(left + width - inset, Math.max(top + 10, event.getY() - spread));
              points[1] = event.getPoint();
              points[2] = new Point(left + width - inset, Math.min(top + height - 10, event.getY() + spread));
            }
            m_overlayCalloutPoints.put(overlay, points);
            this$0.updateCallOut(overlay, points);
            return;
          }
          this$0.selectedOverlay = overlay;
          // A plain selection shows its animation marks in the display.
          this$0.display.setAnimations(this$0.selectedOverlay.animations);
          this$0.display.refresh();
          break;
        }
      }
    }
    this$0.imageContainer.updateOffScreen();
    this$0.imageContainer.repaint();
  }
  
  public void mouseReleased(MouseEvent event)
  {
    // Drag state is reset before any action, so an exception below still ends the drag.
    boolean wasCreating = this$0.creatingOverlay;
    if (this$0.creatingOverlay) {
      this$0.display.getComponent().setCursor(Cursor.getDefaultCursor());
    }
    this$0.creatingOverlay = false;
    m_calloutPtsDrag = false;
    m_textDragWidthPt = null;
    m_draggingPosDiff = null;
    m_dragging = false;
    try
    {
      // A button acts only if the release is still inside the rectangle of the button that was
      // pressed.
      if ((m_editPressed != null) && (((Rectangle)m_overlayEditRects
        .get(m_editPressed)).contains(event.getPoint())))
      {
        this$0.selectedOverlay = m_editPressed;
        if (this$0.selectedOverlay.textOptions != null) {
          this$0.editText(m_editPressed);
        } else if (this$0.selectedOverlay.drawing != null) {
          this$0.editShape(m_editPressed);
        }
      }
      if ((m_holdPressed != null) && (((Rectangle)m_overlayHoldRects
        .get(m_holdPressed)).contains(event.getPoint())))
      {
        this$0.selectedOverlay = m_holdPressed;
        this$0.toggleAnimateHold(this$0.selectedOverlay);
        // Returning here still runs the finally block, but skips clearing lastOverlay and the
        // redraw below.
        return;
      }
      if ((m_removePressed != null) && (((Rectangle)m_overlayRemoveRects
        .get(m_removePressed)).contains(event.getPoint())))
      {
        if (m_removePressed.isAnimated())
        {
          this$0.selectedOverlay = m_removePressed;
          this$0.toggleAnimateHide(this$0.selectedOverlay);
          return;
        }
        this$0.removeOverlay(m_removePressed);
      }
      if ((m_animatePressed != null) && (((Rectangle)m_overlayAnimateRects
        .get(m_animatePressed)).contains(event.getPoint())))
      {
        this$0.selectedOverlay = m_animatePressed;
        this$0.toggleAnimations(this$0.selectedOverlay);
      }
      // With nothing selected, the display's animation marks are cleared.
      if (this$0.selectedOverlay == null)
      {
        this$0.display.setAnimations((MarkPositions)null);
        this$0.display.refresh();
      }
    }
    finally
    {
      m_drawPointPressed = null;
      m_removePressed = null;
      m_editPressed = null;
      m_animatePressed = null;
      m_holdPressed = null;
    }
    this$0.lastOverlay = null;
    this$0.imageContainer.updateOffScreen();
    this$0.imageContainer.repaint();
  }
  
  public void mouseEntered(MouseEvent event) {}
  
  public void mouseExited(MouseEvent event) {}
}
