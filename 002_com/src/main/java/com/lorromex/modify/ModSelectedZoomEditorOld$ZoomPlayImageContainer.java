/*
 * Player panel that shows a zoomed crop of each captured frame and, while audio is not playing,
 * draws a minimap in the bottom-right corner with the crop highlighted and a red resize triangle.
 * setImage cuts zoomEditor.zoomRect out of the frame and scales it into a zoomWidth×zoomHeight
 * buffer before the superclass sees it, and setCapturedMouse maps the cursor into the same
 * coordinates. Drags resize or move zoomRect, and double clicks toggle between the full frame and
 * a zoomWidth-wide crop; each change calls zoomEditor.addZoomMark. The minimap geometry fields are
 * written in renderOffScreen and read by the mouse handlers, so hit tests use the last rendered
 * layout.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameDiffer;
import com.lorromex.MouseFrame;
import com.lorromex.PlayImageContainer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

class ModSelectedZoomEditorOld$ZoomPlayImageContainer extends PlayImageContainer implements MouseListener,
        MouseMotionListener {
	/**
	 * Half-opaque paint used to darken the minimap outside the crop.
	 */
	final private Composite m_transparent = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
	    0.5f);
  
  /**
   * Minimap bounds and resize hit box in panel pixels, recomputed on each render while audio is
   * paused.
   */
  int zoomWindowWidth;
  int zoomWindowHeight;
  int zoomWindowX;
  int zoomWindowY;
  int resizeCornerSize = 10;
  int resizeBoxX;
  int resizeBoxY;
  
  /**
   * Previous cursor position; drag deltas are measured from it, and mouseMoved seeds it so the
   * first drag event already has a base.
   */
  Point m_lastPoint;
  /**
   * Drag mode flags; once a mode is set it sticks until mouseMoved clears it, so a drag keeps its
   * mode even when the cursor leaves the box it started in.
   */
  boolean m_draggingResize;
  boolean m_draggingMiniMove;
  boolean m_draggingFullMove;

  /**
   * Zero means no earlier click, which also guards the null m_lastClickPoint in mouseClicked.
   */
  long m_lastClickTime = 0;
  Point m_lastClickPoint = null;

  /**
   * Raw frame and mouse as received; refresh replays them after zoomRect changes, and the minimap
   * draws the uncropped frame.
   */
  BufferedImage m_lastCapturedFrame;
  MediaFrame m_lastCapturedMouse;
  private FrameDiffer m_zoomMiniDrawMouse = new FrameDiffer();
  /**
   * Allocated on the first frame and reused, so it keeps the zoomWidth and zoomHeight seen at that
   * time.
   */
  private BufferedImage m_newSizedImg;
  
  final ZoomEditor zoomEditor;

  ModSelectedZoomEditorOld$ZoomPlayImageContainer(ZoomEditor zoomEditorValue) {
    zoomEditor = zoomEditorValue;
    addMouseMotionListener(this);
    addMouseListener(this);
    
    m_scale = 1.0f;
    m_zoomMiniDrawMouse.setDrawClicks(false);
    m_zoomMiniDrawMouse.setDrawHighlight(false);
    
    addComponentListener(new ZoomResizeListenerOld(this, zoomEditor));
  }

  @Override
  public void setCapturedMouse(MediaFrame mouseFrame) {
	  m_lastCapturedMouse = mouseFrame;
	  // No frame, or a coordinate of -1, is passed on unmapped.
	  if (mouseFrame == null || ((CapturedMouseEvent)mouseFrame.getImage()).x == -1 || ((CapturedMouseEvent)mouseFrame.getImage()).y == -1) {
		  super.setCapturedMouse(mouseFrame);
		  return;
	  }
	  
	  final CapturedMouseEvent oldMe = (CapturedMouseEvent) mouseFrame.getImage();
	  
    // map the mouse position into the coordinates of the zoomed view
    final int currentOffsetY = Math.max(0, zoomEditor.offsetY);
    // Converts the clamped offset from zoomed-view pixels to frame pixels, e.g. fullSize.height
    // 1080, zoomHeight 540, offsetY 20 gives 40.
    final int offsetHeight = zoomEditor.fullSize.height * currentOffsetY / zoomEditor.zoomHeight;
    final int currentOffsetX = Math.max(0, zoomEditor.offsetX);
    final int offsetWidth = zoomEditor.fullSize.width * currentOffsetX	/ zoomEditor.zoomWidth;
	  
    // Shifts the cursor to the crop origin plus offset, then scales by zoomWidth/zoomRect.width,
    // e.g. 1920/960 gives 2.0; the short casts truncate larger values.
    CapturedMouseEvent newMe = new CapturedMouseEvent(
    		(short) (oldMe.x - zoomEditor.zoomRect.x + offsetWidth), 
    		(short) (oldMe.y - zoomEditor.zoomRect.y + offsetHeight), 
    		oldMe.buttonAction, 
    		oldMe.owner)
		.scale(	((1.0f*zoomEditor.zoomWidth)/(1.0f*zoomEditor.zoomRect.width)));
    
    // A cursor outside the zoomed image after mapping is replaced by a no-argument event; the
    // bound includes zoomWidth and zoomHeight themselves.
    if (newMe.x < 0 || newMe.y < 0
    		|| newMe.x > zoomEditor.zoomWidth || newMe.y > zoomEditor.zoomHeight) {
    	newMe = new CapturedMouseEvent();
    }
	  // The mapped event keeps the original frame time.
	  super.setCapturedMouse(mouseFrame.withImage(newMe, mouseFrame.getTime()));
  }
  
  @Override
  public synchronized void setImage(BufferedImage image) {
    // A null frame is ignored, so the previous image stays on screen.
    if(image == null) {
      return;
    }
    m_lastCapturedFrame = image;
    
    if(m_newSizedImg == null) {
      m_newSizedImg = new BufferedImage(zoomEditor.zoomWidth, zoomEditor.zoomHeight, BufferedImage.TYPE_INT_RGB);
    }

    // The offsets shift either the destination or the source. With fullSize.width 1920, zoomWidth
    // 1920, zoomRect width 960, zoomRect.x 0, offsetX 100: currentOffsetX 100, newOffsetX 200,
    // oldOffsetX 0. With zoomRect.x 400 instead: currentOffsetX 0, oldOffsetX 300.
    final int currentOffsetX = Math.max(0, zoomEditor.offsetX - zoomEditor.zoomRect.x * zoomEditor.zoomWidth / zoomEditor.fullSize.width);
    final int newOffsetX = (int) (currentOffsetX * (1.0f * zoomEditor.fullSize.width / zoomEditor.zoomRect.width));
    final int oldOffsetX = Math.max(0, zoomEditor.zoomRect.x - zoomEditor.offsetX * zoomEditor.fullSize.width / zoomEditor.zoomWidth);
    final int currentOffsetY = Math.max(0, zoomEditor.offsetY - zoomEditor.zoomRect.y * zoomEditor.zoomHeight / zoomEditor.fullSize.height);
    final int newOffsetY = (int) (currentOffsetY * (1.0f * zoomEditor.fullSize.height / zoomEditor.zoomRect.height));
    final int oldOffsetY = Math.max(0, zoomEditor.zoomRect.y - zoomEditor.offsetY * zoomEditor.fullSize.height / zoomEditor.zoomHeight);

    Graphics2D g = m_newSizedImg.createGraphics();
    // Cleared to black first because a shifted destination leaves part of the reused buffer
    // undrawn.
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, m_newSizedImg.getWidth(null), m_newSizedImg.getHeight(null));
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    // Scales the source rectangle of zoomRect size onto the zoomWidth×zoomHeight destination with
    // bilinear filtering.
    g.drawImage(image, newOffsetX, newOffsetY, zoomEditor.zoomWidth + newOffsetX, zoomEditor.zoomHeight + newOffsetY,
        oldOffsetX, oldOffsetY, zoomEditor.zoomRect.width + oldOffsetX, zoomEditor.zoomRect.height + oldOffsetY, null);
    g.dispose();
    super.setImage(m_newSizedImg);
  }
  
 

  @Override
  protected void renderOffScreen() {
    // The superclass renders the zoomed image first; the minimap is then drawn over m_offScreen.
    super.renderOffScreen();
    if(m_image == null) {
      return;
    }
    // Minimap is a quarter of the panel width, e.g. an 800-pixel panel gives 200.
    zoomWindowWidth = getWidth() / 4;
    
    if(!zoomEditor.audioPlayer.isPlaying()) {
      Graphics2D g = m_offScreen.createGraphics();
      
      // Height keeps the zoom aspect, e.g. 200 wide at 1920×1080 gives 112; the box sits 10 pixels
      // from the right and bottom edges.
      zoomWindowHeight = zoomWindowWidth * zoomEditor.zoomHeight / zoomEditor.zoomWidth;
      zoomWindowX = getWidth() - 10 - zoomWindowWidth;
      zoomWindowY = getHeight() - 10 - zoomWindowHeight;

      
      Composite origComposite = g.getComposite();

      // Maps the crop into minimap pixels, e.g. zoomRect.x 480 and width 960 in a 1920 frame on a
      // 200-pixel minimap give scaledX 50 and scaledWidth 100.
      final int scaledX = zoomEditor.zoomRect.x * zoomWindowWidth / zoomEditor.fullSize.width;
      final int scaledY = zoomEditor.zoomRect.y * zoomWindowHeight / zoomEditor.fullSize.height;
      final int scaledWidth = zoomWindowWidth * zoomEditor.zoomRect.width / zoomEditor.fullSize.width;
      final int scaledHeight = zoomWindowHeight * zoomEditor.zoomRect.height / zoomEditor.fullSize.height;
      g.setColor(Color.GRAY);
      g.fillRect(zoomWindowX, zoomWindowY, zoomWindowWidth, zoomWindowHeight);
      
      // The whole raw frame is drawn at the placement zoomEditor.fitRect returns inside the
      // minimap.
      Rectangle centerRect = zoomEditor.fitRect(m_lastCapturedFrame.getWidth(), m_lastCapturedFrame.getHeight(), zoomWindowWidth, zoomWindowHeight);
      g.drawImage(m_lastCapturedFrame, centerRect.x + zoomWindowX, centerRect.y + zoomWindowY, centerRect.width + centerRect.x + zoomWindowX,
          centerRect.height + centerRect.y + zoomWindowY, 0, 0, m_lastCapturedFrame.getWidth(),
          m_lastCapturedFrame.getHeight(), null);

      g.setColor(Color.BLACK);
      // Border sits one pixel outside the minimap.
      g.drawRect(zoomWindowX - 1, zoomWindowY - 1, zoomWindowWidth + 1, zoomWindowHeight + 1);
      g.setColor(Color.RED);
      // Top-left of a resizeCornerSize square at the crop's bottom-right corner; the triangle
      // fills its lower-right half, and the drag and move handlers hit-test this square.
      resizeBoxX = zoomWindowX + scaledX + scaledWidth - resizeCornerSize;
      resizeBoxY = zoomWindowY + scaledY + scaledHeight - resizeCornerSize;
      
      g.fillPolygon(
          new int[] {   
              zoomWindowX + scaledX + scaledWidth,
              zoomWindowX + scaledX + scaledWidth,
              resizeBoxX
          },
          new int[] {
              resizeBoxY,
              zoomWindowY + scaledY + scaledHeight,
              zoomWindowY + scaledY + scaledHeight,
          }, 3);
      
      // Draws the raw cursor, scaled to minimap width, with the origin moved to the minimap plus
      // offset; the translate is undone so the shading below uses panel coordinates.
      if(m_capturedMouse != null) {
        final int offsetHeight = Math.max(0, zoomEditor.offsetY) * zoomWindowHeight / zoomEditor.zoomHeight;
        final int offsetWidth = Math.max(0, zoomEditor.offsetX) * zoomWindowWidth / zoomEditor.zoomWidth;
        CapturedMouseEvent me = (((CapturedMouseEvent)m_lastCapturedMouse.getImage())).scale(((1.0f*zoomWindowWidth)/(1.0f*zoomEditor.fullSize.width)));
        g.translate(zoomWindowX + offsetWidth, zoomWindowY + offsetHeight);
        m_zoomMiniDrawMouse.drawMouse(g, new MouseFrame(me, m_capturedMouse.getTime()));
        
        g.translate(-(zoomWindowX + offsetWidth), -(zoomWindowY + offsetHeight));
      }
      
      // Four bands above, left of, right of and below the crop are darkened, leaving the crop
      // itself clear; the original composite is restored afterwards.
      g.setColor(Color.BLACK);
      g.setComposite(m_transparent);
      g.fillRect(zoomWindowX, zoomWindowY, zoomWindowWidth, scaledY);
      g.fillRect(zoomWindowX, zoomWindowY + scaledY, scaledX, scaledHeight);
      g.fillRect(zoomWindowX + scaledX + scaledWidth, zoomWindowY + scaledY, zoomWindowWidth - (scaledX + scaledWidth), scaledHeight);
      g.fillRect(zoomWindowX, zoomWindowY + scaledY + scaledHeight, zoomWindowWidth, zoomWindowHeight - (scaledY + scaledHeight));
      
      g.setComposite(origComposite);
    }
  }
  
  /**
   * The mode is chosen by priority on the first drag event: resize if in the red box, else minimap
   * move if inside the minimap, else full-view move.
   */
  public void mouseDragged(MouseEvent e) {
    final Point p = e.getPoint();
    if(!m_draggingMiniMove && !m_draggingFullMove && 
        (m_draggingResize || (!zoomEditor.audioPlayer.isPlaying() && p.x > resizeBoxX && p.x < resizeBoxX + resizeCornerSize && p.y > resizeBoxY && p.y < resizeBoxY + resizeCornerSize))) {
      if(m_lastPoint != null) {
        // Only horizontal motion resizes; height follows the frame aspect. Dragging 10 pixels left
        // with fullSize.width 1920 on a 200-pixel minimap shrinks the width by 96.
        int dx = m_lastPoint.x - p.x;

        int amount = dx * zoomEditor.fullSize.width / zoomWindowWidth;
        // Skips a change that would make the height zero or negative.
        if((zoomEditor.zoomRect.width - amount) * zoomEditor.fullSize.height / zoomEditor.fullSize.width > 0) {
          zoomEditor.zoomRect.width -= amount;
          zoomEditor.zoomRect.height = zoomEditor.zoomRect.width * zoomEditor.fullSize.height / zoomEditor.fullSize.width;
        }
        // Caps the size so the crop stays inside the right and bottom frame edges, recomputing the
        // other side from the aspect.
        if(zoomEditor.zoomRect.x > zoomEditor.fullSize.width - zoomEditor.zoomRect.width) {
          zoomEditor.zoomRect.width = zoomEditor.fullSize.width - zoomEditor.zoomRect.x;
          zoomEditor.zoomRect.height = zoomEditor.zoomRect.width * zoomEditor.fullSize.height / zoomEditor.fullSize.width;
        }
        if(zoomEditor.zoomRect.y > zoomEditor.fullSize.height - zoomEditor.zoomRect.height) {
          zoomEditor.zoomRect.height = zoomEditor.fullSize.height - zoomEditor.zoomRect.y;
          zoomEditor.zoomRect.width = zoomEditor.zoomRect.height * zoomEditor.fullSize.width / zoomEditor.fullSize.height;
        }
      }
      m_draggingResize = true;
    } else if(!m_draggingFullMove && 
        (m_draggingMiniMove || (!zoomEditor.audioPlayer.isPlaying() && p.x > zoomWindowX && p.x < zoomWindowX + zoomWindowWidth && p.y > zoomWindowY && p.y < zoomWindowY + zoomWindowHeight))) {
      if(m_lastPoint != null) {
        int dx = m_lastPoint.x - p.x;
        int dy = m_lastPoint.y - p.y;
        
        // Minimap pixels are converted to frame pixels, so the crop follows the cursor at the
        // minimap's scale; x and y are then clamped to the frame.
        int scaledDX = dx * zoomEditor.fullSize.width / zoomWindowWidth;
        int scaledDY = dy * zoomEditor.fullSize.height / zoomWindowHeight;
        
        zoomEditor.zoomRect.x -= scaledDX;
        zoomEditor.zoomRect.y -= scaledDY;
        if(zoomEditor.zoomRect.x < 0) {
          zoomEditor.zoomRect.x = 0;
        }
        if(zoomEditor.zoomRect.y < 0) {
          zoomEditor.zoomRect.y = 0;
        }
        if(zoomEditor.zoomRect.x > zoomEditor.fullSize.width - zoomEditor.zoomRect.width) {
          zoomEditor.zoomRect.x = zoomEditor.fullSize.width - zoomEditor.zoomRect.width;
        }
        if(zoomEditor.zoomRect.y > zoomEditor.fullSize.height - zoomEditor.zoomRect.height) {
          zoomEditor.zoomRect.y = zoomEditor.fullSize.height - zoomEditor.zoomRect.height;
        }
      }
      m_draggingMiniMove = true;
    } else {
      if(m_lastPoint != null) {
        int dx = m_lastPoint.x - p.x;
        int dy = m_lastPoint.y - p.y;
        
        // Dragging in the full view uses panel size as the scale and moves the crop in the same
        // direction as the cursor.
        int scaledDX = dx * zoomEditor.fullSize.width / getWidth();
        int scaledDY = dy * zoomEditor.fullSize.height / getHeight();
        
        zoomEditor.zoomRect.x -= scaledDX;
        zoomEditor.zoomRect.y -= scaledDY;
        if(zoomEditor.zoomRect.x < 0) {
          zoomEditor.zoomRect.x = 0;
        }
        if(zoomEditor.zoomRect.y < 0) {
          zoomEditor.zoomRect.y = 0;
        }
        if(zoomEditor.zoomRect.x > zoomEditor.fullSize.width - zoomEditor.zoomRect.width) {
          zoomEditor.zoomRect.x = zoomEditor.fullSize.width - zoomEditor.zoomRect.width;
        }
        if(zoomEditor.zoomRect.y > zoomEditor.fullSize.height - zoomEditor.zoomRect.height) {
          zoomEditor.zoomRect.y = zoomEditor.fullSize.height - zoomEditor.zoomRect.height;
        }
      }
      m_draggingFullMove = true;
    }
    // addZoomMark runs after every drag event, not just at its end.
    m_lastPoint = p;
    
    zoomEditor.addZoomMark();
  }

  public void mouseMoved(MouseEvent e) {
    Point p = e.getPoint();
    // The resize test here does not check playback, so the cursor can change while playing.
    if(p.x > resizeBoxX && p.x < resizeBoxX + resizeCornerSize && p.y > resizeBoxY && p.y < resizeBoxY + resizeCornerSize) {
      m_lastPoint = p;
      setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    } else {
      m_lastPoint = p;
      setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
    // Clearing all flags lets the next drag choose its mode afresh.
    m_draggingResize = false;
    m_draggingMiniMove = false;
    m_draggingFullMove = false;
  }

  public void mouseClicked(MouseEvent e) {
    long clickTime = System.currentTimeMillis();
    // A double click is a second click within 500 ms at exactly the same point.
    if(m_lastClickTime > 0 && clickTime - m_lastClickTime <= 500 && m_lastClickPoint.equals(e.getPoint())) {
      // A crop wider than zoomWidth zooms in to a zoomWidth×zoomHeight crop centred on the click;
      // otherwise it resets to the full frame. Clicking frame x 960 with zoomWidth 960 and
      // fullSize.width 1920 gives zoomRect.x 480.
      if(zoomEditor.zoomRect.width > zoomEditor.zoomWidth) {
        Point p = e.getPoint();
        int x = 0;
        int y = 0;
        // Only the minimap's top-left is tested, so any point right of and below it is read in
        // minimap scale.
        if(p.x > zoomWindowX && p.y > zoomWindowY) {
          int px = (p.x - zoomWindowX);
          int py = (p.y - zoomWindowY);
          x = px * zoomEditor.fullSize.width/ zoomWindowWidth;
          y = py * zoomEditor.fullSize.height / zoomWindowHeight;

        } else {
          x = p.x * zoomEditor.fullSize.width/ getWidth();
          y = p.y * zoomEditor.fullSize.height / getHeight();
        }
        zoomEditor.zoomRect.x = Math.min(zoomEditor.fullSize.width - zoomEditor.zoomWidth, 
            Math.max(0, x - zoomEditor.zoomWidth / 2));
        zoomEditor.zoomRect.y = Math.min(zoomEditor.fullSize.height - zoomEditor.zoomHeight, 
            Math.max(0, y - zoomEditor.zoomHeight / 2));
        zoomEditor.zoomRect.width = zoomEditor.zoomWidth;
        zoomEditor.zoomRect.height = zoomEditor.zoomHeight;
      } else {
        zoomEditor.zoomRect.x = 0;
        zoomEditor.zoomRect.y = 0;
        zoomEditor.zoomRect.width = zoomEditor.fullSize.width;
        zoomEditor.zoomRect.height = zoomEditor.fullSize.height;
      }
      zoomEditor.addZoomMark();
    }
    // Stored for every click, so a third click is compared with the second.
    m_lastClickTime = clickTime;
    m_lastClickPoint = e.getPoint();
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * Replays the stored frame and mouse through the zoom mapping, e.g. after zoomRect changes;
   * image first, then mouse.
   */
  public void refresh() {
    setImage(m_lastCapturedFrame);
    setCapturedMouse(m_lastCapturedMouse);
  }
  
  
  
}
