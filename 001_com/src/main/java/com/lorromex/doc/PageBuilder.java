/*
 * Builds a list of Page objects from a recording. run first has TransitionBuilder split the
 * recording into transitions, then turns each one into a Page with a title, time, count, highlight
 * and mouse settings. Click, right-click and drag pages get a square highlight centred on the
 * mouse position read from the key-frame source. Typing pages get an area found by diffing the
 * frames between the transition's start and end, and key-press pages get a rendered key image and
 * a zoom area. getPages returns null until run has finished.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.StoredImage;
import com.lorromex.display.DisplayProperties;
import com.lorromex.ImageDiffer;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.LazyZoomedFrame;
import com.lorromex.PixelSlice;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageBuilder implements Runnable
{
  private DisplayProperties displayProperties;
  private Dimension screenSize;
  private long duration;
  private TimedValueSource frames;
  private TimedValueSource keyFrames;
  ProgressListener progressListener;

  /**
   * Filled by run; null before then, and replaced on each run.
   */
  private List pages;


  public PageBuilder(DisplayProperties displayProperties, Dimension screenSize, long duration, TimedValueSource frames, TimedValueSource keyFrames, ProgressListener progressListener)
  {
    this.displayProperties = displayProperties;
    this.screenSize = screenSize;
    this.duration = duration;
    this.frames = frames;
    this.keyFrames = keyFrames;
    this.progressListener = progressListener;
  }

  public List getPages()
  {
    return pages;
  }

  @Override
  public void run()
  {
    TransitionBuilder transitionBuilder = new TransitionBuilder(duration, frames, keyFrames, new ProgressForwarder(this));
    // Blocks until the whole key-frame pass is done; the transitions are ready only after this
    // returns.
    transitionBuilder.run();
    List transitions = transitionBuilder.getTransitions();
    pages = new ArrayList();
    // Remembers the latest typing page so a later key-press page can reuse its zoom area in
    // applyZoom.
    Page lastTypingPage = null;
    for (Object o : transitions)
    {
      Transition transition = (Transition)o;
      Transition.Type type = transition.getType();
      Page page = new Page();
      String title = type.getTitle();
      // Modifier combos get a plural title: every "key" in the title becomes "keys" when Ctrl, Alt
      // or Shift is held.
      if (type == Transition.Type.Press && (transition.getKeyPress().isControlDown() || transition.getKeyPress().isAltDown() || transition.getKeyPress().isShiftDown()))
        title = title.replace("key", "keys");
      page.setTitle(title);
      // Type and Press pages take their transition's end time; all other types take its start
      // time.
      page.setTime(type == Transition.Type.Type || type == Transition.Type.Press ? transition.getEndTime() : transition.getStartTime());
      if (type == Transition.Type.Press)
      {
        page.getImages().put("[KEY IMAGE]", new StoredImage(KeyComboRenderer.render(displayProperties, transition.getKeyPress())));

        applyZoom(page, lastTypingPage);
      }
      Rectangle area = null;
      if (type == Transition.Type.Click || type == Transition.Type.RightClick || type == Transition.Type.Drag)
      {
        TimedValue pr = loadFrame(page.getTime());
        Point p = new Point(((MouseState)pr.getValue()).xCoord, ((MouseState)pr.getValue()).yCoord);
        area = new Rectangle();
        // Square side is 120, capped at the smaller screen side minus 10; for example, a 100x80
        // screen gives 70. It is centred on the mouse, so x and y can be negative near the edges.
        int slide = Math.min(120, Math.min(screenSize.width, screenSize.height) - 10);
        area.width = area.height = slide;
        area.x = p.x - area.width / 2;
        area.y = p.y - area.height / 2;
      }
      else if (type == Transition.Type.Type)
      {
        area = locateTypingArea(transition, page);
        lastTypingPage = page;
      }
      if (area != null)
        page.setHighlight(area);
      if (type == Transition.Type.Click || type == Transition.Type.RightClick || type == Transition.Type.Drag)
      {
        page.setShowMouse(true);
        if (type == Transition.Type.Click || type == Transition.Type.Drag)
          page.setButtonAction(CapturedMouse.ButtonAction.lDown);
        else
          page.setButtonAction(CapturedMouse.ButtonAction.rDown);
      }
      page.setCount(transition.getCount());
      // Only drag pages are marked non-static.
      page.setStatic(transition.getType() != Transition.Type.Drag);

      pages.add(page);
    }
  }

  /**
   * Takes the first frame from a key-frame source positioned at time and closes the source even if
   * reading throws; callers use the frame without a null check.
   */
  private TimedValue loadFrame(long time)
  {
    FrameSource2 keyFrameSource = (FrameSource2)keyFrames.valueAt(time);
    try
    {
      return keyFrameSource.nextFrame();
    }
    finally
    {
      keyFrameSource.close();
    }
  }

  /**
   * Only a zoomed frame that has both a pre-zoom image and a zoom area gives the page a zoom area.
   * That area is copied from the last typing page when there is one, otherwise it is the full size
   * from ZoomInfo.
   */
  private void applyZoom(Page page, Page lastTypingPage)
  {
    FrameSource2 frameSource = (FrameSource2)frames.valueAt(page.getTime());
    TimedValue pr = frameSource.nextFrame();
    frameSource.close();
    if (pr instanceof LazyZoomedFrame)
    {
      LazyZoomedFrame frame = (LazyZoomedFrame)pr;
      if (frame.getPreZoomFrame() != null)
      {
        ZoomInfo zoomInfo = frame.getZoomInfo();
        Rectangle zoomArea = frame.getZoomArea();
        if (zoomArea != null)
          if (lastTypingPage != null)
            page.setZoomArea(lastTypingPage.getZoomArea());
          else
            page.setZoomArea(new Rectangle(zoomInfo.fullSize));
      }
    }
  }

  /**
   * Collects points where a narrow dark change sits under a lighter pixel with a same-coloured
   * column 10 to 29 rows tall starting there. The row holding the most points sets a 207x108 area.
   * With no points, the result is an empty rectangle at 0,0.
   */
  private Rectangle locateTypingArea(Transition transition, Page page)
  {
    Rectangle area = new Rectangle();
    ZoomInfo zoomInfo = null;
    Rectangle zoomArea = null;
    long startTime = transition.getStartTime();
    long endTime = transition.getEndTime();
    FrameSource2 frameSource = (FrameSource2)frames.valueAt(startTime);
    List typingSlices = new ArrayList();
    try
    {
      TimedValue pr = frameSource.nextFrame();
      BufferedImage img;
      // Zoomed frames are analysed on their pre-zoom image, so the points found are in unzoomed
      // coordinates.
      if (pr instanceof LazyZoomedFrame)
      {
        LazyZoomedFrame frame = (LazyZoomedFrame)pr;
        if (frame.getPreZoomFrame() != null)
        {
          img = (BufferedImage)frame.getPreZoomFrame().getValue();
          zoomInfo = frame.getZoomInfo();
          zoomArea = frame.getZoomArea();
        }
        else
        {
          img = (BufferedImage)pr.getValue();
        }
      }
      else
      {
        img = (BufferedImage)pr.getValue();
      }

      Dimension size = new Dimension(img.getWidth(), img.getHeight());

      ImageDiffer diff = new ImageDiffer(size);
      // This first result is discarded; each later diff on the same differ is given the next
      // frame.
      diff.diff(img);

      int width = size.width;

      TimedValue frame;
      // Stops at the first frame at or past endTime, or when the source runs out.
      while ((frame = frameSource.nextFrame()) != null && frame.getTime() < endTime)
      {
        BufferedImage newImg;
        if (frame instanceof LazyZoomedFrame)
        {
          LazyZoomedFrame zoomed = (LazyZoomedFrame)frame;
          if (zoomed.getPreZoomFrame() != null)
            newImg = (BufferedImage)zoomed.getPreZoomFrame().getValue();
          else
            newImg = (BufferedImage)frame.getValue();
        }
        else
          newImg = (BufferedImage)frame.getValue();

        List slices = diff.diff(newImg);
        int[] pixels = ImageUtils.pixelsOf(newImg);
        int darkGrey = 2631720;
        for (Object o : slices)
        {
          PixelSlice slice = (PixelSlice)o;
          // xa is the flat index of the slice's last pixel; pixels are row-major, so xa - width is
          // the pixel directly above.
          int xa = slice.getEnd() - 1;
          // Requiring start past three rows also keeps xa - width inside the array.
          if (slice.getStart() > width * 3  // ignore changes in the top rows
                  && slice.getEnd() - slice.getStart() < 30  // narrow change
              && (pixels[xa] & 0xFFFFFF) < darkGrey  // pixel is dark
              && (pixels[xa - width] & 0xFFFFFF) > darkGrey  // pixel above is light
              )
          {
            // look for solid color below
            int color = pixels[xa] & 0xFFFFFF;
            int index = xa;
            while (index < xa + width * 30 && index < pixels.length && (pixels[index] & 0xFFFFFF) == color)
              index += width;
            // Accepts only a same-coloured vertical run 10 to 29 rows tall; for example, a 15-row
            // run leaves index at xa + 15*width.
            if (index >= xa + width * 10 && index < xa + width * 30)
            {
              // Splits the flat index back into column and row.
              Point loc = new Point(xa % width, xa / width);
              typingSlices.add(loc);
            }
          }
        }
      }
    }
    finally
    {
      frameSource.close();
    }

    // Groups the points by row; repeats are kept, so a position found in many frames counts once
    // per frame.
    Map<Integer, List<Point>> top = new HashMap<Integer, List<Point>>();
    for (Object o : typingSlices)
    {
      Point sp = (Point)o;
      if (!top.containsKey(sp.y))
        top.put(sp.y, new ArrayList<Point>());
      top.get(sp.y).add(sp);
    }
    // On ties, the row the HashMap yields first wins; the area is placed from the first point
    // recorded in that row.
    int maxKey = 0, maxSize = 0;
    for (Map.Entry<Integer, List<Point>> entry : top.entrySet())
      if (entry.getValue().size() > maxSize)
      {
        maxKey = entry.getKey();
        maxSize = entry.getValue().size();
      }

    if (top.size() > 0)
    {
      Dimension popup = new Dimension(207, 108);
      area.width = popup.width;
      area.height = popup.height;
      // The area starts 40 pixels left of the point and is vertically centred on it, clamped at 0;
      // for example, point (30,200) gives x 0 and y 146.
      area.x = Math.max(0, top.get(maxKey).get(0).x - 40);
      area.y = Math.max(0, top.get(maxKey).get(0).y - popup.height / 2);

      // Moves the zoom area's origin up or left when the highlight starts before it; width and
      // height are left unchanged.
      if (zoomArea != null)
      {
        if (area.x < zoomArea.x)
          zoomArea.x = area.x;
        if (area.y < zoomArea.y)
          zoomArea.y = area.y;
        page.setZoomArea(zoomArea);
      }

      if (zoomArea != null && zoomInfo != null)
      {
        // calculate coordinates in zoomed frame coords
        area.x -= zoomArea.x;
        area.y -= zoomArea.y;
        area.x += zoomInfo.transX;
        area.y += zoomInfo.transY;
        float scale = zoomInfo.newSize.width * 1.0f / zoomArea.width;
        area.x *= scale;
        area.y *= scale;
        area.width *= scale;
        area.height *= scale;
      }
    }

    return area;
  }
}
