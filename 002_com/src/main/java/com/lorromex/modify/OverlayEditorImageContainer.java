/*
 * Draws the overlay editor's view of a frame and turns mouse input into overlay edits.
 * updateOffScreen renders the frame through the base container and darkens it when any overlay
 * dims. It then paints each overlay (images, text with call-outs, drawings, blurs, dim cut-outs)
 * with outlines and buttons, and records each button's screen rectangle in per-overlay maps. The
 * mouse handlers read those maps: mousePressed records what was hit, mouseDragged moves, resizes
 * or pulls out a call-out, and mouseReleased runs the pressed button's action. The handlers
 * usually end with a redraw, so the maps hold the positions from the most recent paint.
 */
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

class OverlayEditorImageContainer
  extends PlayImageContainer
  implements MouseListener, MouseMotionListener
{
  /**
   * Arrow end-point handles from the last redraw. Each entry holds an index (0 for the start
   * point, 1 for the end point), a screen rectangle and its overlay, and mousePressed tests
   * presses against them.
   */
  Set m_overlayDragDrawPointRects = new HashSet();
  
  /**
   * Each of these maps goes from an overlay to the screen rectangle of one of its controls (hold,
   * animate, edit, remove button or text-width drag bar). They are rebuilt on every redraw, and
   * only the selected overlay ever gets entries. The buttons are added only while buttons are
   * shown, but the drag bar is added regardless.
   */
  Map m_overlayHoldRects = new HashMap();
  
  Map m_overlayAnimateRects = new HashMap();
  
  Map m_overlayEditRects = new HashMap();
  
  Map m_overlayRemoveRects = new HashMap();
  
  Map m_overlayTextDragBars = new HashMap();
  
  /**
   * Call-out pointer of a text overlay, as three screen points: base corner, tip, other base
   * corner. It is stored when a pull-out starts and shifted when the text overlay is dragged.
   * Unlike the button maps, it is not cleared on redraw.
   */
  Map m_overlayCalloutPoints = new HashMap();
  
  /**
   * Width, in image pixels, of the band inside a text overlay's edges. A press inside this band
   * starts a call-out pull-out instead of a move.
   */
  int PULL_OUT_W = 10;
  /**
   * True when a drag should resize rather than move. It is set by a press in the bottom-right
   * corner of an already selected overlay, or by starting to create a non-arrow overlay.
   */
  boolean m_resizeDim;
  /**
   * True from the first drag event until release. While it is true, shadows are not drawn, and
   * buttons are hidden unless one is pressed.
   */
  boolean m_dragging;
  /**
   * The overlay whose remove, animate, hold or edit button was pressed. mouseReleased acts only if
   * the release is still inside that same button, and it always clears these fields.
   */
  Overlay m_removePressed;
  Overlay m_animatePressed;
  Overlay m_holdPressed;
  Overlay m_editPressed;
  /**
   * The arrow handle being dragged. While it is set, only this handle is drawn and registered.
   */
  OverlayPlayEntry m_drawPointPressed;
  /**
   * Offset from the overlay's position to the press point, in image pixels. The overlay keeps this
   * grab point under the pointer while it is moved.
   */
  Point m_draggingPosDiff;
  /**
   * Screen position of the last press or drag event. Drag deltas are measured from it.
   */
  Point m_lastPoint;
  /**
   * Screen press point and the frame listener's position at that press, used to pan the frame
   * while dragging on empty space.
   */
  Point m_pressPoint;
  Point m_startPanPoint;
  /**
   * Screen point of the last text-width drag event. A non-null value means a width drag is in
   * progress.
   */
  Point m_textDragWidthPt;
  boolean m_calloutPtsDrag;
  /**
   * Undimmed copy of the frame, kept while m_image holds the darkened version. It is null when no
   * overlay dims.
   */
  BufferedImage m_origNonDimImage;
  final OverlayEditor editor;
  
  /**
   * Registers itself for both mouse and motion events, so presses, drags and moves over the view
   * reach the handlers below.
   */
  OverlayEditorImageContainer(OverlayEditor editor)
  {
    super();
    this.editor = editor;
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
  
  /**
   * A single flag switches pointer, highlight and click drawing together.
   */
  public void setMouseDrawEnabled(boolean enabled)
  {
    m_drawMouse.setShowMouse(enabled);
    m_drawMouse.setShowHighlight(enabled);
    m_drawMouse.setShowClicks(enabled);
  }
  
  /**
   * When a restart was requested and a real frame arrives, the flag is cleared before the frame is
   * passed to applyImageLater, so that happens once. The saved undimmed copy belongs to the
   * previous frame, so it is dropped and the next updateOffScreen darkens the new frame again.
   */
  @Override
  protected void setImage(BufferedImage image)
  {
    if ((editor.restartRequested) && (image != null))
    {
      editor.restartRequested = false;
      editor.applyImageLater(image);
    }
    m_origNonDimImage = null;
    super.setImage(image);
  }
  
  /**
   * Base-class redraw requests are routed through updateOffScreen, so overlays and buttons are
   * painted on every redraw.
   */
  @Override
  protected void redrawOffScreen()
  {
    updateOffScreen();
  }

  /**
   * Rebuilds the off-screen image: the frame, then every overlay with its outline and buttons.
   * While the display is playing it only does the base drawing, so no overlays, buttons or hit
   * rectangles appear. Nothing happens before a frame is set.
   */
  public void updateOffScreen()
  {
    if (m_image == null) {
      return;
    }
    if (editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play)
    {
      super.redrawOffScreen();
      return;
    }
    m_drawMouse.reset();
    try
    {
      // Darkening is needed when at least one overlay is a dim cut-out.
      boolean hasDimOver = false;
      Iterator iterator = editor.overlays.iterator();
      while (iterator.hasNext())
      {
        Overlay overlay = (Overlay)iterator.next();
        if (overlay.isDimOver)
        {
          hasDimOver = true;
          break;
        }
      }
      // There are three cases. With no saved copy and a dim overlay present, the frame is saved
      // and then darkened in place. With a saved copy and no dim overlay, the saved copy is
      // restored. Otherwise nothing changes, so the darkening is applied once per frame and never
      // stacked on repeated redraws.
      if (m_origNonDimImage == null)
      {
        if (hasDimOver)
        {
          // keep the undimmed frame for dim cut-outs and blurs, then darken the whole frame
          m_origNonDimImage = ImageUtils.copyImage(m_image);
          Graphics2D dimGraphics = m_image.createGraphics();
          // dimValue is the opacity of the black layer.
          dimGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.dimValue));
          dimGraphics.setColor(Color.BLACK);
          // The black layer covers the frame's scaled area at its offset. For example, with
          // dimValue 0.6 the frame shows through at 40% brightness. Cut-outs and blurs later crop
          // the saved copy at the same screen coordinates.
          dimGraphics.fillRect(m_scaleX, m_scaleY, (int)(m_origSize.width * m_scale), (int)(m_origSize.height * m_scale));
        }
      }
      else if (!hasDimOver)
      {
        m_image = m_origNonDimImage;
        m_origNonDimImage = null;
      }
      m_needsFullDraw = true;
      super.redrawOffScreen();
      if (m_offScreen != null)
      {
        Graphics2D graphics = (Graphics2D)m_offScreen.getGraphics();
        // Clearing first means that overlays no longer selected or drawn stop being hit targets
        // for the mouse handlers. Call-out points are kept.
        m_overlayDragDrawPointRects.clear();
        m_overlayHoldRects.clear();
        m_overlayAnimateRects.clear();
        m_overlayEditRects.clear();
        m_overlayRemoveRects.clear();
        m_overlayTextDragBars.clear();
        // buttons are hidden while an overlay is dragged without a button pressed
        boolean showButtons = !((m_removePressed == null) && (m_animatePressed == null) && (m_holdPressed == null) && (m_editPressed == null) && ((editor.lastOverlay != null) || (m_dragging)));
        // Overlays are drawn in list order, so later ones end up on top. The mouse handlers scan
        // from the end so that they hit the topmost overlay first.
        for (int index = 0; index < editor.overlays.size(); index++)
        {
          Overlay overlay = editor.overlays.get(index);
          Rectangle bounds = overlay.getBounds(editor.getCurrentMs());
          // Image-space bounds at the current time are mapped to screen pixels. For example, x 100
          // at scale 0.5 with offset 20 gives left = 50 + 20 = 70.
          int left = Math.round(bounds.x * m_scale) + m_scaleX;
          int top = Math.round(bounds.y * m_scale) + m_scaleY;
          int width = (int)(bounds.width * m_scale);
          int height = (int)(bounds.height * m_scale);
          // For animated overlays, the remove slot shows a show/hide toggle instead:
          // animateShowImg when hidden, animateHideImg when visible.
          Image removeIcon = overlay.isAnimated() ? overlay.isHidden() ? editor.animateShowImg : editor.animateHideImg : editor.removeImg;
          if ((!overlay.isDimOver) && (!overlay.isBlur))
          {
            BufferedImage overlayImage = overlay.getScaledImage(m_scale);
            // The shadow is skipped for hidden overlays, for the overlay currently being moved or
            // resized, and during any drag.
            if ((!overlay.isHidden()) && (overlay != editor.lastOverlay) && (!m_dragging)) {
              ModSelectedOverlayImg.drawOverlayImage(graphics, overlay.getShadowImage(m_scale, editor.settings.count), left, top, editor.settings.count);
            }
            if (overlay.textOptions != null)
            {
              Overlay callOut = null;
              // A call-out is the overlay placed just before its text overlay in the list, and it
              // is drawn here together with that text. Call-out entries themselves fall through
              // the !isCallOut branch and are not drawn on their own.
              if ((index > 0) && (editor.overlays.get(index - 1).isCallOut)) {
                callOut = editor.overlays.get(index - 1);
              }
              if (callOut != null)
              {
                int callOutX = Math.round(callOut.position.x * m_scale) + m_scaleX;
                int callOutY = Math.round(callOut.position.y * m_scale) + m_scaleY;
                graphics.drawImage(callOut.getScaledImage(m_scale), callOutX, callOutY, null);
              }
              graphics.drawImage(overlayImage, left, top, null);
              if (overlay == editor.selectedOverlay)
              {
                if (!overlay.isAnimated())
                {
                  // The width drag bar sits 5 px to the right of the text image, centred
                  // vertically. For example, with top 100, image height 40 and bar height 16, y =
                  // 100 + 20 - 8 = 112.
                  Rectangle dragBarRect = new Rectangle(new Point(left + overlayImage.getWidth() + 5, top + overlayImage.getHeight() / 2 - editor.resizeDragImg.getHeight(null) / 2), new Dimension(editor.resizeDragImg
                    .getWidth(null), editor.resizeDragImg.getHeight(null)));
                  graphics.drawImage(editor.resizeDragImg, dragBarRect.x, dragBarRect.y, null);
                  m_overlayTextDragBars.put(overlay, dragBarRect);
                }
                // For text, the remove button sits inside the image's top-right corner, 5 px from
                // both edges. The edit button goes 5 px to its left, the animate button 5 px below
                // it, and the hold button to the right of the animate button.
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
                  editRect.x -= 5 + editor.editImg.getWidth(null);
                  if (showButtons)
                  {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(editor.editImg, editRect.x, editRect.y, null);
                  }
                }
                else
                {
                  m_overlayEditRects.remove(overlay);
                }
                if (editor.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    editor.animateDisabledImg.getWidth(null), editor.animateDisabledImg.getHeight(null));
                  animateRect.y += 5 + removeIcon.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(overlay.animations == null ? editor.animateDisabledImg : editor.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + editor.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? editor.animateNoHoldImg : editor.animateHoldImg, holdRect.x, holdRect.y, null);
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
              if ((overlay == editor.selectedOverlay) && (!editor.creatingOverlay))
              {
                // For other overlays, the button column starts 5 px to the right of the image's
                // top edge.
                Point buttonPoint = new Point(left + overlayImage.getWidth() + 5, top);
                Rectangle removeRect = new Rectangle(buttonPoint, new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
                boolean showResizeCorner = true;
                if (overlay.drawing != null)
                {
                  if (overlay.drawing.type == Overlay.Drawing.Type.Arrow)
                  {
                    showResizeCorner = false;
                    // Arrow buttons move left by 50·scale−5 and down by 50·scale. This matches the
                    // 50-pixel margin that hit testing trims from arrow bounds, so the buttons sit
                    // near the line itself.
                    removeRect.x = (int)(removeRect.x - (50.0F * m_scale - 5.0F));
                    removeRect.y = (int)(removeRect.y + 50.0F * m_scale);
                    Point start = new Point(overlay.drawing.points[0]);
                    Point end = new Point(overlay.drawing.points[1]);
                    Dimension pointSize = new Dimension(editor.dragPointImg.getWidth(null), editor.dragPointImg.getHeight(null));
                    // While one handle is being dragged, only that handle is drawn and registered.
                    // When none is pressed, both are.
                    if ((m_drawPointPressed == null) || (m_drawPointPressed.index == 0))
                    {
                      // Each handle is centred on its end point. For example, point x 40 at scale
                      // 0.5, left 200 and handle width 12 gives x = 200 + 20 - 6 = 214.
                      start.x = left + Math.round(start.x * m_scale) - pointSize.width / 2;
                      start.y = top + Math.round(start.y * m_scale) - pointSize.height / 2;
                      m_overlayDragDrawPointRects.add(new OverlayPlayEntry(this, 0, new Rectangle(start, pointSize), overlay));
                      graphics.drawImage(editor.dragPointImg, start.x, start.y, null);
                    }
                    if ((m_drawPointPressed == null) || (m_drawPointPressed.index == 1))
                    {
                      end.x = left + Math.round(end.x * m_scale) - pointSize.width / 2;
                      end.y = top + Math.round(end.y * m_scale) - pointSize.height / 2;
                      m_overlayDragDrawPointRects.add(new OverlayPlayEntry(this, 1, new Rectangle(end, pointSize), overlay));
                      graphics.drawImage(editor.dragPointImg, end.x, end.y, null);
                    }
                  }
                  // For drawings, the edit button takes the remove button's original place, and
                  // the remove button then shifts right by the remove icon's width plus 5.
                  Rectangle editRect = new Rectangle(removeRect);
                  if (showButtons)
                  {
                    m_overlayEditRects.put(overlay, editRect);
                    graphics.drawImage(editor.editImg, editRect.x, editRect.y, null);
                  }
                  removeRect.x += editor.removeImg.getWidth(null) + 5;
                }
                // Arrows get no resize corner because they are reshaped by dragging their end
                // points.
                if ((editor.selectedOverlay == overlay) && (showResizeCorner)) {
                  graphics.drawImage(editor.resizeCornerImg, left + width - editor.resizeCornerImg.getWidth(null), top + height - editor.resizeCornerImg.getHeight(null), null);
                }
                if (showButtons)
                {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
                }
                if (editor.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(buttonPoint.x, buttonPoint.y + removeRect.height + 5, 
                    editor.animateDisabledImg.getWidth(null), editor.animateDisabledImg.getHeight(null));
                  if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
                  {
                    animateRect.x = (int)(animateRect.x - (50.0F * m_scale - 5.0F));
                    animateRect.y = (int)(animateRect.y + 50.0F * m_scale);
                  }
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(overlay.animations == null ? editor.animateDisabledImg : editor.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + editor.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? editor.animateNoHoldImg : editor.animateHoldImg, holdRect.x, holdRect.y, null);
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
              // The blur reads from the undimmed copy when one exists, so the blurred area is not
              // darkened. The crop uses screen coordinates and throws RasterFormatException when
              // the area reaches outside the image.
              BufferedImage blurred = ImageUtils.blur((m_origNonDimImage != null ? m_origNonDimImage : m_image).getSubimage(left, top, width, height), 8);
              if (!overlay.isHidden()) {
                graphics.drawImage(blurred, left, top, null);
              }
              if ((overlay == editor.selectedOverlay) && (!editor.creatingOverlay))
              {
                if (editor.selectedOverlay == overlay) {
                  graphics.drawImage(editor.resizeCornerImg, left + width - editor.resizeCornerImg.getWidth(null), top + height - editor.resizeCornerImg.getHeight(null), null);
                }
                Rectangle removeRect = new Rectangle(new Point(left + width + 5, top), 
                  new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
                if (showButtons)
                {
                  m_overlayRemoveRects.put(overlay, removeRect);
                  graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
                }
                if (editor.animateDisabledImg != null)
                {
                  Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                    editor.animateDisabledImg.getWidth(null), editor.animateDisabledImg.getHeight(null));
                  animateRect.y += 5 + removeIcon.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayAnimateRects.put(overlay, animateRect);
                    graphics.drawImage(!overlay.isAnimated() ? editor.animateDisabledImg : editor.animateEnabledImg, animateRect.x, animateRect.y, null);
                  }
                  if (overlay.isAnimated())
                  {
                    Rectangle holdRect = new Rectangle(animateRect);
                    holdRect.x += 5 + editor.animateDisabledImg.getHeight(null);
                    if (showButtons)
                    {
                      m_overlayHoldRects.put(overlay, holdRect);
                      graphics.drawImage(overlay.isHeld() ? editor.animateNoHoldImg : editor.animateHoldImg, holdRect.x, holdRect.y, null);
                    }
                  }
                }
              }
            }
            catch (RasterFormatException e)
            {
              // While an overlay is being created it follows the pointer and can sit partly
              // outside the frame. In that case the crop failure is only logged at debug level.
              if (!editor.creatingOverlay) {
                Log.exception(e);
              } else {
                Log.debug((Object)"IGNORING blur rester exception since we're position it.");
              }
            }
          }
          else
          {
            // dim cut-out: mask shape filled with the undimmed frame
            BufferedImage maskImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D maskGraphics = maskImage.createGraphics();
            maskGraphics.setComposite(AlphaComposite.Clear);
            maskGraphics.fillRect(0, 0, width, height);
            maskGraphics.setComposite(AlphaComposite.Src);
            maskGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            maskGraphics.setColor(Color.WHITE);
            if ((overlay.dimType != null) && (overlay.dimType != Overlay.DimType.RoundedRect)) {
              maskGraphics.fillOval(0, 0, width, height);
            } else {
              maskGraphics.fillRoundRect(0, 0, width, height, 5, 5);
            }
            maskGraphics.setComposite(AlphaComposite.SrcAtop);
            try
            {
              if ((overlay.dimType != null) && (overlay.dimType != Overlay.DimType.RoundedRect))
              {
                // The oval path goes through the editor's drawZoomedRegion, which receives both
                // the view's graphics and the mask.
                editor.drawZoomedRegion(graphics, maskGraphics, maskImage, m_origNonDimImage, new Rectangle(left, top, width, height));
              }
              else
              {
                maskGraphics.drawImage(m_origNonDimImage.getSubimage(left, top, width, height), 0, 0, null);
                graphics.drawImage(maskImage, left, top, null);
              }
            }
            catch (RasterFormatException e)
            {
              if (!editor.creatingOverlay) {
                Log.exception(e);
              } else {
                Log.debug((Object)"IGNORING dim raster exception since we're position it.");
              }
            }
            // The captured mouse pointer is painted again over the cut-out so it is not covered.
            // The graphics are moved to the frame origin for the draw and moved back afterwards,
            // and the pointer data is scaled by m_scale. Data that is not a MouseState is treated
            // as a CapturedMouseEvent.
            if (m_capturedMouse != null)
            {
              graphics.translate(m_scaleX, m_scaleY);
              m_drawMouse.reset();
              m_drawMouse.draw(graphics, m_capturedMouse.copyWith(m_capturedMouse.getData() instanceof MouseState ? ((MouseState)m_capturedMouse.getData()).scaleBy(m_scale) : ((CapturedMouseEvent)m_capturedMouse.getData()).scale(m_scale), m_capturedMouse.getPosition()));
              graphics.translate(-m_scaleX, -m_scaleY);
            }
            if ((overlay == editor.selectedOverlay) && (!editor.creatingOverlay))
            {
              if (editor.selectedOverlay == overlay) {
                graphics.drawImage(editor.resizeCornerImg, left + width - editor.resizeCornerImg.getWidth(null), top + height - editor.resizeCornerImg.getHeight(null), null);
              }
              Rectangle removeRect = new Rectangle(new Point(left + width + 5, top), 
                new Dimension(removeIcon.getWidth(null), removeIcon.getHeight(null)));
              if (showButtons)
              {
                m_overlayRemoveRects.put(overlay, removeRect);
                graphics.drawImage(removeIcon, removeRect.x, removeRect.y, null);
              }
              if (editor.animateDisabledImg != null)
              {
                Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                  editor.animateDisabledImg.getWidth(null), editor.animateDisabledImg.getHeight(null));
                animateRect.y += 5 + removeIcon.getHeight(null);
                if (showButtons)
                {
                  m_overlayAnimateRects.put(overlay, animateRect);
                  graphics.drawImage(!overlay.isAnimated() ? editor.animateDisabledImg : editor.animateEnabledImg, animateRect.x, animateRect.y, null);
                }
                if (overlay.isAnimated())
                {
                  Rectangle holdRect = new Rectangle(animateRect);
                  holdRect.x += 5 + editor.animateDisabledImg.getHeight(null);
                  if (showButtons)
                  {
                    m_overlayHoldRects.put(overlay, holdRect);
                    graphics.drawImage(overlay.isHeld() ? editor.animateNoHoldImg : editor.animateHoldImg, holdRect.x, holdRect.y, null);
                  }
                }
              }
            }
          }
          // The selected overlay gets a 50% opaque outline: a solid white line with black 4-on,
          // 4-off dashes over it. An arrow is outlined along its line instead of with a box.
          if (editor.selectedOverlay == overlay)
          {
            if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
            {
              Composite composite = graphics.getComposite();
              graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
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
              graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
              graphics.setColor(Color.WHITE);
              graphics.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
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
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 5.0F, 5.0F }, 0.0F));
            graphics.drawRect(left, top, width - 1, height - 1);
            graphics.setComposite(composite);
          }
        }
        
        graphics.dispose();
        // When showOverlay is set, the editor's container is also repainted so it picks up the new
        // image.
        if (editor.showOverlay)
        {
          editor.container.repaint();
          return;
        }
      }
    }
    catch (Exception e) {
      // Any failure during painting is logged, and the image keeps whatever had been drawn up to
      // that point.
      Log.error("Failed to updateOffScreen.", e);
    }
  }
  
  /**
   * Inverse of the image-to-screen mapping, truncated toward zero. For example, screen x 70 with
   * offset 20 and scale 0.5 gives (70 - 20) / 0.5 = 100.
   */
  private Point toImagePoint(MouseEvent event)
  {
    return new Point((int)((event.getPoint().x - m_scaleX) / m_scale), (int)((event.getPoint().y - m_scaleY) / m_scale));
  }
  
  /**
   * Ignored while playing. Otherwise a width drag comes first, then a call-out tip drag, then
   * edits to the selected overlay, and panning only when nothing is selected.
   */
  public void mouseDragged(MouseEvent event)
  {
    if (editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
      return;
    }
    m_dragging = true;
    Point point = event.getPoint();
    if (m_textDragWidthPt != null)
    {
      // The delta is measured from the last drag point and divided by the scale. For example,
      // moving 10 px right at scale 0.5 gives widthChange −20, so the text is re-rendered 20 px
      // wider. The point then advances so each event adds only its own movement.
      int widthChange = (int)((m_textDragWidthPt.x - point.x) / m_scale);
      int newWidth = editor.selectedOverlay.size.width - widthChange;
      editor.selectedOverlay.pendingRedraw = true;
      editor.selectedOverlay.setImage(editor.renderTextImage(editor.selectedOverlay.textOptions, newWidth));
      m_textDragWidthPt = point;
      editor.updateCallOut(editor.selectedOverlay, null);
    }
    else if (m_calloutPtsDrag)
    {
      Point[] points = (Point[])m_overlayCalloutPoints.get(editor.selectedOverlay);
      // The tip follows the pointer in screen coordinates, while both base points stay where they
      // are.
      points[1] = point;
      editor.updateCallOut(editor.selectedOverlay, points);
    }
    else if (editor.selectedOverlay != null)
    {
      Point imagePoint = toImagePoint(event);
      if (m_drawPointPressed != null)
      {
        // The movement since the last event is converted to image pixels before the handle is
        // moved.
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);
        editor.moveDrawingPoint(m_drawPointPressed.index, dx, dy);
        editor.selectedOverlay.refreshDrawing();
        editor.lastOverlay = editor.selectedOverlay;
      }
      if (m_resizeDim)
      {
        int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
        int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);
        if ((!editor.selectedOverlay.isBlur) && (!editor.selectedOverlay.isDimOver) && (editor.selectedOverlay.drawing == null))
        {
          // images keep their aspect ratio
          editor.selectedOverlay.size.width += dx;
          if (editor.selectedOverlay.size.width <= 0) {
            editor.selectedOverlay.size.width = 1;
          }
          // Height follows width. For example, a fullSize of 400×200 with the width dragged to 150
          // gives a height of 75, and it never drops below 1.
          editor.selectedOverlay.size.height = Math.max(1, editor.selectedOverlay.size.width * editor.selectedOverlay.fullSize.height / editor.selectedOverlay.fullSize.width);
          editor.selectedOverlay.refreshDrawing();
        }
        else
        {
          editor.selectedOverlay.size.width += dx;
          editor.selectedOverlay.size.height += dy;
          if (editor.selectedOverlay.size.width <= 0) {
            editor.selectedOverlay.size.width = 1;
          }
          if (editor.selectedOverlay.size.height <= 0) {
            editor.selectedOverlay.size.height = 1;
          }
          if ((!editor.selectedOverlay.isBlur) && (!editor.selectedOverlay.isDimOver))
          {
            if (editor.selectedOverlay.drawing != null) {
              editor.selectedOverlay.refreshDrawing();
            }
          }
          else
          {
            // Blur and dim areas are clipped so they do not extend past the right or bottom edge
            // of the frame's new size.
            if (editor.selectedOverlay.position.x + editor.selectedOverlay.size.width > editor.host.getNewSize().width) {
              editor.selectedOverlay.size.width = (editor.host.getNewSize().width - editor.selectedOverlay.position.x);
            }
            if (editor.selectedOverlay.position.y + editor.selectedOverlay.size.height > editor.host.getNewSize().height) {
              editor.selectedOverlay.size.height = (editor.host.getNewSize().height - editor.selectedOverlay.position.y);
            }
          }
        }
        editor.lastOverlay = editor.selectedOverlay;
      }
      else if (m_draggingPosDiff != null)
      {
        // The usable image area is the component size minus the margin on both sides, in image
        // pixels. Only blur and dim overlays are clamped inside it; other overlays may be moved
        // past the edges.
        int maxWidth = (int)((getWidth() - m_scaleX * 2) / m_scale);
        int maxHeight = (int)((getHeight() - m_scaleY * 2) / m_scale);
        int newX = imagePoint.x - m_draggingPosDiff.x;
        int newY = imagePoint.y - m_draggingPosDiff.y;
        if ((editor.selectedOverlay.isBlur) || (editor.selectedOverlay.isDimOver))
        {
          newX = Math.max(0, newX);
          newY = Math.max(0, newY);
          if (newX + editor.selectedOverlay.size.width > maxWidth) {
            newX = Math.max(0, maxWidth - editor.selectedOverlay.size.width);
          }
          if (newY + editor.selectedOverlay.size.height > maxHeight) {
            newY = Math.max(0, maxHeight - editor.selectedOverlay.size.height);
          }
        }
        editor.selectedOverlay.position = new Point(newX, newY);
      }
      if (editor.selectedOverlay.textOptions != null)
      {
        Overlay callOut = editor.findCallOutFor(editor.selectedOverlay);
        if (callOut != null)
        {
          Point[] points = (Point[])m_overlayCalloutPoints.get(editor.selectedOverlay);
          if (points != null)
          {
            // Moving a text overlay shifts both base points of its call-out by the screen delta,
            // while the tip stays where it was placed. If a call-out exists but no points were
            // stored, the call-out is removed from the list.
            int dx = event.getX() - m_lastPoint.x;
            int dy = event.getY() - m_lastPoint.y;
            points[0].x += dx;
            points[0].y += dy;
            points[2].x += dx;
            points[2].y += dy;
            editor.updateCallOut(editor.selectedOverlay, points);
          }
          else
          {
            editor.overlays.remove(callOut);
          }
        }
      }
      if (editor.selectedOverlay.isAnimated())
      {
        editor.selectedOverlay.addHide(editor.getCurrentMs(), false);
        editor.display.refresh();
      }
    }
    else if (editor.frameListener != null)
    {
      // The frame moves opposite to the pointer. For example, with a start position of (0,0), a
      // press at (100,100) and the pointer at (130,90), the new position is (−30,10). Seeking to
      // the current position re-renders the frame at that offset.
      editor.frameListener.setPosition(new Point(m_startPanPoint.x - (point
        .x - m_pressPoint.x), m_startPanPoint.y - (point
        .y - m_pressPoint.y)));
      editor.player.seek(editor.player.getPosition());
    }
    // This is updated only after every delta above has been computed from the previous point.
    m_lastPoint = event.getPoint();
    editor.imageContainer.updateOffScreen();
    editor.imageContainer.repaint();
  }
  
  /**
   * Chooses the cursor for the point under the mouse; it does nothing while playing.
   */
  public void mouseMoved(MouseEvent event)
  {
    if (editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
      return;
    }
    Point imagePoint = toImagePoint(event);
    Cursor cursor = Cursor.getDefaultCursor();
    if (editor.frameListener != null) {
      // Shown where panning is possible.
      cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
    if (editor.creatingOverlay)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
      // While an overlay is being created, its bottom-right corner tracks the pointer. An arrow is
      // offset by 50 px instead, matching its margin.
      editor.selectedOverlay.position = new Point(imagePoint);
      if ((editor.selectedOverlay.drawing != null) && (editor.selectedOverlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
        editor.selectedOverlay.position.translate(-50, -50);
      } else {
        editor.selectedOverlay.position.translate(-editor.selectedOverlay.size.width, -editor.selectedOverlay.size.height);
      }
      editor.imageContainer.updateOffScreen();
      editor.imageContainer.repaint();
      return;
    }
    // The scan runs from the topmost overlay down. Buttons give the default cursor, the drag bar
    // gives a horizontal resize cursor, and the first match ends the scan.
    for (int i = 0; i < editor.overlays.size(); i++)
    {
      Overlay overlay = editor.overlays.get(editor.overlays.size() - 1 - i);
      if (!overlay.isCallOut)
      {
        if ((m_overlayRemoveRects.containsKey(overlay)) && (((Rectangle)m_overlayRemoveRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
          break;
        }
        if ((m_overlayAnimateRects.containsKey(overlay)) && (((Rectangle)m_overlayAnimateRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
          break;
        }
        if ((m_overlayHoldRects.containsKey(overlay)) && (((Rectangle)m_overlayHoldRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
          break;
        }
        if ((m_overlayEditRects.containsKey(overlay)) && (((Rectangle)m_overlayEditRects
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
          break;
        }
        if ((m_overlayTextDragBars.containsKey(overlay)) && (((Rectangle)m_overlayTextDragBars
          .get(overlay)).contains(event.getPoint())))
        {
          cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
          break;
        }
        if (overlay.getBounds(editor.getCurrentMs()).contains(imagePoint))
        {
          if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
          {
            // arrows only react inside their bounds minus the margin around the line
            Rectangle hitRect = overlay.getBounds(editor.getCurrentMs());
            // Arrows only react inside their bounds trimmed by 50·scale on each side, with at
            // least 20 px kept in each dimension. A point outside that area falls through to the
            // overlays beneath.
            hitRect.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
            hitRect.width = Math.max(20, hitRect.width);
            hitRect.height = Math.max(20, hitRect.height);
            if (!hitRect.contains(imagePoint)) {
              continue;
            }
          }
          Point offset = new Point(imagePoint.x - overlay.position.x, imagePoint.y - overlay.position.y);
          // For example, with PULL_OUT_W 10 and a width of 200, offsets below 10 or above 190 fall
          // in the band.
          if ((overlay.textOptions != null) && ((offset.x < PULL_OUT_W) || 
            (offset.x > overlay.size.width - PULL_OUT_W) || 
            (offset.y < PULL_OUT_W) || 
            (offset.y > overlay.size.height - PULL_OUT_W)))
          {
            // Shown over the call-out band of text overlays.
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            break;
          }
          cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
          // The diagonal resize cursor appears within 20 screen px of the bottom-right corner, and
          // only for a selected image overlay or square drawing.
          if ((overlay == editor.selectedOverlay) && (!overlay.isCallOut) && (overlay.textOptions == null) && 
            ((overlay.drawing == null) || (overlay.drawing.type == Overlay.Drawing.Type.Square)))
          {
            int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
            int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
            int width = (int)(overlay.size.getWidth() * m_scale);
            int height = (int)(overlay.size.getHeight() * m_scale);
            if ((event.getPoint().x > left + width - 20) && (event.getPoint().y > top + height - 20)) {
              cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            }
          }
          break;
        }
      }
    }
    setCursor(cursor);
  }
  
  public void mouseClicked(MouseEvent event) {}
  
  /**
   * The first hit wins and returns immediately. The checks run in this order: creation, the
   * remove, animate, hold and edit buttons, arrow handles, then overlays from the top down.
   */
  public void mousePressed(MouseEvent event)
  {
    m_lastPoint = event.getPoint();
    // The pan start is recorded so mouseDragged can pan if nothing gets selected.
    if (editor.frameListener != null)
    {
      m_pressPoint = event.getPoint();
      m_startPanPoint = editor.frameListener.getPosition();
    }
    m_resizeDim = false;
    if (editor.creatingOverlay)
    {
      if ((editor.selectedOverlay.drawing != null) && (editor.selectedOverlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
        // Creating an arrow starts as a drag of its start point, using a placeholder handle with
        // an empty rectangle. Other overlays resize from this press.
        m_drawPointPressed = new OverlayPlayEntry(this, 0, new Rectangle(), editor.selectedOverlay);
      } else {
        m_resizeDim = true;
      }
      return;
    }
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
    Overlay previousSelected = editor.selectedOverlay;
    // The selection is cleared unless the press falls on the display's controls panel. The loop
    // below may then select an overlay.
    if ((editor.display == null) || (editor.display.getControlsPanel().getBounds() == null) || (!editor.display.getControlsPanel().getBounds().contains(event.getPoint()))) {
      editor.selectedOverlay = null;
    }
    for (int i = 0; i < editor.overlays.size(); i++)
    {
      Overlay overlay = editor.overlays.get(editor.overlays.size() - 1 - i);
      if (!overlay.isCallOut)
      {
        if ((m_overlayTextDragBars.containsKey(overlay)) && (((Rectangle)m_overlayTextDragBars
          .get(overlay)).contains(event.getPoint())))
        {
          m_textDragWidthPt = event.getPoint();
          editor.selectedOverlay = overlay;
          return;
        }
        if (overlay.getBounds(editor.getCurrentMs()).contains(imagePoint))
        {
          if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow))
          {
            Rectangle hitRect = overlay.getBounds(editor.getCurrentMs());
            hitRect.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
            hitRect.width = Math.max(20, hitRect.width);
            hitRect.height = Math.max(20, hitRect.height);
            if (!hitRect.contains(imagePoint)) {
              continue;
            }
          }
          m_draggingPosDiff = new Point(imagePoint.x - overlay.position.x, imagePoint.y - overlay.position.y);
          // Corner resizing works only on an overlay that was already selected before this press.
          // A first press on it only selects it.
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
            editor.selectedOverlay = overlay;
            m_calloutPtsDrag = true;
            int left = (int)(overlay.position.x * m_scale) + m_scaleX;
            int top = (int)(overlay.position.y * m_scale) + m_scaleY;
            int width = (int)(overlay.size.width * m_scale);
            int height = (int)(overlay.size.height * m_scale);
            Point[] points = new Point[3];
            int inset = editor.padding / 2;
            int spread = (int)(10.0F * m_scale);
            // The band is checked in the order top, bottom, left, then right. The base points sit
            // 10·scale on either side of the pointer, are kept 10 px inside the overlay's edges
            // and are inset by half the editor's padding. For example, on the top edge with left
            // 100, width 200, pointer x 105 and scale 1, the x values are max(110, 95) = 110 and
            // min(290, 115) = 115.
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
            editor.updateCallOut(overlay, points);
            return;
          }
          // A plain press selects the overlay and shows its animation marks in the display.
          editor.selectedOverlay = overlay;
          editor.display.setAnimations(editor.selectedOverlay.animations);
          editor.display.refresh();
          break;
        }
      }
    }
    editor.imageContainer.updateOffScreen();
    editor.imageContainer.repaint();
  }
  
  /**
   * Clears all drag state first. A button action runs only if the release lands inside the same
   * button that was pressed. The checks run in order: edit, hold, remove (animated overlays toggle
   * hiding instead), then animate.
   */
  public void mouseReleased(MouseEvent event)
  {
    boolean wasCreating = editor.creatingOverlay;
    if (editor.creatingOverlay) {
      editor.display.getComponent().setCursor(Cursor.getDefaultCursor());
    }
    editor.creatingOverlay = false;
    m_calloutPtsDrag = false;
    m_textDragWidthPt = null;
    m_draggingPosDiff = null;
    m_dragging = false;
    try
    {
      if ((m_editPressed != null) && (((Rectangle)m_overlayEditRects
        .get(m_editPressed)).contains(event.getPoint())))
      {
        editor.selectedOverlay = m_editPressed;
        if (editor.selectedOverlay.textOptions != null) {
          editor.editText(m_editPressed);
        } else if (editor.selectedOverlay.drawing != null) {
          editor.editShape(m_editPressed);
        }
      }
      if ((m_holdPressed != null) && (((Rectangle)m_overlayHoldRects
        .get(m_holdPressed)).contains(event.getPoint())))
      {
        editor.selectedOverlay = m_holdPressed;
        editor.toggleAnimateHold(editor.selectedOverlay);
        // These early returns skip the reset of lastOverlay and the redraw below, while finally
        // still clears the pressed fields.
        return;
      }
      if ((m_removePressed != null) && (((Rectangle)m_overlayRemoveRects
        .get(m_removePressed)).contains(event.getPoint())))
      {
        if (m_removePressed.isAnimated())
        {
          editor.selectedOverlay = m_removePressed;
          editor.toggleAnimateHide(editor.selectedOverlay);
          return;
        }
        editor.removeOverlay(m_removePressed);
      }
      if ((m_animatePressed != null) && (((Rectangle)m_overlayAnimateRects
        .get(m_animatePressed)).contains(event.getPoint())))
      {
        editor.selectedOverlay = m_animatePressed;
        editor.toggleAnimations(editor.selectedOverlay);
      }
      if (editor.selectedOverlay == null)
      {
        // With nothing selected, the display drops any animation marks it was showing.
        editor.display.setAnimations((MarkPositions)null);
        editor.display.refresh();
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
    // Clearing lastOverlay makes showButtons true again and brings back shadows on the following
    // redraw.
    editor.lastOverlay = null;
    editor.imageContainer.updateOffScreen();
    editor.imageContainer.repaint();
  }
  
  public void mouseEntered(MouseEvent event) {}
  
  public void mouseExited(MouseEvent event) {}
}
