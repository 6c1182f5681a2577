/*
 * Shows the playing frames with a start or stop hold message in the lower-left corner and, during
 * a hold once a drawing exists, a clear message in the lower-right. It turns clicks, drags and
 * toggleHold calls into changes to the owner's hold state and mark list. A click or toggleHold
 * starts a hold; after that, a paused player ends it (adding a clear mark in capture state) and a
 * playing one is only paused. Dragging during a hold in capture state appends line segments to a
 * mark keyed by the player position and paints them onto the image. setSourceImage records the
 * message rectangles that mouseReleased and clearDrawing hit-test.
 */
package com.lorromex.modify;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ModSelectedAudioEditor$AudioEditorPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {

  private Image startHoldMessage;
  private Image stopHoldMessage;
  private Image clearDrawMessage;
  /**
   * Bounds of the last drawn hold message in component pixels; left as they were when
   * setSourceImage skips the overlay.
   */
  private Rectangle msgRect;
  /**
   * Null whenever the clear message was not drawn, which makes clearDrawing a no-op and skips the
   * clear branch of mouseReleased.
   */
  private Rectangle clearMsgRect = null;
  /**
   * Mark collecting line segments for the current player position; null makes the next drag start
   * a new mark.
   */
  private MarkPositions.Mark drawMark;

  private Point prevPt;

  final ModSelectedAudioEditor owner;

  ModSelectedAudioEditor$AudioEditorPlayImageContainer(ModSelectedAudioEditor owner) {
    this.owner = owner;

    startHoldMessage = owner.frameDisplay.getDisplay().getImage("modaddaudio",
        "startholdmsg");
    stopHoldMessage = owner.frameDisplay.getDisplay().getImage("modaddaudio",
        "stopholdmsg");
    clearDrawMessage = owner.frameDisplay.getDisplay().getImage("modaddaudio",
        "cleardrawmsg");

    addMouseListener(this);
    addMouseMotionListener(this);
    addComponentListener(new AudioEditorComponentListener(this, owner));
  }

  @Override
  public void repaint() {
    // Paints at once through getGraphics instead of scheduling a repaint, so overlay changes show
    // immediately.
    redrawOffScreen();
    paint(getGraphics());
  }

  public void clearDrawing() {
    if (clearMsgRect == null)
      return;

    // Records the clear as its own mark at the current position, holding a single clear Draw, then
    // notifies listeners.
    owner.markList.addMark(new MarkPositions.Mark(owner.player.getPosition(), 0, new ArrayList(
        Collections.singletonList(Draw.createClear()))));
    owner.markList.fireChanged();
    // Dropping the mark makes the next drag open a fresh mark rather than extend the cleared one.
    drawMark = null;

    setClicksVisible(owner.showClicks);
    redrawOffScreen();
    paint(getGraphics());
  }

  public void toggleHold() {
    if (!owner.holding) {
      owner.holding = true;

      Logger.log("Starting hold video from key press.");
    } else {
      // While playing, the call only pauses and the hold stays on; a later call with the player
      // paused ends it.
      if (owner.playing)
        owner.player.pause();
      else {
        Logger.log("Ending hold video from key press. (pos: " + owner.player.getPosition() + ")");
        if (owner.frameDisplay.getDisplay().getState() == ScreencastFrameDisplay.State.capture) {
          owner.markList.addMark(new MarkPositions.Mark(owner.player.getPosition(), 0, new ArrayList(
              Collections.singletonList(Draw.createClear()))));
          owner.markList.fireChanged();
        }

        owner.holding = false;
      }
    }

    setClicksVisible(owner.showClicks);
    redrawOffScreen();
    paint(getGraphics());
  }

  @Override
  protected synchronized void setSourceImage(BufferedImage img) {
    super.setSourceImage(img);

    if (owner.overlayHidden || m_image == null || owner.frameDisplay.getDisplay().getState() == ScreencastFrameDisplay.State.play)
      return;

    Graphics2D g = (Graphics2D) m_image.getGraphics();
    Image msg = !owner.holding ? startHoldMessage : stopHoldMessage;
    // Placed 5 px from the left and bottom using the component height: height 400 and a 30 px
    // message give y = 365.
    int y = getHeight() - msg.getHeight(null) - 5;
    g.drawImage(msg, 5, y, null);
    msgRect = new Rectangle(5, y, msg.getWidth(null), msg.getHeight(null));

    // The clear message appears only during a hold after a drag has created drawMark.
    if (owner.holding && drawMark != null && clearDrawMessage != null) {
      int x1 = getWidth() - clearDrawMessage.getWidth(null) - 5;
      int y1 = getHeight() - clearDrawMessage.getHeight(null) - 5;
      g.drawImage(clearDrawMessage, x1, y1, null);
      clearMsgRect = new Rectangle(x1, y1, clearDrawMessage.getWidth(null), clearDrawMessage.getHeight(null));
    } else
      clearMsgRect = null;

    g.dispose();
  }

  public void mouseReleased(MouseEvent e) {
    boolean changed = false;
    // The first release starts a hold; once holding, only releases on the hold or clear message
    // act, and a pause leaves changed false so nothing is redrawn.
    if (!owner.holding) {
      owner.holding = true;

      Logger.log("Starting hold video from click.");
      changed = true;
    } else if (msgRect != null && msgRect.contains(e.getPoint())) {
      if (owner.playing)
        owner.player.pause();
      else {
        Logger.log("Ending hold video from click. (pos: " + owner.player.getPosition() + ")");
        if (owner.frameDisplay.getDisplay().getState() == ScreencastFrameDisplay.State.capture) {
          owner.markList.addMark(new MarkPositions.Mark(owner.player.getPosition(), 0, new ArrayList(
              Collections.singletonList(Draw.createClear()))));
          owner.markList.fireChanged();
        }

        owner.holding = false;
        changed = true;
      }
    } else if (clearMsgRect != null && clearMsgRect.contains(e.getPoint())) {
      owner.markList.addMark(new MarkPositions.Mark(owner.player.getPosition(), 0, new ArrayList(
          Collections.singletonList(Draw.createClear()))));
      owner.markList.fireChanged();
      drawMark = null;
      changed = true;
    }

    if (changed) {
      setClicksVisible(owner.showClicks);
      redrawOffScreen();
      paint(getGraphics());
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // The drag start point is kept in image coordinates.
    if (owner.holding && owner.frameDisplay.getDisplay().getState() == ScreencastFrameDisplay.State.capture)
      prevPt = new Point(toImage(e.getX()), toImage(e.getY()));
  }

  public void mouseDragged(MouseEvent e) {
    if (owner.holding && owner.frameDisplay.getDisplay().getState() == ScreencastFrameDisplay.State.capture) {
      Point pt = new Point(toImage(e.getX()), toImage(e.getY()));

      // Start a new draw mark for the current position
      if (drawMark == null || drawMark.startMS != owner.player.getPosition()) {
        // Marks are keyed by start time, so a drag at a new player position starts another mark
        // instead of extending the old one.
        drawMark = new MarkPositions.Mark(owner.player.getPosition(), 0, new ArrayList());
        owner.markList.addMark(drawMark);

        // Only set clicks visible if the clear draw button is not already
        // showing
        if (clearMsgRect == null) {
          setClicksVisible(owner.showClicks);
        }
      }

      Point newPoint = new Point(pt);
      // Stored segment points are shifted by m_scaleX and m_scaleY, while prevPt and pt stay
      // unshifted for the next step.
      newPoint.translate(-m_scaleX, -m_scaleY);
      Point oldPoint = new Point(prevPt);
      oldPoint.translate(-m_scaleX, -m_scaleY);
      ((List) drawMark.obj).add(Draw.createLine(owner.drawColor, owner.drawWidth, owner.drawAlpha,
          oldPoint, newPoint));

      Graphics2D g = (Graphics2D) m_image.createGraphics();
      g.setColor(owner.drawColor);
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, owner.drawAlpha));
      g.setStroke(new java.awt.BasicStroke(toScreen(owner.drawWidth),
          java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      // The preview stroke goes onto m_image in component pixels: the start is converted back with
      // toScreen, the end is the raw event point, and the width is scaled the same way.
      g.drawLine(toScreen(prevPt.x), toScreen(prevPt.y), e.getX(), e.getY());
      g.dispose();

      prevPt = pt;

      m_needsFullDraw = true;
      redrawOffScreen();
      paint(getGraphics());
    }
  }

  /**
   * Truncates; with m_scale 0.5, image x 202 gives 101 and toImage(101) gives 202 back.
   */
  private int toScreen(int x) {
    return (int) (x * m_scale);
  }

  private int toImage(int x) {
    return (int) (x / m_scale);
  }

  public void mouseMoved(MouseEvent e) {
    // Sets owner.moved on the first movement during a hold that is away from the hold message.
    if (owner.holding && !owner.moved && (msgRect == null || !msgRect.contains(e.getPoint())))
      owner.moved = true;
  }
}
