package com.lorromex.modify;

import com.lorromex.MouseState;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.ScreencastFrameDisplay$State;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Editing surface for overlays on top of the paused frame. Each redraw rebuilds the button hit
 * rectangles below, and the mouse handlers test against whatever the last redraw stored, so a
 * click can only hit a button that was actually painted.
 */
class ModSelectedOverlayImgEditor$OverlayPlayImageContainer extends PlayImageContainer
  implements MouseListener, MouseMotionListener
{
  Set m_overlayDragDrawPointRects = new HashSet();
  Map m_overlayHoldRects = new HashMap();
  Map m_overlayAnimateRects = new HashMap();
  Map m_overlayEditRects = new HashMap();
  Map m_overlayRemoveRects = new HashMap();
  Map m_overlayTextDragBars = new HashMap();
  Map m_overlayCalloutPoints = new HashMap();
  Point m_lastPoint;
  Point m_startPanPoint;
  Point m_pressPoint;
  Point m_textDragWidthPt;
  Point m_draggingPosDiff;
  boolean m_resizeDim;
  boolean m_dragging;
  boolean m_calloutPtsDrag;
  Overlay m_removePressed;
  Overlay m_animatePressed;
  Overlay m_holdPressed;
  Overlay m_editPressed;
  OverlayState m_drawPointPressed;
  int PULL_OUT_W = 10;
  BufferedImage m_origNonDimImage;
  final ModSelectedOverlayImgEditor this$0;

  ModSelectedOverlayImgEditor$OverlayPlayImageContainer(ModSelectedOverlayImgEditor editor)
  {
    super();
    this$0 = editor;
    addMouseListener(this); addMouseMotionListener(this);
  }

  @Override
  public float getScale()
  {
    return m_scale;
  }

  public BufferedImage getOffScreen() {
    return m_offScreen; }

  @Override
  public void setDrawMouse(boolean enabled) {
    m_drawMouse.setShowCursor(enabled);
    m_drawMouse.setShowClicks(enabled);
    m_drawMouse.setShowHighlight(enabled);
  }

  @Override
  protected void setImage(BufferedImage image)
  {
    // Off the event thread the image is re-posted, and the rest runs later on the event thread.
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new OverlayImageSetter(this, image));
    }
    else {
      if ((this$0.playRequested) && (image != null)) {
        this$0.playRequested = false;
        ModSelectedOverlayImgEditor.applyPlayImage(this$0, image);
      }
      // A new frame is not darkened yet, so the old clean copy must be dropped. Otherwise the next
      // redraw would treat the new frame as already dimmed, or would restore the old frame over
      // it.
      m_origNonDimImage = null;
      super.setImage(image);
    }
  }

  @Override
  public void redrawOffScreen() {
    if (m_image == null) {
      return;
    }
    // In play state overlays are not edited, so the base drawing is used as is.
    if (this$0.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay$State.play) {
      super.redrawOffScreen();
      return;
    }

    // Drawing must happen on the event thread; other threads re-post and return.
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new OverlayRefresher(this));
      return;
    }
    m_drawMouse.reset();
    try {
      boolean hasDimOverlay = false;
      for (Overlay overlay : (ArrayList<Overlay>) this$0.overlays) {
        if (overlay.isDimOver) {
          hasDimOverlay = true;
          break;
        }
      }

      // Rule: m_origNonDimImage is non-null exactly when m_image has been darkened in place. The
      // first dim overlay copies the clean frame and darkens m_image once. When the last dim
      // overlay goes, the clean copy is put back. Re-darkening an already dark image would stack
      // the dimming.
      if (m_origNonDimImage == null) {
        if (hasDimOverlay) {
          m_origNonDimImage = ImageUtils.copyImage(m_image);

          Graphics2D dimGraphics = m_image.createGraphics();
          dimGraphics.setComposite(AlphaComposite.getInstance(3, this$0.dimValue));
          dimGraphics.setColor(Color.BLACK);
          dimGraphics.fillRect(m_scaleX, m_scaleY, (int)(m_origSize.width * m_scale), 
            (int)(m_origSize.height * m_scale));
        }

      }
      else if (!hasDimOverlay) {
        m_image = m_origNonDimImage;
        m_origNonDimImage = null;
      }

      m_needsFullDraw = true;
      super.redrawOffScreen();
      if (m_offScreen != null)
      {
        Graphics2D graphics = (Graphics2D)m_offScreen.getGraphics();
        // Hit maps are cleared here and refilled only for buttons drawn below.
        // m_overlayCalloutPoints is not cleared here.
        m_overlayDragDrawPointRects.clear();
        m_overlayHoldRects.clear();
        m_overlayAnimateRects.clear();
        m_overlayEditRects.clear();
        m_overlayRemoveRects.clear();
        m_overlayTextDragBars.clear();
        // buttons stay hidden while an overlay is being changed, unless one of them is pressed
        boolean showButtons =
          (m_removePressed != null) || (m_animatePressed != null) || (m_holdPressed != null) || (m_editPressed != null) || 
          ((this$0.pendingOverlay == null) && (!m_dragging));
        // List order is paint order: later overlays cover earlier ones. The mouse handlers walk
        // the list from the end so the topmost overlay wins.
        for (int index = 0; index < this$0.overlays.size(); index++) {
          Overlay overlay = (Overlay)this$0.overlays.get(index);
          Rectangle bounds = overlay.boundsAt(this$0.getCurrentTime());

          // Image to screen: position is rounded, size is truncated. Example: bounds.x 101, width
          // 101, scale 0.5, m_scaleX 20 gives x = round(50.5) + 20 = 71 and width 50.
          int x = Math.round(bounds.x * m_scale) + m_scaleX;
          int y = Math.round(bounds.y * m_scale) + m_scaleY;
          int width = (int)(bounds.width * m_scale);
          int height = (int)(bounds.height * m_scale);

          // For animated overlays the remove slot shows a show/hide toggle. mouseReleased matches
          // this by toggling hidden instead of deleting.
          Image removeButtonImage = overlay.hasAnimations() ? 
            overlay.isHidden() ? this$0.showAnimateImage : this$0.hideAnimateImage : this$0.removeImage;

          if ((!overlay.isDimOver) && (!overlay.isBlur)) {
            BufferedImage scaledImage = overlay.getScaledImage(m_scale);
            if ((!overlay.isHidden()) && (overlay != this$0.pendingOverlay) && (!m_dragging)) {
              ModSelectedOverlayImg.drawOverlayImage(graphics, 
                overlay.getShadowImage(m_scale, this$0.animationOptions.shadowSize), 
                x, y, this$0.animationOptions.shadowSize);
            }

            if (overlay.textOptions != null) {
              Overlay callout = null;
              // A callout belongs to the text overlay right after it in the list. It is drawn
              // first so the text sits on top of its pointer.
              if ((index > 0) && (((Overlay)this$0.overlays.get(index - 1)).isCallOut)) {
                callout = (Overlay)this$0.overlays.get(index - 1);
              }
              if (callout != null) {
                int calloutX = Math.round(callout.position.x * m_scale) + m_scaleX;
                int calloutY = Math.round(callout.position.y * m_scale) + m_scaleY;

                graphics.drawImage(callout.getScaledImage(m_scale), calloutX, calloutY, null);
              }
              graphics.drawImage(scaledImage, x, y, null);

              if (overlay == this$0.activeOverlay) {
                if (!overlay.hasAnimations()) {
                  Rectangle dragBarRect = new Rectangle(new Point(x + scaledImage.getWidth() + 5, 
                    y + 
                    scaledImage.getHeight() / 2 - 
                    this$0.resizeDragImage.getHeight(null) / 2), 
                    new Dimension(this$0.resizeDragImage.getWidth(null), this$0.resizeDragImage
                    .getHeight(null)));

                  graphics.drawImage(this$0.resizeDragImage, dragBarRect.x, dragBarRect.y, 
                    null);

                  m_overlayTextDragBars.put(overlay, dragBarRect);
                }

                Rectangle removeRect = new Rectangle(new Point(x + scaledImage.getWidth() - 5 - 
                  removeButtonImage.getWidth(null), y + 5), new Dimension(removeButtonImage
                  .getWidth(null), removeButtonImage.getHeight(null)));

                if (showButtons) {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                }

                if (!overlay.hasAnimations()) {
                  Rectangle editRect = new Rectangle(removeRect);

                  editRect.x -= 5 + this$0.editImage.getWidth(null);

                  if (showButtons) {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(this$0.editImage, editRect.x, editRect.y, null);
                  }

                }
                else
                {
                  m_overlayEditRects.remove(overlay);
                }

                if (this$0.disabledAnimateImage != null) {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    this$0.disabledAnimateImage.getWidth(null), this$0.disabledAnimateImage.getHeight(null));

                  animateRect.y += 5 + removeButtonImage.getHeight(null);

                  if (showButtons) {
                    m_overlayAnimateRects.put(overlay, animateRect);

                    graphics.drawImage(overlay.animations == null ? this$0.disabledAnimateImage : 
                      this$0.enabledAnimateImage, animateRect.x, animateRect.y, null);
                  }

                  if (overlay.hasAnimations()) {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.disabledAnimateImage.getHeight(null);

                    if (showButtons) {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHold() ? this$0.noHoldAnimateImage : 
                        this$0.holdAnimateImage, holdRect.x, holdRect.y, null);
                    }
                  }
                  else {
                    m_overlayHoldRects.remove(overlay);
                  }
                }
              }
            }
            else if (!overlay.isCallOut) {
              if (!overlay.isHidden()) {
                graphics.drawImage(scaledImage, x, y, null);
              }

              if ((overlay == this$0.activeOverlay) && (!this$0.newOverlayPending)) {
                Point buttonOrigin = new Point(x + scaledImage.getWidth() + 5, y);
                Rectangle removeRect = new Rectangle(buttonOrigin, 
                  new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));
                boolean showResizeCorner = true;

                if (overlay.drawing != null) {
                  if (overlay.drawing.type == Overlay$Drawing$Type.Arrow) {
                    showResizeCorner = false;

                    // Arrow bounds carry a 50 image-pixel margin on every side (see the hidden
                    // outline and hit tests). Buttons move left by 50*scale-5 and down by
                    // 50*scale; at scale 1 that is 45 left and 50 down.
                    removeRect.x = ((int)(removeRect.x - (50.0F * m_scale - 5.0F)));
                    removeRect.y = ((int)(removeRect.y + 50.0F * m_scale));

                    Point startPoint = new Point(overlay.drawing.points[0]);
                    Point endPoint = new Point(overlay.drawing.points[1]);
                    Dimension pointSize = new Dimension(this$0.dragPointImage.getWidth(null), 
                      this$0.dragPointImage.getHeight(null));

                    // While one endpoint is being dragged, only that handle is drawn and
                    // registered, so the other cannot be grabbed mid-drag.
                    if ((m_drawPointPressed == null) || (m_drawPointPressed.pointIndex == 0)) {
                      // Handle is centred on the point. Example: point x 40, scale 0.5, overlay x
                      // 100, handle 12 wide gives 100 + 20 - 6 = 114.
                      startPoint.x = (x + Math.round(startPoint.x * m_scale) - 
                        pointSize.width / 2);

                      startPoint.y = (y + Math.round(startPoint.y * m_scale) - 
                        pointSize.height / 2);

                      m_overlayDragDrawPointRects.add(new OverlayState(this, 0, new Rectangle(
                        startPoint, pointSize), overlay));

                      graphics.drawImage(this$0.dragPointImage, startPoint.x, 
                        startPoint.y, null);
                    }

                    if ((m_drawPointPressed == null) || (m_drawPointPressed.pointIndex == 1)) {
                      endPoint.x = (x + Math.round(endPoint.x * m_scale) - 
                        pointSize.width / 2);

                      endPoint.y = (y + Math.round(endPoint.y * m_scale) - 
                        pointSize.height / 2);

                      m_overlayDragDrawPointRects.add(new OverlayState(this, 1, new Rectangle(
                        endPoint, pointSize), overlay));

                      graphics.drawImage(this$0.dragPointImage, endPoint.x, 
                        endPoint.y, null);
                    }

                  }

                  // For drawings the edit button takes the spot computed for remove. Remove then
                  // moves right by the remove image width plus 5.
                  Rectangle editRect = new Rectangle(removeRect);

                  if (showButtons) {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(this$0.editImage, editRect.x, editRect.y, 
                      null);
                  }

                  removeRect.x += this$0.removeImage.getWidth(null) + 5;
                }

                // Arrows have no resize corner; they are reshaped only through their endpoint
                // handles.
                if ((this$0.activeOverlay == overlay) && (showResizeCorner)) {
                  graphics.drawImage(this$0.resizeCornerImage, x + width - this$0.resizeCornerImage.getWidth(null), 
                    y + height - 
                    this$0.resizeCornerImage.getHeight(null), null);
                }

                if (showButtons) {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                }

                if (this$0.disabledAnimateImage != null) {
                  // Placed under buttonOrigin rather than under the moved remove button, so for
                  // drawings it sits under the edit button.
                  Rectangle animateRect = new Rectangle(buttonOrigin.x, buttonOrigin.y + removeRect.height + 5, 
                    this$0.disabledAnimateImage.getWidth(null), this$0.disabledAnimateImage.getHeight(null));

                  if ((overlay.drawing != null) && (overlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
                    animateRect.x = ((int)(animateRect.x - (50.0F * m_scale - 5.0F)));
                    animateRect.y = ((int)(animateRect.y + 50.0F * m_scale));
                  }

                  if (showButtons) {
                    m_overlayAnimateRects.put(overlay, animateRect);

                    graphics.drawImage(overlay.animations == null ? 
                      this$0.disabledAnimateImage : this$0.enabledAnimateImage, animateRect.x, animateRect.y, null);
                  }

                  if (overlay.hasAnimations()) {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.disabledAnimateImage.getHeight(null);

                    if (showButtons) {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHold() ? this$0.noHoldAnimateImage : 
                        this$0.holdAnimateImage, holdRect.x, holdRect.y, null);
                    }
                  }
                }
              }
            }
          }
          else if (overlay.isBlur) {
            try {
              // Blur samples the clean copy when one exists, so a blurred region is not darkened
              // twice. The region comes from screen-space x, y, width and height, so it is read
              // from the scaled frame image.
              BufferedImage blurredImage = ImageUtils.stackBlurInto((
                m_origNonDimImage != null ? m_origNonDimImage : m_image).getSubimage(x, y, width, height), null, 8);

              if (!overlay.isHidden()) {
                graphics.drawImage(blurredImage, x, y, null);
              }

              if ((overlay == this$0.activeOverlay) && (!this$0.newOverlayPending)) {
                if (this$0.activeOverlay == overlay) {
                  graphics.drawImage(this$0.resizeCornerImage, x + width - this$0.resizeCornerImage.getWidth(null), 
                    y + height - this$0.resizeCornerImage.getHeight(null), null);
                }

                Rectangle removeRect = new Rectangle(new Point(x + width + 5, y), 
                  new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));

                if (showButtons) {
                  m_overlayRemoveRects.put(overlay, removeRect);

                  graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                }

                if (this$0.disabledAnimateImage != null) {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    this$0.disabledAnimateImage.getWidth(null), this$0.disabledAnimateImage.getHeight(null));

                  animateRect.y += 5 + removeButtonImage.getHeight(null);

                  if (showButtons) {
                    m_overlayAnimateRects.put(overlay, animateRect);

                    graphics.drawImage(!overlay.hasAnimations() ? this$0.disabledAnimateImage : 
                      this$0.enabledAnimateImage, animateRect.x, animateRect.y, null);
                  }

                  if (overlay.hasAnimations()) {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + this$0.disabledAnimateImage.getHeight(null);

                    if (showButtons) {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHold() ? this$0.noHoldAnimateImage : 
                        this$0.holdAnimateImage, holdRect.x, holdRect.y, null);
                    }
                  }
                }
              }
            }
            catch (RasterFormatException e) {
              // While a new overlay follows the mouse it can hang off the frame edge. The
              // out-of-bounds raster error is then expected and only logged as info.
              if (!this$0.newOverlayPending) {
                Logger3.logException(e);
              }
              else
              {
                Logger3.logInfo((Object) "IGNORING blur rester exception since we're position it.");
              }
            }
          }
          else
          {
            // Type 2 is TYPE_INT_ARGB, needed for the transparent mask. A scaled width or height
            // of 0 makes this constructor throw. The outer catch then logs it and the rest of this
            // redraw is skipped.
            BufferedImage dimImage = new BufferedImage(width, height, 2);
            Graphics2D dimGraphics = dimImage.createGraphics();

            dimGraphics.setComposite(AlphaComposite.Clear);
            dimGraphics.fillRect(0, 0, width, height);

            dimGraphics.setComposite(AlphaComposite.Src);

            dimGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
              RenderingHints.VALUE_ANTIALIAS_ON);
            dimGraphics.setColor(Color.WHITE);
            if ((overlay.dimType == null) || (overlay.dimType == Overlay$DimType.RoundedRect))
              dimGraphics.fillRoundRect(0, 0, width, height, 5, 5);
            else {
              dimGraphics.fillOval(0, 0, width, height);
            }
            // SrcAtop paints the clean frame only where the white mask is opaque. This cuts a
            // bright hole of the mask's shape through the darkened frame.
            dimGraphics.setComposite(AlphaComposite.SrcAtop);

            try
            {
              if ((overlay.dimType == null) || (overlay.dimType == Overlay$DimType.RoundedRect)) {
                // m_origNonDimImage is always set here, because any dim overlay makes the step
                // above create it. getSubimage throws RasterFormatException when the rectangle
                // reaches outside the frame.
                dimGraphics.drawImage(m_origNonDimImage.getSubimage(x, y, width, height), 0, 0, null);

                graphics.drawImage(dimImage, x, y, null);
              } else {
                this$0.drawOverlayRegion(graphics, dimGraphics, dimImage, m_origNonDimImage, new Rectangle(
                  x, y, 
                  width, height));
              }
            }
            catch (RasterFormatException e) {
              if (!this$0.newOverlayPending) {
                Logger3.logException(e);
              }
              else {
                Logger3.logInfo((Object) "IGNORING dim raster exception since we're position it.");
              }
            }

            // The captured mouse is redrawn over the dim overlay so it is not hidden by it. The
            // mouse is drawn in frame space, so the graphics are shifted by the frame offset and
            // shifted back afterwards.
            if (m_capturedMouse != null) {
              graphics.translate(m_scaleX, m_scaleY);

              m_drawMouse.reset();
              m_drawMouse.draw(graphics, 
                m_capturedMouse.copyWith(
                ((MouseState)m_capturedMouse.getFirst()).scaleBy(m_scale), 
                m_capturedMouse.getSecond()));

              graphics.translate(-m_scaleX, -m_scaleY);
            }

            if ((overlay == this$0.activeOverlay) && (!this$0.newOverlayPending)) {
              if (this$0.activeOverlay == overlay) {
                graphics.drawImage(this$0.resizeCornerImage, x + width - this$0.resizeCornerImage.getWidth(null), 
                  y + height - this$0.resizeCornerImage.getHeight(null), null);
              }

              Rectangle removeRect = new Rectangle(new Point(x + width + 5, y), 
                new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));

              if (showButtons) {
                m_overlayRemoveRects.put(overlay, removeRect);
                graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
              }

              if (this$0.disabledAnimateImage != null) {
                Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                  this$0.disabledAnimateImage.getWidth(null), this$0.disabledAnimateImage.getHeight(null));

                animateRect.y += 5 + removeButtonImage.getHeight(null);

                if (showButtons) {
                  m_overlayAnimateRects.put(overlay, animateRect);

                  graphics.drawImage(!overlay.hasAnimations() ? this$0.disabledAnimateImage : 
                    this$0.enabledAnimateImage, animateRect.x, animateRect.y, null);
                }

                if (overlay.hasAnimations()) {
                  Rectangle holdRect = new Rectangle(animateRect);
                  holdRect.x += 5 + this$0.disabledAnimateImage.getHeight(null);

                  if (showButtons) {
                    m_overlayHoldRects.put(overlay, holdRect);
                    graphics.drawImage(overlay.isHold() ? this$0.noHoldAnimateImage : 
                      this$0.holdAnimateImage, holdRect.x, holdRect.y, null);
                  }
                }
              }
            }
          }

          // Selection outline: solid white, then black dashed 4-on-4, both at half alpha, so it
          // shows on light and dark frames. The composite is restored after drawing.
          if (this$0.activeOverlay == overlay) {
            if ((overlay.drawing != null) && (overlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
              Composite composite = graphics.getComposite();
              graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));

              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0));
              graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + x, 
                (int)(overlay.drawing.points[0].y * m_scale) + y, (int)(overlay.drawing.points[1].x * 
                m_scale) + x, 
                (int)(overlay.drawing.points[1].y * m_scale) + y);

              graphics.setColor(Color.BLACK);
              graphics.setStroke(new BasicStroke(
                1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
              graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + x, 
                (int)(overlay.drawing.points[0].y * m_scale) + y, (int)(overlay.drawing.points[1].x * 
                m_scale) + x, 
                (int)(overlay.drawing.points[1].y * m_scale) + y);

              graphics.setComposite(composite);
            }
            else {
              Composite composite = graphics.getComposite();
              graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));

              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, 0, 0));
              // drawRect covers width+1 pixels, so width-1 keeps the outline inside the overlay.
              graphics.drawRect(x, y, width - 1, height - 1);
              graphics.setColor(Color.BLACK);
              graphics.setStroke(new BasicStroke(
                1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
              graphics.drawRect(x, y, width - 1, height - 1);
              graphics.setComposite(composite);
            }

          }
          else if (overlay.isHidden()) {
            if ((overlay.drawing != null) && (overlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
              x = (int)(x + 50.0F * m_scale);
              y = (int)(y + 50.0F * m_scale);
              width = (int)(width - 50.0F * m_scale * 2.0F);
              height = (int)(height - 50.0F * m_scale * 2.0F);

              if (width < 20) {
                width = 20;
                x -= 10;
              }
              if (height < 20) {
                height = 20;
                y -= 10;
              }
            }
            Composite composite = graphics.getComposite();
            graphics.setComposite(AlphaComposite.getInstance(3, 0.5F));

            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 5.0F, 5.0F }, 0.0F));
            graphics.drawRect(x, y, width - 1, height - 1);
            graphics.setComposite(composite);
          }

        }

        graphics.dispose();

        if (this$0.controlsVisible)
          this$0.parentContainer.repaint();
      }
    }
    catch (Exception e)
    {
      Logger3.logError("Failed to updateOffScreen.", e);
    }
  }

  /**
   * Inverse of the redraw mapping, truncating toward zero. Example: screen x 71, m_scaleX 20,
   * scale 0.5 gives 102, not the original 101, so a round trip can drift by a pixel.
   */
  private Point toImagePoint(MouseEvent event) {
    return new Point((int)((event.getPoint().x - m_scaleX) / m_scale), 
      (int)((event.getPoint().y - m_scaleY) / m_scale));
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    if (this$0.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay$State.play) {
      return;
    }
    m_dragging = true;
    Point point = event.getPoint();

    if (m_textDragWidthPt != null) {
      // Drag bar: a move right gives a negative widthChange and a wider text box. Example: 300 to
      // 310 at scale 0.5 gives -20, so width grows by 20. The reference point is updated each
      // event, so the deltas add up step by step.
      int widthChange = (int)((m_textDragWidthPt.x - point.x) / m_scale);
      int newWidth = this$0.activeOverlay.size.width - widthChange;

      this$0.activeOverlay.dirty = true;
      this$0.activeOverlay.setImage(ModSelectedOverlayImgEditor.renderTextImage(this$0, this$0.activeOverlay.textOptions, newWidth));

      m_textDragWidthPt = point;
      ModSelectedOverlayImgEditor.updateCallout(this$0, this$0.activeOverlay, null);
    }
    else if (m_calloutPtsDrag) {
      // The callout tip follows the mouse in screen coordinates. The stored array is changed in
      // place and shared with later drags.
      Point[] points = (Point[])m_overlayCalloutPoints.get(this$0.activeOverlay);
      points[1] = point;

      ModSelectedOverlayImgEditor.updateCallout(this$0, this$0.activeOverlay, points);
    }
    else if (this$0.activeOverlay != null) {
      Point imagePoint = toImagePoint(event);
      if (m_drawPointPressed != null) {
        // Each event's delta is rounded on its own. At scale 0.5 a 1 px mouse move becomes 2 image
        // pixels.
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);

        ModSelectedOverlayImgEditor.moveDrawingPoint(this$0, m_drawPointPressed.pointIndex, dx, dy);
        this$0.activeOverlay.invalidate();
        this$0.pendingOverlay = this$0.activeOverlay;
      }

      if (m_resizeDim) {
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);

        // Blur, dim and drawings resize freely. Images keep the fullSize aspect below: a 400x300
        // image at width 200 gets height 150.
        if ((this$0.activeOverlay.isBlur) || (this$0.activeOverlay.isDimOver) || (this$0.activeOverlay.drawing != null)) {
          this$0.activeOverlay.size.width += dx;
          this$0.activeOverlay.size.height += dy;

          // Size never drops below 1, which keeps the aspect division and the raster reads
          // nonzero.
          if (this$0.activeOverlay.size.width <= 0) {
            this$0.activeOverlay.size.width = 1;
          }
          if (this$0.activeOverlay.size.height <= 0) {
            this$0.activeOverlay.size.height = 1;
          }

          // Blur and dim read frame pixels, so their right and bottom edges are clamped to the
          // video size.
          if ((this$0.activeOverlay.isBlur) || (this$0.activeOverlay.isDimOver)) {
            if (this$0.activeOverlay.position.x + this$0.activeOverlay.size.width > this$0.editorContext.getVideoSize().width) {
              this$0.activeOverlay.size.width = (this$0.editorContext.getVideoSize().width - this$0.activeOverlay.position.x);
            }
            if (this$0.activeOverlay.position.y + this$0.activeOverlay.size.height > this$0.editorContext.getVideoSize().height) {
              this$0.activeOverlay.size.height = (this$0.editorContext.getVideoSize().height - this$0.activeOverlay.position.y);
            }
          }
          else if (this$0.activeOverlay.drawing != null) {
            this$0.activeOverlay.invalidate();
          }
        } else {
          this$0.activeOverlay.size.width += dx;

          if (this$0.activeOverlay.size.width <= 0) {
            this$0.activeOverlay.size.width = 1;
          }

          this$0.activeOverlay.size.height = Math.max(1, 
            this$0.activeOverlay.size.width * this$0.activeOverlay.fullSize.height / this$0.activeOverlay.fullSize.width);

          this$0.activeOverlay.invalidate();
        }

        this$0.pendingOverlay = this$0.activeOverlay;
      }
      else if (m_draggingPosDiff != null) {
        // Treats m_scaleX and m_scaleY as equal margins on both sides of the frame.
        int maxX = (int)((getWidth() - m_scaleX * 2) / m_scale);
        int maxY = (int)((getHeight() - m_scaleY * 2) / m_scale);

        int newX = imagePoint.x - m_draggingPosDiff.x;
        int newY = imagePoint.y - m_draggingPosDiff.y;

        // Only blur and dim are kept inside the frame; other overlays may be dragged partly off
        // it.
        if ((this$0.activeOverlay.isBlur) || (this$0.activeOverlay.isDimOver)) {
          newX = Math.max(0, newX);
          newY = Math.max(0, newY);
          if (newX + this$0.activeOverlay.size.width > maxX) {
            newX = Math.max(0, maxX - this$0.activeOverlay.size.width);
          }
          if (newY + this$0.activeOverlay.size.height > maxY) {
            newY = Math.max(0, maxY - this$0.activeOverlay.size.height);
          }
        }

        this$0.activeOverlay.position = new Point(newX, newY);
      }

      if (this$0.activeOverlay.textOptions != null) {
        Overlay callout = this$0.findCalloutBefore(this$0.activeOverlay);
        if (callout != null) {
          Point[] points = (Point[])m_overlayCalloutPoints.get(this$0.activeOverlay);

          if (points != null) {
            // Base points move by the raw screen delta while the tip stays put, so the pointer
            // keeps aiming at the same spot.
            int dx = event.getX() - m_lastPoint.x;
            int dy = event.getY() - m_lastPoint.y;

            points[0].x += dx;
            points[0].y += dy;
            points[2].x += dx;
            points[2].y += dy;

            ModSelectedOverlayImgEditor.updateCallout(this$0, this$0.activeOverlay, points);
          }
          else {
            // A callout without recorded points cannot follow the text, so it is dropped from the
            // list.
            this$0.overlays.remove(callout);
          }
        }
      }

      // Every drag event on an animated overlay writes a keyframe at the current time.
      if (this$0.activeOverlay.hasAnimations()) {
        this$0.activeOverlay.addKeyframe(this$0.getCurrentTime(), false);
        this$0.playerWindow.refresh();
      }
    } else if (this$0.displayCallback != null) {
      // Pan: view position equals the start position minus the mouse movement. It relies on
      // mousePressed having set both points.
      this$0.displayCallback.setViewPosition(new Point(m_startPanPoint.x - (point.x - m_pressPoint.x), 
        m_startPanPoint.y - (point.y - m_pressPoint.y)));
      this$0.playbackController.setPosition(this$0.playbackController.getPosition());
    }
    m_lastPoint = event.getPoint();

    this$0.overlayContainer.redrawOffScreen();
    this$0.overlayContainer.repaint();
  }

  @Override
  public void mouseMoved(MouseEvent event)
  {
    if (this$0.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay$State.play) {
      return;
    }

    Point imagePoint = toImagePoint(event);
    // Cursor codes: 13 move, 1 crosshair, 0 default, 11 east-resize, 12 hand, 5 south-east-resize.
    Cursor cursor = this$0.displayCallback != null ? Cursor.getPredefinedCursor(13) : 
      Cursor.getDefaultCursor();

    // A new overlay hangs with its bottom-right corner at the pointer; arrows are offset by their
    // 50-pixel margin instead.
    if (this$0.newOverlayPending) {
      setCursor(Cursor.getPredefinedCursor(1));
      this$0.activeOverlay.position = new Point(imagePoint);

      if ((this$0.activeOverlay.drawing != null) && (this$0.activeOverlay.drawing.type == Overlay$Drawing$Type.Arrow))
        this$0.activeOverlay.position.translate(-50, -50);
      else {
        this$0.activeOverlay.position.translate(-this$0.activeOverlay.size.width, 
          -this$0.activeOverlay.size.height);
      }
      this$0.overlayContainer.redrawOffScreen();
      this$0.overlayContainer.repaint();
      return;
    }

    for (int i = 0; i < this$0.overlays.size(); i++) {
      Overlay overlay = (Overlay)this$0.overlays.get(this$0.overlays.size() - 1 - i);

      if (overlay.isCallOut) {
        continue;
      }

      // Button rectangles are in screen coordinates; overlay bounds are compared with the image
      // point.
      if ((m_overlayRemoveRects.containsKey(overlay)) && 
        (((Rectangle)m_overlayRemoveRects.get(overlay)).contains(event.getPoint()))) {
        cursor = Cursor.getPredefinedCursor(0);
        break;
      }

      if ((m_overlayAnimateRects.containsKey(overlay)) && 
        (((Rectangle)m_overlayAnimateRects.get(overlay)).contains(event.getPoint()))) {
        cursor = Cursor.getPredefinedCursor(0);
        break;
      }

      if ((m_overlayHoldRects.containsKey(overlay)) && 
        (((Rectangle)m_overlayHoldRects.get(overlay)).contains(event.getPoint()))) {
        cursor = Cursor.getPredefinedCursor(0);
        break;
      }

      if ((m_overlayEditRects.containsKey(overlay)) && 
        (((Rectangle)m_overlayEditRects.get(overlay)).contains(event.getPoint()))) {
        cursor = Cursor.getPredefinedCursor(0);
        break;
      }

      if ((m_overlayTextDragBars.containsKey(overlay)) && 
        (((Rectangle)m_overlayTextDragBars.get(overlay)).contains(event.getPoint()))) {
        cursor = Cursor.getPredefinedCursor(11);
        break;
      }

      if (overlay.boundsAt(this$0.getCurrentTime()).contains(imagePoint)) {
        if ((overlay.drawing != null) && 
          (overlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
          Rectangle arrowBounds = overlay.boundsAt(this$0.getCurrentTime());

          // Only the inner part of an arrow's bounds counts as a hit, at least 20 px each way, so
          // the empty margin doesn't steal clicks.
          arrowBounds.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
          arrowBounds.width = Math.max(20, arrowBounds.width);
          arrowBounds.height = Math.max(20, arrowBounds.height);

          if (!arrowBounds.contains(imagePoint)) {
            continue;
          }
        }
        Point offset = new Point(imagePoint.x - overlay.position.x, 
          imagePoint.y - overlay.position.y);

        // Within PULL_OUT_W image pixels of a text overlay's edge is the callout pull zone. It
        // must agree with the test in mousePressed.
        if ((overlay.textOptions != null) && ((offset.x < PULL_OUT_W) || 
          (offset.x > overlay.size.width - PULL_OUT_W) || 
          (offset.y < PULL_OUT_W) || 
          (offset.y > overlay.size.height - PULL_OUT_W))) {
          cursor = Cursor.getPredefinedCursor(12);
          break;
        }

        cursor = Cursor.getPredefinedCursor(13);

        // Bottom-right 20 screen pixels of the selected overlay resize it. Text, callouts and
        // arrows are excluded.
        if ((overlay == this$0.activeOverlay) && (!overlay.isCallOut) && 
          (overlay.textOptions == null) && 
          ((overlay.drawing == null) || (overlay.drawing.type == Overlay$Drawing$Type.Square))) {
          int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
          int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
          int scaledWidth = (int)(overlay.size.getWidth() * m_scale);
          int scaledHeight = (int)(overlay.size.getHeight() * m_scale);
          if ((event.getPoint().x > left + scaledWidth - 20) && 
            (event.getPoint().y > top + scaledHeight - 20)) {
            cursor = Cursor.getPredefinedCursor(5);
          }
        }

        break;
      }
    }

    setCursor(cursor);
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
  }

  @Override
  public void mousePressed(MouseEvent event) {
    // The drag deltas are measured from here, so the first drag event moves relative to the press.
    m_lastPoint = event.getPoint();

    if (this$0.displayCallback != null) {
      m_pressPoint = event.getPoint();
      m_startPanPoint = this$0.displayCallback.getViewPosition();
    }
    m_resizeDim = false;
    // While placing a new overlay, the press starts sizing it, or moves endpoint 0 of an arrow.
    // Only pointIndex of that state is used.
    if (this$0.newOverlayPending) {
      if ((this$0.activeOverlay.drawing != null) && 
        (this$0.activeOverlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
        m_drawPointPressed = new OverlayState(this, 0, 
          new Rectangle(), this$0.activeOverlay);
      }
      else {
        m_resizeDim = true;
      }
      return;
    }

    // Buttons are tested in the order remove, animate, hold, edit, draw points. A hit only records
    // the button; the action fires on release.
    for (Map.Entry entry : (Set<Map.Entry>) m_overlayRemoveRects.entrySet()) {
      if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
        m_removePressed = (Overlay)entry.getKey();
        return;
      }
    }

    for (Map.Entry entry : (Set<Map.Entry>) m_overlayAnimateRects.entrySet()) {
      if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
        m_animatePressed = (Overlay)entry.getKey();
        return;
      }
    }

    for (Map.Entry entry : (Set<Map.Entry>) m_overlayHoldRects.entrySet()) {
      if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
        m_holdPressed = (Overlay)entry.getKey();
        return;
      }
    }

    for (Map.Entry entry : (Set<Map.Entry>) m_overlayEditRects.entrySet()) {
      if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
        m_editPressed = (Overlay)entry.getKey();
        return;
      }
    }

    for (OverlayState drawPoint : (Set<OverlayState>) m_overlayDragDrawPointRects) {
      if (drawPoint.bounds.contains(m_lastPoint)) {
        m_drawPointPressed = drawPoint;
        return;
      }
    }
    Point imagePoint = toImagePoint(event);
    Overlay previousActive = this$0.activeOverlay;
    // Clicks inside the player controls keep the current selection.
    if ((this$0.playerWindow == null) || (this$0.playerWindow.getControlArea() == null) || (!this$0.playerWindow.getControlArea().contains(event.getPoint()))) {
      this$0.activeOverlay = null;
    }

    for (int i = 0; i < this$0.overlays.size(); i++) {
      Overlay overlay = (Overlay)this$0.overlays.get(this$0.overlays.size() - 1 - i);

      if (overlay.isCallOut) {
        continue;
      }

      if ((m_overlayTextDragBars.containsKey(overlay)) && 
        (((Rectangle)m_overlayTextDragBars.get(overlay)).contains(event.getPoint()))) {
        m_textDragWidthPt = event.getPoint();
        this$0.activeOverlay = overlay;
        return;
      }

      if (overlay.boundsAt(this$0.getCurrentTime()).contains(imagePoint)) {
        if ((overlay.drawing != null) && 
          (overlay.drawing.type == Overlay$Drawing$Type.Arrow)) {
          Rectangle arrowBounds = overlay.boundsAt(this$0.getCurrentTime());

          arrowBounds.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
          arrowBounds.width = Math.max(20, arrowBounds.width);
          arrowBounds.height = Math.max(20, arrowBounds.height);

          if (!arrowBounds.contains(imagePoint)) {
            continue;
          }
        }

        m_draggingPosDiff = new Point(imagePoint.x - overlay.position.x, 
          imagePoint.y - overlay.position.y);

        // Uses previousActive, so the first click on an overlay selects it and only a later press
        // on its corner resizes.
        if ((overlay == previousActive) && (!overlay.isCallOut) && 
          (overlay.textOptions == null)) {
          int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
          int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
          int scaledWidth = (int)(overlay.size.getWidth() * m_scale);
          int scaledHeight = (int)(overlay.size.getHeight() * m_scale);
          if ((event.getPoint().x > left + scaledWidth - 20) && 
            (event.getPoint().y > top + scaledHeight - 20)) {
            m_resizeDim = true;
          }
        }

        // The pull zone starts a new callout pointer, only for text overlays without animations.
        if ((!overlay.hasAnimations()) && (overlay.textOptions != null) && 
          ((m_draggingPosDiff.x < PULL_OUT_W) || (m_draggingPosDiff.x > overlay.size.width - PULL_OUT_W) || 
          (m_draggingPosDiff.y < PULL_OUT_W) || (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W))) {
          this$0.activeOverlay = overlay;
          m_calloutPtsDrag = true;

          int left = (int)(overlay.position.x * m_scale) + m_scaleX;
          int top = (int)(overlay.position.y * m_scale) + m_scaleY;
          int scaledWidth = (int)(overlay.size.width * m_scale);
          int scaledHeight = (int)(overlay.size.height * m_scale);

          // base corners and tip of the callout pointer
          Point[] points = new Point[3];
          // Base points sit half a border inside the edge, spread 10*scale either side of the
          // mouse, and stay 10 px from the corners. Top and bottom are tested before the sides, so
          // corners pull vertically.
          int inset = this$0.borderWidth / 2;
          int spread = (int)(10.0F * m_scale);

          if (m_draggingPosDiff.y < PULL_OUT_W) {
            points[0] = new Point(Math.max(left + 10, event.getX() - spread), 
              top + inset);
            points[1] = event.getPoint();
            points[2] = new Point(Math.min(left + scaledWidth - 10, event.getX() + spread), 
              top + inset);
          }
          else if (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W) {
            points[0] = new Point(Math.max(left + 10, event.getX() - spread), 
              top + scaledHeight - inset * 2);
            points[1] = event.getPoint();
            points[2] = new Point(Math.min(left + scaledWidth - 10, event.getX() + spread), 
              top + scaledHeight - inset * 2);
          }
          else if (m_draggingPosDiff.x < PULL_OUT_W) {
            points[0] = new Point(left + inset, Math.max(top + 10, 
              event.getY() - spread));
            points[1] = event.getPoint();
            points[2] = new Point(left + inset, 
              Math.min(top + scaledHeight - 10, event.getY() + spread));
          }
          else
          {
            points[0] = new Point(left + scaledWidth - inset, 
              Math.max(top + 10, event.getY() - spread));
            points[1] = event.getPoint();
            points[2] = new Point(left + scaledWidth - inset, 
              Math.min(top + scaledHeight - 10, event.getY() + spread));
          }

          m_overlayCalloutPoints.put(overlay, points);
          ModSelectedOverlayImgEditor.updateCallout(this$0, overlay, points);

          return;
        }
        this$0.activeOverlay = overlay;

        // Selecting shows the overlay's animation marks in the player.
        this$0.playerWindow.setMarkPositions(this$0.activeOverlay.animations);
        this$0.playerWindow.refresh();
        break;
      }
    }

    this$0.overlayContainer.redrawOffScreen();
    this$0.overlayContainer.repaint();
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    boolean wasPending = this$0.newOverlayPending;

    if (this$0.newOverlayPending) {
      this$0.playerWindow.getComponent().setCursor(Cursor.getDefaultCursor());
    }
    // Drag state is cleared before any action so a thrown exception can't leave a drag
    // half-active.
    this$0.newOverlayPending = false;
    m_calloutPtsDrag = false;
    m_textDragWidthPt = null;
    m_draggingPosDiff = null;
    m_dragging = false;
    try
    {
      // A button acts only if the release lands in the same rectangle that was pressed.
      if ((m_editPressed != null) && (((Rectangle)m_overlayEditRects.get(m_editPressed)).contains(event.getPoint()))) {
        this$0.activeOverlay = m_editPressed;

        if (this$0.activeOverlay.textOptions != null)
          this$0.openTextEditor(m_editPressed);
        else if (this$0.activeOverlay.drawing != null) {
          this$0.openColorDialog(m_editPressed);
        }
      }

      // The early returns skip the pendingOverlay reset and the redraw below; finally still clears
      // the pressed buttons.
      if ((m_holdPressed != null) && (((Rectangle)m_overlayHoldRects.get(m_holdPressed)).contains(event.getPoint()))) {
        this$0.activeOverlay = m_holdPressed;
        this$0.setOverlayHeld(this$0.activeOverlay);
        return;
      }

      if ((m_removePressed != null) && (((Rectangle)m_overlayRemoveRects.get(m_removePressed)).contains(event.getPoint()))) {
        if (m_removePressed.hasAnimations()) {
          this$0.activeOverlay = m_removePressed;
          ModSelectedOverlayImgEditor.toggleHidden(this$0, this$0.activeOverlay);
          return;
        }
        ModSelectedOverlayImgEditor.removeOverlay(this$0, m_removePressed);
      }

      if ((m_animatePressed != null) && (((Rectangle)m_overlayAnimateRects.get(m_animatePressed)).contains(event.getPoint()))) {
        this$0.activeOverlay = m_animatePressed;
        this$0.toggleAnimations(this$0.activeOverlay);
      }

      if (this$0.activeOverlay == null) {
        this$0.playerWindow.setMarkPositions((MarkPositions) null);
        this$0.playerWindow.refresh();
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
    // Clearing pendingOverlay brings back shadows and buttons on the next redraw.
    this$0.pendingOverlay = null;
    this$0.overlayContainer.redrawOffScreen();
    this$0.overlayContainer.repaint();
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
  }
}
