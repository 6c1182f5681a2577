package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.ImageUtils;
import com.lorromex.display.Positioning;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.display.ResizeService;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.editors.CornerResizeHandler;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.value.TextBackgroundType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

// this class handles the resize handles for the TextEditor. There is a
// special corner handle used to reposition the tip of the background if it
// has a visible tip. In addition there is a special side handle that changes
// the maximum width of the text

class TextEditorHandles extends CornerResizeHandler
{
  final TextEditor owner;

  // the pull handle that sets the maximum width of the text before wrapping
  ResizeHandle sideHandle = new SidePullHandle(this);

  // the pull handle that affects the pointer/tail of the text box. This
  // is only shown when the overlay has a background pointer
  ResizeHandle pointerHandle = new PointerPullHandle(this);

  TextEditorHandles(TextEditor owner)
  {
    super(owner);
    this.owner = owner;
  }

  // returns the center of the first handle matching the active key modifiers
  @Override
  public Point nudge(OverlayPlayImageContainer p, KeyEvent keyEvent)
  {
    // Alt alone picks the pointer handle, Shift with Alt picks the side handle, and Shift alone
    // picks NW or SW. The first match in the map's iteration order wins.
    for(Map.Entry<Rectangle, ResizeHandle> corner: ((Map<Rectangle, ResizeHandle>) this.corners).entrySet())
    {
      Rectangle restrictHandle = null;

      if(corner.getValue() == this.pointerHandle && keyEvent.isAltDown() && !keyEvent.isShiftDown())
      {
        restrictHandle = corner.getKey();
      }
      else if(corner.getValue() == this.sideHandle && keyEvent.isShiftDown() && keyEvent.isAltDown())
      {
        restrictHandle = corner.getKey();
      }
      else if(keyEvent.isShiftDown() && !keyEvent.isAltDown() &&
        (corner.getValue().toString().equalsIgnoreCase("NW") || corner.getValue().toString().equalsIgnoreCase("SW")))
      {
        restrictHandle = corner.getKey();
      }

      // Integer halves: a handle at x=10 with width 7 gives a center x of 13.
      if(restrictHandle != null)
        return new Point(restrictHandle.x + restrictHandle.width/2, restrictHandle.y + restrictHandle.height/2);
    }

    // no keyboard combos are active
    return super.nudge(p, keyEvent);
  }

  // guides are not shown for text overlays
  @Override
  protected boolean showGuides()
  {
    return false;
  }

  // computes the bounding boxes for the "corner" locations on the Overlay
  @Override
  protected Map computeCorners(OverlayViewport viewport, Rectangle r, Dimension handleSize)
  {
    Map corners = new HashMap<>();

    // Positioning may be null. Then no side is skipped below, and the side handle goes to the
    // right edge.
    Positioning positioning = ((TextOverlayRenderer)((TextOverlay)this.owner.overlay).getHandler()).getPositioning();

    // when we have a background center the corner points around the background
    // instead of the text
    if(positioning != null && ((TextOverlay)this.owner.overlay).getBackgroundType() != TextBackgroundType.none)
    {
      Rectangle bounds = new Rectangle(((TextOverlayRenderer)((TextOverlay)this.owner.overlay).getHandler()).getImageBounds());
      bounds.width *= viewport.getScale();
      bounds.height *= viewport.getScale();
      // Only when the scaled image bounds differ from r is r replaced. The new box keeps r's
      // origin and takes the scaled image size.
      if(!bounds.equals(r))
      {
        Rectangle newBounds = new Rectangle();
        newBounds.x = r.x;
        newBounds.y = r.y;

        newBounds.width = bounds.width;
        newBounds.height = bounds.height;

        // A negative offset component pushes the box right or down by its size; positive
        // components leave the origin alone. Example: offset (-8, 4) at scale 2 moves x by 16 and
        // leaves y unchanged.
        Point offset = new Point(((TextOverlay)this.owner.overlay).getPointer());
        offset.x *= viewport.getScale();
        offset.y *= viewport.getScale();

        // shift the bounds by a negative pointer offset
        if(offset.x < 0)
        {
          newBounds.x += Math.abs(offset.x);
        }

        if(offset.y < 0)
        {
          newBounds.y += Math.abs(offset.y);
        }

        r = newBounds;
      }
    }

    for(Map.Entry<Rectangle, ResizeHandle> corner: ((Map<Rectangle, ResizeHandle>) ResizeService.getCornerHandles(r, handleSize)).entrySet())
    {
      // Handles are matched by their compass letters, so with a background "NW" is dropped for
      // both top and left positioning.
      String name = corner.getValue().toString();
      // with a background, skip the handles on the side given by the positioning
      if(!(((TextOverlay)this.owner.overlay).getBackgroundType() != TextBackgroundType.none &&
           (name.startsWith("N") && positioning == Positioning.top ||
            name.startsWith("S") && positioning == Positioning.bottom ||
            name.endsWith("W") && positioning == Positioning.left ||
            name.endsWith("E") && positioning == Positioning.right)))
      {
        corners.put(corner.getKey(), corner.getValue());
      }
    }

    // Half the handle size, rounded up for odd sizes: 9 gives 5 and 8 gives 4. Subtracting it
    // places the handle rectangle around the point.
    int offsetY = handleSize.height / 2;
    int offsetX = handleSize.width / 2;
    if(handleSize.height % 2 != 0)
      offsetY++;
    if(handleSize.width % 2 != 0)
      offsetX++;

    // side handle to the left or right of the text box (depending on positioning)
    Point center = new Point(r.x, r.y);
    // With right positioning the side handle sits on the left edge. Otherwise it sits one pixel
    // past the right edge. Either way it is vertically centered.
    if(positioning == Positioning.right)
    {
      center.x = r.x;
    }
    else
    {
      center.x = r.x + r.width + 1;
    }
    center.y += (r.height / 2);
    Point offset = new Point(center.x - offsetX, center.y - offsetY);
    corners.put(new Rectangle(offset, handleSize), this.sideHandle);

    // The pointer handle exists only while the background has a pointer. Its tip is moved into
    // viewport coordinates first.
    if(((TextOverlay)this.owner.overlay).hasBackgroundPointer())
    {
      Point pointer = ImageUtils.transformPoint(((TextOverlay)this.owner.overlay).getAbsolutePointer(),
                                                viewport.getScale(),
                                                viewport.getScaleX(),
                                                viewport.getScaleY());

      // Example: tip (100, 50) with a 9x9 handle gives offset 5, so the rectangle starts at (96,
      // 46).
      offset = new Point(pointer.x - offsetX + 1, pointer.y - offsetY + 1);
      corners.put(new Rectangle(offset, handleSize), this.pointerHandle);
    }

    return corners;
  }

