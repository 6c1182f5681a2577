/*
 * Draws, over each frame while playback is stopped, a mini view of the selected zoom's source in
 * the lower-right corner, dimmed outside the current zoom rectangle, with a bar showing title,
 * icon and zoom percent, resize handles and the previous frame's cursor. redrawOffScreen rebuilds
 * the resizers map each time it draws, and mouseMoved hit-tests that map to pick a handle and
 * cursor. mouseDragged then resizes through the chosen handler, moves the rectangle inside the
 * mini view or pans it across the full view, clamping to fullSize and passing the result to
 * owner.applyZoom. A second click at the same point within 500 ms centers the zoom there.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.TimedData;
import com.lorromex.MiniDrawRenderer;
import com.lorromex.PlayImageContainer;
import com.lorromex.ScaledImageDrawable;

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
import java.util.Map.Entry;

class ModSelectedZoomEditor$ZoomPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {

  /**
   * Alpha 0.5 dims the mini view outside the zoom rectangle, 0.75 covers the handles and dashed
   * outline, and 0.8 the control bar.
   */
  private final Composite m_transparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f);
  private final Composite m_redTransparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f);
  private final Composite m_scaleControlsTransparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);

  /**
   * Bar under the mini view; it is also a hidden entry in resizers, so dragging it reaches
   * ZoomScaleControlsHandler.
   */
  Rectangle scaleControlsRect;
  /**
   * Maps handle rectangles in component pixels to ZoomResizer; cleared and refilled only on
   * redraws while playback is stopped.
   */
  Map resizers = new HashMap();
  Dimension resizerSize = new Dimension(7, 7);

  /**
   * Previous mouse point that drag deltas are measured from.
   */
  Point m_lastPoint;

  /**
   * Handle under the cursor as found by mouseMoved, or null over empty space.
   */
  ZoomResizer m_resizer;
  /**
   * Drag mode flags; the first drag event picks a mode, which stays until mouseMoved clears all
   * three.
   */
  boolean m_draggingResize;
  boolean m_draggingMiniMove;
  boolean m_draggingFullMove;

  /**
   * Time 0 means no click yet, which keeps the null point from being compared in mouseClicked.
   */
  long m_lastClickTime = 0;
  Point m_lastClickPoint = null;

  private MiniDrawRenderer m_zoomMiniDrawMouse = new MiniDrawRenderer();

  final ModSelectedZoomEditor owner;

  ModSelectedZoomEditor$ZoomPlayImageContainer(ModSelectedZoomEditor owner) {
    this.owner = owner;

    addMouseMotionListener(this);
    addMouseListener(this);

    m_scale = 1.0f;

    m_zoomMiniDrawMouse.setShowClicks(false);
    m_zoomMiniDrawMouse.setShowHighlight(false);

    addComponentListener(new ZoomComponentListener(this, owner));
  }

  @Override
  protected void redrawOffScreen() {
    // Forces a full redraw under the same condition that draws the overlay below: no player or not
    // playing.
    if (owner.player == null || !owner.player.isPlaying())
      m_needsFullDraw = true;

    super.redrawOffScreen();

    if (m_image == null)
      return;

    ZoomInfo zi = (ZoomInfo) owner.marks.getSelected();

    // A quarter of the component width, at most 250 and never wider than newSize: width 1200 gives
    // 300, cut to 250.
    owner.containerWidth = Math.min(250, getWidth() / 4);
    if (owner.containerWidth > zi.newSize.width)
      owner.containerWidth = zi.newSize.width;

    if (owner.player == null || !owner.player.isPlaying()) {
      Graphics2D g2 = (Graphics2D) m_offScreen.createGraphics();
      final int h = 30, pad = 5, wRatio = 15;

      // Height follows the newSize aspect: 250 wide with newSize 1280x720 gives 140 after
      // truncation.
      owner.containerHeight = (int) (owner.containerWidth * zi.newSize.height / zi.newSize.width);
      // Anchored 15 px from the right and bottom, leaving 30 + 5 px for the bar: a 1200x800
      // component gives origin (935, 610).
      owner.originX = getWidth() - wRatio - owner.containerWidth;
      owner.originY = getHeight() - wRatio - owner.containerHeight - h - pad;

      Composite c = g2.getComposite();

      Rectangle r = owner.currentZoomRect();

      BufferedImage current = (BufferedImage) owner.sourceFrame.getCurrent().getData();
      // Zoom rectangle mapped from fullSize into mini view pixels.
      int scaledX = (int) (r.x * owner.containerWidth / zi.fullSize.width);
      int scaledY = (int) (r.y * owner.containerHeight / zi.fullSize.height);
      int scaledW = (int) (owner.containerWidth * r.width / zi.fullSize.width);
      int scaledH = (int) (owner.containerHeight * r.height / zi.fullSize.height);

      // draw container backpane
      g2.setColor(((ZoomInfo) owner.marks.getSelected()).backgroundColor);
      g2.fillRect(owner.originX, owner.originY, owner.containerWidth, owner.containerHeight);

      // fit image into container
      Rectangle fit = owner.fitRectangle(current.getWidth(), current.getHeight(), owner.containerWidth,
          owner.containerHeight);
      // This drawImage takes destination and source corners, not sizes, so the fit offsets are
      // added to both corners.
      g2.drawImage(
          current,
          fit.x + owner.originX,
          fit.y + owner.originY,
          fit.width + fit.x + owner.originX,
          fit.height + fit.y + owner.originY,
          0,
          0,
          current.getWidth(),
          current.getHeight(),
          null);

      g2.setColor(Color.BLACK);
      g2.drawRect(owner.originX - 1, owner.originY - 1, owner.containerWidth + 1, owner.containerHeight + 1);

      scaleControlsRect = new Rectangle(owner.originX - 1, owner.originY + owner.containerHeight + pad,
          owner.containerWidth + 1, h);
      g2.setColor(Color.BLACK);
      g2.setComposite(m_scaleControlsTransparent);
      g2.fillRect(scaleControlsRect.x, scaleControlsRect.y, scaleControlsRect.width, scaleControlsRect.height);
      g2.setComposite(c);

      g2.setColor(Color.WHITE);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setFont(new Font("Arial", Font.BOLD, 14));
      g2.drawString(owner.title, scaleControlsRect.x + 10, scaleControlsRect.y + h - 10);

      if (owner.icon != null) {
        g2.drawImage(owner.icon, scaleControlsRect.x + scaleControlsRect.width / 2 - owner.icon.getWidth(null) / 2,
            scaleControlsRect.y + scaleControlsRect.height / 2 - owner.icon.getHeight(null) / 2, null);
      }

      // r.width over the smaller of the fullSize and newSize widths, truncated: 640 of 1280 gives
      // 50%.
      int zoomPercent = 0;
      if (zi.fullSize.width < zi.newSize.width)
        zoomPercent = r.width * 100 / zi.fullSize.width;
      else
        zoomPercent = r.width * 100 / zi.newSize.width;
      String zoomString = String.format("%d%%", zoomPercent);
      int stringWidth = (int) g2.getFontMetrics().stringWidth(zoomString);
      g2.drawString(zoomString, scaleControlsRect.x + scaleControlsRect.width - stringWidth - 10,
          scaleControlsRect.y + h - 10);

      // Handles are laid clockwise from the top-left; each step moves half the scaled size plus
      // about a pixel, because the 7/2 terms of the 7 px handle cancel.
      resizers.clear();

      Point cp = new Point(owner.originX + scaledX - resizerSize.width / 2 - 1,
          owner.originY + scaledY - resizerSize.height / 2 - 1);
      resizers.put(new Rectangle(new Point(cp), resizerSize), new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
          new ZoomResizeNwHandler(this, zi)));

      cp.x += scaledW / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
      resizers.put(new Rectangle(new Point(cp), resizerSize),
          new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR), new ZoomResizeNHandler(this, zi)));

      cp.x += scaledW / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
      resizers.put(new Rectangle(new Point(cp), resizerSize), new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
          new ZoomResizeNeHandler(this, zi)));

      cp.y += scaledH / 2 - resizerSize.height / 2 + resizerSize.height / 2 + 1;
      resizers.put(new Rectangle(new Point(cp), resizerSize),
          new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), new ZoomResizeEHandler(this, zi)));

      cp.y += scaledH / 2 - resizerSize.height / 2 + resizerSize.height / 2;
      resizers.put(new Rectangle(new Point(cp), resizerSize), new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
          new ZoomResizeSeHandler(this, zi)));

      cp.x -= scaledW / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
      resizers.put(new Rectangle(new Point(cp), resizerSize),
          new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR), new ZoomResizeSHandler(this, zi)));

      cp.x -= scaledW / 2 - resizerSize.width / 2 + resizerSize.width / 2 + 1;
      resizers.put(new Rectangle(new Point(cp), resizerSize), new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
          new ZoomResizeSwHandler(this, zi)));

      // Steps back up half the scaled height to the middle of the left edge.
      cp.y -= scaledH / 2 - resizerSize.height / 2 + 3;
      resizers.put(new Rectangle(new Point(cp), resizerSize),
          new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR), new ZoomResizeWHandler(this, zi)));

      resizers.put(scaleControlsRect, new ZoomResizer(this, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
          new ZoomScaleControlsHandler(this, zi)).setHidden(true));

      if (owner.previousFrame != null) {
        ZoomInfo prevInfo = owner.previousFrame.getZoomInfo();
        // The previous cursor is offset by that frame's own translation, clamped at zero and
        // scaled by its newSize, while the event is scaled by containerWidth over its fullSize
        // width.
        int prevScaledY = (int) (Math.max(0, prevInfo.transY) * owner.containerHeight / prevInfo.newSize.height);
        int prevScaledX = (int) (Math.max(0, prevInfo.transX) * owner.containerWidth / prevInfo.newSize.width);

        TimedData zc = owner.previousFrame.getCurrent();
        if (zc != null) {
          CapturedMouseEvent zcme = (CapturedMouseEvent) zc.getData();
          zcme = zcme.scale(owner.containerWidth * 1.0f / (prevInfo.fullSize.width * 1.0f));

          g2.translate(owner.originX + prevScaledX, owner.originY + prevScaledY);
          m_zoomMiniDrawMouse.draw(g2, new ScaledImageDrawable(zcme, owner.previousFrame.getCursorImage()));
          // Undoing the translate keeps the later fills in component coordinates.
          g2.translate(-(owner.originX + prevScaledX), -(owner.originY + prevScaledY));
        }
      }

      g2.setColor(Color.BLACK);
      g2.setComposite(m_transparent);
      // Four bands around the zoom rectangle: top across the full width, left and right at its
      // height, bottom for the rest.
      g2.fillRect(owner.originX, owner.originY, owner.containerWidth, scaledY);
      g2.fillRect(owner.originX, owner.originY + scaledY, scaledX, scaledH);
      g2.fillRect(owner.originX + scaledX + scaledW, owner.originY + scaledY, owner.containerWidth - (scaledX + scaledW),
          scaledH);
      g2.fillRect(owner.originX, owner.originY + scaledY + scaledH, owner.containerWidth,
          owner.containerHeight - (scaledY + scaledH));

      g2.setComposite(c);
      g2.setColor(Color.RED);
      g2.setComposite(m_redTransparent);

      // Handles are drawn only while the source frame is inactive, the same condition under which
      // the mouse handlers respond.
      if (owner.sourceFrame == null || !owner.sourceFrame.isActive()) {
        for (Iterator iter = resizers.entrySet().iterator(); iter.hasNext();) {
          Entry e = (Entry) iter.next();
          if (((ZoomResizer) e.getValue()).hidden)
            continue;

          if (((ZoomResizer) e.getValue()).image == null)
            g2.fillRect(((Rectangle) e.getKey()).x, ((Rectangle) e.getKey()).y, ((Rectangle) e.getKey()).width,
                ((Rectangle) e.getKey()).height);
          else
            g2.drawImage(((ZoomResizer) e.getValue()).image, ((Rectangle) e.getKey()).x,
                ((Rectangle) e.getKey()).y, null);
        }
      }

      // Dashed 4-on-4 outline one pixel outside the zoom rectangle, still under the 0.75
      // composite.
      g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4, 4}, 0f));
      g2.drawRect(owner.originX + scaledX - 1, owner.originY + scaledY - 1, scaledW + 1, scaledH + 1);
      g2.dispose();
    }
  }

  public void mouseDragged(MouseEvent e) {
    if (owner.display != null && owner.display.getInteractiveArea() != null
        && owner.display.getInteractiveArea().contains(e.getPoint())) {
      return;
    }

    if (owner.sourceFrame != null && owner.sourceFrame.isActive()) {
      return;
    }

    Point p = e.getPoint();
    ZoomInfo oldInfo = (ZoomInfo) owner.marks.getSelected();

    // Resize mode applies when mouseMoved found a handle or a resize is under way, unless a move
    // already started.
    if (!m_draggingMiniMove && !m_draggingFullMove && (m_draggingResize || m_resizer != null)) {
      // resizing with one of the handles
      if (m_lastPoint != null) {
        // Last minus current, so dragging left is positive; scaled to fullSize, 5 px over a 250 px
        // view of a 1280 width gives 25.
        int scaleX = m_lastPoint.x - p.x;
        int scaleY = m_lastPoint.y - p.y;

        scaleX = scaleX * oldInfo.fullSize.width / owner.containerWidth;
        scaleY = scaleY * oldInfo.fullSize.height / owner.containerHeight;
        // The handler builds the new rectangle from the fullSize deltas and the current zoom
        // rectangle; edges are clamped afterwards.
        Rectangle cur = m_resizer.handler.resize(scaleX, scaleY, owner.currentZoomRect());

        // Spilling past the left or top edge is cut off the size. The other side is
        // then recomputed from the fullSize aspect.
        if (cur.x < 0) {
          // Example: x -20, width 640 over 1280x720 become x 0, width 620, height 348.
          cur.width -= Math.abs(cur.x);
          cur.x = 0;
          cur.height = cur.width * oldInfo.fullSize.height / oldInfo.fullSize.width;
        }
        if (cur.y < 0) {
          cur.height -= Math.abs(cur.y);
          cur.y = 0;
          cur.width = cur.height * oldInfo.fullSize.width / oldInfo.fullSize.height;
        }
        // Returns before m_lastPoint moves, so the next event measures from the same earlier
        // point.
        if (cur.width < 10)
          return;

        // Spilling past the right or bottom shrinks the size to fit and restores the fullSize
        // aspect.
        if (cur.x > oldInfo.fullSize.width - cur.width) {
          cur.width = oldInfo.fullSize.width - cur.x;
          cur.height = cur.width * oldInfo.fullSize.height / oldInfo.fullSize.width;
        }
        if (cur.y > oldInfo.fullSize.height - cur.height) {
          cur.height = oldInfo.fullSize.height - cur.y;
          cur.width = cur.height * oldInfo.fullSize.width / oldInfo.fullSize.height;
        }

        owner.applyZoom(cur);
      }

      m_draggingResize = true;
    } else if (!m_draggingFullMove
        && (m_draggingMiniMove || (p.x > owner.originX && p.x < owner.originX + owner.containerWidth
            && p.y > owner.originY && p.y < owner.originY + owner.containerHeight))) {
      // moving inside mini view
      if (m_lastPoint != null) {
        // Taken when the first drag point is strictly inside the mini view; subtracting last minus
        // current makes the rectangle follow the pointer, clamped inside fullSize without
        // resizing.
        int scaleX = m_lastPoint.x - p.x;
        int scaleY = m_lastPoint.y - p.y;

        scaleX = scaleX * oldInfo.fullSize.width / owner.containerWidth;
        scaleY = scaleY * oldInfo.fullSize.height / owner.containerHeight;

        Rectangle cur = owner.currentZoomRect();
        cur.x -= scaleX;
        cur.y -= scaleY;

        if (cur.x < 0)
          cur.x = 0;
        if (cur.y < 0)
          cur.y = 0;

        if (cur.x > oldInfo.fullSize.width - cur.width)
          cur.x = oldInfo.fullSize.width - cur.width;
        if (cur.y > oldInfo.fullSize.height - cur.height)
          cur.y = oldInfo.fullSize.height - cur.height;

        owner.applyZoom(cur);
      }

      m_draggingMiniMove = true;
    } else {
      // moving over the full view
      if (m_lastPoint != null) {
        int scaleX = m_lastPoint.x - p.x;
        int scaleY = m_lastPoint.y - p.y;

        // Panning scales by the component size instead: 5 px over a 1200 px wide component with a
        // 1280 width moves 5.
        scaleX = scaleX * oldInfo.fullSize.width / getWidth();
        scaleY = scaleY * oldInfo.fullSize.height / getHeight();

        Rectangle cur = owner.currentZoomRect();
        cur.x -= scaleX;
        cur.y -= scaleY;

        if (cur.x < 0)
          cur.x = 0;
        if (cur.y < 0)
          cur.y = 0;

        if (cur.x > oldInfo.fullSize.width - cur.width)
          cur.x = oldInfo.fullSize.width - cur.width;
        if (cur.y > oldInfo.fullSize.height - cur.height)
          cur.y = oldInfo.fullSize.height - cur.height;

        owner.applyZoom(cur);
      }

      m_draggingFullMove = true;
    }

    m_lastPoint = p;
  }

  public void mouseMoved(MouseEvent e) {
    if (owner.display != null && owner.display.getInteractiveArea() != null
        && owner.display.getInteractiveArea().contains(e.getPoint())) {
      return;
    }

    if (owner.sourceFrame != null && owner.sourceFrame.isActive()) {
      return;
    }

    Point p = e.getPoint();

    // When rectangles overlap, the last match in HashMap iteration order wins.
    boolean found = false;
    for (Iterator iter = resizers.entrySet().iterator(); iter.hasNext();) {
      Entry e1 = (Entry) iter.next();
      if (((Rectangle) e1.getKey()).contains(p)) {
        found = true;
        m_lastPoint = p;
        m_resizer = (ZoomResizer) e1.getValue();
        setCursor(((ZoomResizer) e1.getValue()).cursor);
      }
    }

    if (!found) {
      m_resizer = null;
      m_lastPoint = p;
      setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    // Any plain move ends the previous drag, so the next drag chooses its mode again.
    m_draggingResize = false;
    m_draggingMiniMove = false;
    m_draggingFullMove = false;
  }

  public void mouseClicked(MouseEvent e) {
    if (owner.display != null && owner.display.getInteractiveArea() != null
        && owner.display.getInteractiveArea().contains(e.getPoint())) {
      return;
    }

    if (owner.sourceFrame != null && owner.sourceFrame.isActive()) {
      return;
    }

    long lastClick = System.currentTimeMillis();

    // Both clicks must land on exactly the same pixel within 500 ms; since time and point are
    // updated after every click, a third such click centers again.
    if (m_lastClickTime > 0 && lastClick - m_lastClickTime <= 500 && m_lastClickPoint.equals(e.getPoint())) {
      owner.centerZoomOn(e.getPoint());
    }

    m_lastClickTime = lastClick;
    m_lastClickPoint = e.getPoint();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }
}
