package com.lorromex.capture.tasks;

import com.lorromex.common.ImageLoader;
import com.lorromex.display.Background;
import com.lorromex.display.OverlayWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/**
 * Script overlay: drag handle and title, current page thumbnail with prev/next arrows, page
 * counter, and the script tracker area.
 */
class ScriptSectionOverlay extends OverlayWindow
{
  ScriptSectionOverlay(DemoCaptureTask owner,
                       Frame owningWindow,
                       Dimension size,
                       Point anchor,
                       Background overlayBackground)
  {
    super(owningWindow, size, anchor, overlayBackground);
    this.owner = owner;
  }

  final DemoCaptureTask owner;
  private Image prevIcon = ImageLoader.load("png", "/script_section_prev.png");
  private Image nextIcon = ImageLoader.load("png", "/script_section_next.png");
  private Image dragHandle = ImageLoader.load("png", "/script_drag_handle.png");
  private boolean dragging;

  @Override
  public void paint(Graphics g)
  {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, getOverlayWidth(), getOverlayHeight());

    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g.setColor(Color.WHITE);
    g.setFont(new Font("Arial", Font.BOLD, 14));
    g.drawImage(dragHandle, 10, 10, null);
    // The title sits 5px right of the drag handle on baseline 24.
    g.drawString("Script", 10 + dragHandle.getWidth(null) + 5, 24);


    // The thumbnail top at y 36 is the same 36 the mouse handlers use as the top of the page band.
    g.drawImage(owner.thumbnail, 10, 36, null);

    if (owner.pageIndex > 0)
    {
      // Arrows are centred vertically on the thumbnail; prev appears only past the first page,
      // next only before the last.
      g.drawImage(prevIcon, 0, 36 + (owner.thumbnail.getHeight()/2) - (prevIcon.getHeight(null) / 2), null);
    }

    if (owner.pageIndex < (owner.script.size() - 1))
    {
      g.drawImage(nextIcon, getOverlayWidth()-nextIcon.getWidth(null), 36 + (owner.thumbnail.getHeight()/2) - (prevIcon.getHeight(null) / 2), null);
    }

    g.setColor(Color.WHITE);
    // Pages are shown 1-based, e.g. index 2 of 5 reads "3/5", right-aligned to the thumbnail's
    // right edge.
    String pageText = String.valueOf(owner.pageIndex + 1) + "/" + owner.script.size();
    int textWidth = g.getFontMetrics(g.getFont()).stringWidth(pageText);

    g.drawString(pageText, 10 + owner.thumbnail.getWidth()-textWidth, 24);

    // The tracker paints in its own coordinates; the translate is undone afterwards so later
    // painting keeps the overlay's origin.
    g.translate(owner.controlsBounds.x, owner.controlsBounds.y);
    owner.scriptTracker.paint(g);
    g.translate(-owner.controlsBounds.x, -owner.controlsBounds.y);
  }

  @Override
  public void mousePressed(final MouseEvent event)
  {
    dragging = false;

    // A press between the thumbnail top and 10px above the controls area arms a page drag.
    if ((event.getPoint().y > 36) &&
        (event.getPoint().y < (owner.controlsBounds.y - 10)))
    {
      dragging = true;
      owner.controls.setHovered(true);
    }

    super.mousePressed(event);
  }

  @Override
  public void mouseReleased(final MouseEvent event)
  {
    super.mouseReleased(event);

    owner.controls.setHovered(false);

    // A release inside the controls area goes to the tracker; otherwise an armed release in the
    // page band flips pages, right half forward, left half back.
    if (owner.controlsBounds.contains(event.getPoint()))
    {
      owner.scriptTracker.handleClick();
    }
    else if ((dragging) &&
             (event.getPoint().y > 36) &&
             (event.getPoint().y < (owner.controlsSize.height - 10)))
    {

      if (event.getPoint().x > (owner.controlsSize.width / 2))
      {
        if (owner.pageIndex < (owner.script.size() - 1))
        {
          owner.loadPage(owner.pageIndex + 1);
          // The cursor reset is queued so it runs after the current event has been handled.
          EventQueue.invokeLater(new ResetCursorTask(this));
        }
      }
      else
      {
        if (owner.pageIndex > 0)
        {
          owner.loadPage(owner.pageIndex - 1);
          EventQueue.invokeLater(new CursorResetTask(this));
        }
      }
    }
  }
  
  @Override
  public void mouseEntered(final MouseEvent event)
  {
    super.mouseEntered(event);

    // Within the band from y 26 to 10px above the bottom, the controls get the default cursor.
    if ((event.getPoint().y > 26) &&
        (event.getPoint().y < (owner.controlsSize.height - 10)))
    {
      owner.controls.setCursor(Cursor.getDefaultCursor());
    }
  }

  @Override
  public void mouseMoved(final MouseEvent event)
  {
    super.mouseEntered(event);

    if ((event.getPoint().y > 26) &&
        (event.getPoint().y < (owner.controlsSize.height - 10)))
    {
      setHovered(true);
      owner.controls.setCursor(Cursor.getDefaultCursor());
    }
    else
    {
      setHovered(false);
    }

    // Repaint only the controls region, and only when the tracker's hover state actually flips.
    boolean lastHover = owner.scriptTracker.isHovered();
    owner.scriptTracker.setHovered(owner.controlsBounds.contains(event.getPoint()));

    if (lastHover != owner.scriptTracker.isHovered())
      owner.controls.repaint(owner.controlsBounds.x, owner.controlsBounds.y, owner.controlsBounds.width, owner.controlsBounds.height);
  }
}