  // moves the overlay by the specified amounts.
  @Override
  protected void moveBy(int xDiff, int yDiff)
  {
    // Once startPoint is set, every move adds xDiff and yDiff to that same anchor instead of to
    // the last position.
    if(this.owner.startPoint == null)
    {
      // on the first move remember the drag origin and reset the tip
      // to the center below the textbox
      Rectangle bounds = new Rectangle(((TextOverlayRenderer)((TextOverlay)this.owner.overlay).getHandler()).getImageBounds());
      this.owner.startPoint = new Point(this.dragOrigin);
      // The tip is reset to the horizontal center, 10 pixels below the image. Bounds of 200x40
      // give (100, 50).
      this.owner.endPoint = new Point(bounds.width / 2, bounds.height + 10);
      ((TextOverlay)this.owner.overlay).resetPointer(this.owner.endPoint);
    }

    int x = this.owner.startPoint.x + xDiff;
    int y = this.owner.startPoint.y + yDiff;

    ((TextOverlay)this.owner.overlay).movePointer(new Point(x, y));
  }

  // resize the overlay by the specified amount
  @Override
  protected void resizeBy(int xDiff, int yDiff, boolean ignoreFixedAspectRatio)
  {
    String text = ((TextOverlay)this.owner.overlay).getText();
    Font font = ((TextOverlay)this.owner.overlay).getFont();

    // the pointer handle sets the pointer offset
    if(this.activeCorner == this.pointerHandle)
    {
      // endPoint does not change during the drag, so each call adds the diffs to the same base.
      Point p = new Point(this.owner.endPoint.x + xDiff, this.owner.endPoint.y + yDiff);
      ((TextOverlay)this.owner.overlay).setPointerOffset(p, true);
    }
    else if(this.activeCorner == this.sideHandle)
    {
      // the side handle changes the max text width
      if(xDiff == 0)
      {
        // A purely vertical drag of the side handle changes nothing.
        return;
      }
      
      int maxWidth;

      int currentMaxWidth = this.owner.textStyle.getWidth();

      // Without a side positioning the box widens on both sides, so the width changes by twice the
      // drag: 200 with xDiff 15 gives 230. With left the handle is on the right edge and xDiff
      // adds. With right it is on the left edge, so dragging left (xDiff -15) also widens: 200
      // gives 215.
      if(this.owner.positioning == Positioning.bottom || this.owner.positioning == Positioning.top || this.owner.positioning == null)
      {
        maxWidth = currentMaxWidth + xDiff * 2;
      }
      else if(this.owner.positioning == Positioning.left)
      {
        maxWidth = currentMaxWidth + xDiff;
      }
      else
      {
        maxWidth = currentMaxWidth - xDiff;
      }

      // The wrapped width can differ from the requested one. The comparison below uses the wrapped
      // width, so drags that do not change the wrap cause no refit.
      AudioPeak line = TextOverlayRenderer.wrapText(font, maxWidth, text);

      // don't adjust if it hasn't changed
      if(line.getWidth() == ((TextOverlay)this.owner.overlay).getMaxWidth())
      {
        return;
      }

      ((TextOverlay)this.owner.overlay).setMaxWidth(line.getWidth());

      // use the result of the line wrapping above to fit the text
      FontLayout fitFont = this.owner.fitFont(this.owner.font, -1, line.getLines().size(), line.getText(), -1);

      // handle scaling the overlay (if necessary) and finish up
      this.owner.applyFitResult(fitFont);
    }
    // the other handles change the height, refitting the font to it
    else
    {
      // The base is the text bounds saved on focusGained. South handles add yDiff. Others subtract
      // it, so dragging the top edge up by 20 turns a height of 80 into 100.
      int maxHeight = this.owner.bounds.height;

      if(this.activeCorner.toString().startsWith("S"))
      {
        maxHeight += yDiff;
      }
      else
      {
        maxHeight -= yDiff;
      }

      // The line breaks from textStyle are kept, and only the font is refitted to the height,
      // capped at fontSizeCap.
      FontLayout fitFont = this.owner.fitFont(font, maxHeight, this.owner.textStyle.getLines().size(), this.owner.textStyle.getText(), TextEditor.fontSizeCap);

      ((TextOverlay)this.owner.overlay).setFontSize(fitFont.font.getSize2D());
      ((TextOverlay)this.owner.overlay).setMaxWidth(fitFont.valueIndex);
      // Font size and maximum width are stored on the overlay before the fit result is applied.
      this.owner.applyFitResult(fitFont);
    }
  }
}
